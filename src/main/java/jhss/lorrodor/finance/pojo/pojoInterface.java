package jhss.lorrodor.finance.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title:pojoInterface.java
 * @Package:jhss.lorrodor.finance.pojo
 */
public interface pojoInterface {
    /**
     * 打包
     */
    public JSONObject encode();
    
    /**
     * 解包
     * @param json
     */
    public void decode(JSONObject json)throws JSONException;
    
    /**
     * 打印实体类
     */
    public void display();
}

/*
 * Response envelope that adds a name and a list of TopicTwoBean items to RootPojo's status and
 * message. display logs the envelope through RootPojo and then each item in list order.
 */
package jhss.lorrodor.finance.pojo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title:TopicTwoByType.java
 * @Package:jhss.lorrodor.finance.pojo
 */
public class TopicTwoByType extends RootPojo {

    private final String TAG=this.getClass().getSimpleName();
    private String name;
    private List<TopicTwoBean> result;
    
    
    public String getName() {
        return name;
    }
    public List<TopicTwoBean> getResult() {
        return result;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setResult(List<TopicTwoBean> result) {
        this.result = result;
    }


    @Override
    public void decode(JSONObject json) throws JSONException {
        
    }
    @Override
    public void display() {
        super.display();
        // result must be non-null before display; an empty list logs only the envelope.
        for(int i=0;i<result.size();i++){
            result.get(i).display();
        }
    }
    
}

/*
 * Holds a list of code and name pairs that fastjson reads from the JSON key "result" into
 * forexKeyList, so the field name differs from the key.
 */
package jhss.lorrodor.finance.tools.pojo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class ForexDictionary extends RootPojo {
    
    private static final long serialVersionUID = 8388954710077231391L;
    
    @JSONField(name = "result")
    public List<ForexKey> forexKeyList;
    
    public static class ForexKey extends RootPojo {
        
        @JSONField(name = "code")
        public String code;
        
        @JSONField(name = "name")
        public String name;
        
    }
}

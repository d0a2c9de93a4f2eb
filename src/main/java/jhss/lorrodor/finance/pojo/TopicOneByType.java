/*
 * Response envelope that adds name, brief, pic and a list of TopicOneBean items to RootPojo's
 * status and message. decode only delegates to RootPojo, so only status and message come from
 * JSON; the other fields come through setters. display logs the envelope and then each item in
 * list order.
 */
package jhss.lorrodor.finance.pojo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title:TopicOneByType.java
 * @Package:jhss.lorrodor.finance.pojo
 */
public class TopicOneByType extends RootPojo {
    private final String TAG = this.getClass().getSimpleName();
    private String name;
    private String brief;
    private String pic;
    private List<TopicOneBean> result;

    public String getBrief() {
        return brief;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public List<TopicOneBean> getResult() {
        return result;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setResult(List<TopicOneBean> result) {
        this.result = result;
    }

    @Override
    public void decode(JSONObject json) throws JSONException {
        // Reads only status and message; name, brief, pic and result are left unchanged.
        super.decode(json);
    }

    @Override
    public void display() {
        super.display();
        // result must be set first, because the loop calls size() on it; an empty list logs only
        // the envelope.
        for (int i = 0; i < result.size(); i++) {
            result.get(i).display();
        }
    }
}

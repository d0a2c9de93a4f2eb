/*
 * Update response that adds a url to RootPojo's status and message. decode reads the parent's keys
 * first and then "url", and display logs all three.
 */
package jhss.lorrodor.finance.pojo;

import jhss.lorrodor.finance.util.Log4JHSS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title:UpdateBean.java
 * @Package:jhss.lorrodor.finance.pojo
 */
public class UpdateBean extends RootPojo {
    public final String TAG = this.getClass().getSimpleName();
    public final String STATUS = "status";
    public final String MESSAGE = "message";
    public final String URL = "url";
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void decode(JSONObject json) throws JSONException {
        super.decode(json);
        // getString throws when "url" is absent, after status and message are already assigned.
        this.url = json.getString(URL);
    }

    @Override
    public void display() {
        super.display();
        // Logs the url through Log4JHSS.e, while the parent logs through Log4JHSS.v.
        Log4JHSS.e(TAG, "Url:" + url);
    }

}

/*
 * Holds the status and message fields of a JSON response and decodes them with getString.
 * isSucceed treats only the status "0000" as success, and display logs both values. UpdateBean and
 * the topic classes extend it; UpdateBean.decode calls super.decode before reading its own key.
 */
package jhss.lorrodor.finance.pojo;

import java.io.Serializable;

import jhss.lorrodor.finance.util.Log4JHSS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title:RootPojo.java
 * @Package:jhss.lorrodor.finance.pojo
 */

public class RootPojo implements pojoInterface, Serializable {
    /**
     * The simple class name of the runtime class, so subclasses log under their own name;
     * transient keeps it out of the serialized form.
     */
    private final transient String TAG = this.getClass().getSimpleName();
    private static final String STA = "status";
    private static final String MES = "message";
    public String status;
    public String message;

    public RootPojo() {

    }

    public String getMessage() {
        return message;
    }

    /** Status "0000" is success. */
    public boolean isSucceed() {
        // Comparing from the literal makes a null status return false instead of throwing.
        return "0000".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public JSONObject encode() {
        return null;
    }

    @Override
    public void decode(JSONObject json) throws JSONException {
        // getString throws JSONException when a key is absent, so both keys are required; if
        // "message" is missing, status has already been assigned.
        this.status = json.getString(STA);
        this.message = json.getString(MES);
    }

    @Override
    public void display() {

        Log4JHSS.v(TAG, "status : " + status);

        Log4JHSS.v(TAG, "message : " + message);
    }

}

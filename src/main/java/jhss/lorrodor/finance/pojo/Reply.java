/*
 * Holds one reply to an article: ids and names for a master and a slave party, the master's sign
 * and picture, the text and a creation time. Values are set and read only through accessors. Five
 * of the six numeric fields are boxed and stay null until set, while slave_rid is a primitive int
 * that defaults to 0.
 */
package jhss.lorrodor.finance.pojo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OneTalkComment, itself Serializable, keeps these objects in an ArrayList, so every field here
 * takes part in that serialized form.
 */
public class Reply implements pojoInterface, Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized replies readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1233232L;
    /**
     * The boxed ids read as null until set, so unboxing them, for example by comparing with an int
     * using ==, throws NullPointerException.
     */
    private Integer _id;
    private Integer master_id;
    private String master_name;
    private Integer slave_id;
    private int slave_rid;
    private String master_sign;
    private String master_pic;
    private String slave_name;
    private Integer article_id;
    private String context;
    /**
     * create_time is a boxed Long that this class never formats; it stays null until
     * setCreate_time is called.
     */
    private Long create_time;

    public Integer getArticle_id() {
        return article_id;
    }

    public String getContext() {
        return context;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public Integer getMaster_id() {
        return master_id;
    }

    public String getMaster_name() {
        return master_name;
    }

    public String getMaster_pic() {
        return master_pic;
    }

    public String getMaster_sign() {
        return master_sign;
    }

    public Integer getSlave_id() {
        return slave_id;
    }

    public String getSlave_name() {
        return slave_name;
    }

    /**
     * Returns 0 rather than null when slave_rid was never set.
     */
    public int getSlave_rid() {
        return slave_rid;
    }

    public Integer get_id() {
        return _id;
    }

    public void setArticle_id(Integer article_id) {
        this.article_id = article_id;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public void setMaster_id(Integer master_id) {
        this.master_id = master_id;
    }

    public void setMaster_name(String master_name) {
        this.master_name = master_name;
    }

    public void setMaster_pic(String master_pic) {
        this.master_pic = master_pic;
    }

    public void setMaster_sign(String master_sign) {
        this.master_sign = master_sign;
    }

    public void setSlave_id(Integer slave_id) {
        this.slave_id = slave_id;
    }

    public void setSlave_name(String slave_name) {
        this.slave_name = slave_name;
    }

    public void setSlave_rid(int slave_rid) {
        this.slave_rid = slave_rid;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    @Override
    public void decode(JSONObject jObject) throws JSONException {
    }

    @Override
    public void display() {
    }

    @Override
    public JSONObject encode() {
        return null;
    }
}

/*
 * Topic entry whose fields are all strings set and read through plain accessors, with no
 * conversion on either side. Lists of it are carried by TopicOneByType. Unlike TopicTwoBean.getSj,
 * getSj here returns the stored value as is.
 */
package jhss.lorrodor.finance.pojo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title:TopicOneBean.java
 * @Package:jhss.lorrodor.finance.pojo
 */
public class TopicOneBean implements pojoInterface,Serializable {
    /**
     * Not transient, so it is written along with the other fields when the object is serialized.
     */
    private final String TAG=this.getClass().getSimpleName();
    private String id;;
    private String name;
    private String bt;
    private String sj;
    private String type;
    private String cid;
    private String xgsj;
    
    
    public String getBt() {
        return bt;
    }
    public String getCid() {
        return cid;
    }
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    /**
     * Returns the raw stored text; TopicTwoBean converts its own sj when it is read.
     */
    public String getSj() {
        return sj;
    }
    public String getType() {
        return type;
    }
    public String getXgsj() {
        return xgsj;
    }
    public void setBt(String bt) {
        this.bt = bt;
    }
    public void setCid(String cid) {
        this.cid = cid;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setSj(String sj) {
        this.sj = sj;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }
    @Override
    public JSONObject encode() {
        return null;
    }
    @Override
    public void decode(JSONObject json) throws JSONException {
        
    }
    @Override
    public void display() {
        
    }
    
    
}

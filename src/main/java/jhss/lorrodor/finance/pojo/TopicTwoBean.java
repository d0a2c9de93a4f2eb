/*
 * Topic entry of string fields plus a String array tp. The setters store values unchanged. getSj
 * stores sj as given and runs it through TimeUtil.parserTime each time it is read, unless
 * StringUtil.isEmpty reports it empty. TopicTwoByType holds lists of these.
 */
package jhss.lorrodor.finance.pojo;

import java.io.Serializable;

import jhss.lorrodor.finance.util.StringUtil;
import jhss.lorrodor.finance.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title:TopicTwoBean.java
 * @Package:jhss.lorrodor.finance.pojo
 */
public class TopicTwoBean implements pojoInterface,Serializable {
    private final String TAG=this.getClass().getSimpleName();
    private String id;
    private String cid;
    private String lx;
    private String bt;
    private String jj;
    /**
     * setTp stores the caller's array and getTp hands back that same array, so changes made
     * through either one show up in the other.
     */
    private String tp[];
    private String sj;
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
    public String getJj() {
        return jj;
    }
    public String getLx() {
        return lx;
    }
    public String getSj() {
        // Values that StringUtil.isEmpty reports as empty are returned as stored. Any other value
        // is passed through TimeUtil.parserTime on every call, so the field keeps the raw text.
        return !StringUtil.isEmpty(sj)?TimeUtil.parserTime(sj):sj;
    }
    public String[] getTp() {
        return tp;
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
    public void setJj(String jj) {
        this.jj = jj;
    }
    public void setLx(String lx) {
        this.lx = lx;
    }
    public void setSj(String sj) {
        this.sj = sj;
    }
    /**
     * Keeps the reference itself; no copy of the array is made.
     */
    public void setTp(String[] tp) {
        this.tp = tp;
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

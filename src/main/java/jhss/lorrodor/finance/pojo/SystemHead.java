/*
 * Plain holder for a status, a message and a list of SubSystemHead items, filled only through
 * setters since it has no JSON code. Success uses the same "0000" rule as RootPojo.
 */
package jhss.lorrodor.finance.pojo;

import java.util.List;

/**
 * 系统公告的外部结构
 * 
 * @Title:SystemHead.java
 * @Package:jhss.lorrodor.finance.pojo
 */
public class SystemHead {
    private String status;
    private String message;
    private List<SubSystemHead> result;

    public String getMessage() {
        return message;
    }

    /** Status "0000" is success. */
    public boolean isSucceed() {
        // A null status gives false rather than an exception.
        return "0000".equals(status);
    }

    public List<SubSystemHead> getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(List<SubSystemHead> result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

/*
 * Parses fund position alarms. The JSON "result" array is bound to mFundAlarms, and since the
 * field name differs from the key, the JSONField name is what links the two. Each FundAlarm
 * carries ids, a title, a description, a creation time and a status.
 */
package jhss.lorrodor.finance.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

/**
 * 基金持仓预警
 *
 */
public class FundAlarmBean extends RootPojo {

    @JSONField(name = "result")
    public List<FundAlarm> mFundAlarms;

    public static class FundAlarm implements KeepFromObscure {
        @JSONField(name = "fundId")
        public int fundId;
        @JSONField(name = "id")
        public long id;
        @JSONField(name = "userId")
        public long userId;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "description")
        public String description;
        @JSONField(name = "ctime")
        public long ctime;
        @JSONField(name = "status")
        public int status;
    }
}

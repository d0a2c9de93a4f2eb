/*
 * Maps the JSON of the mention list, with fastjson filling result with NewsItem rows from short
 * keys such as iid, uid and cid. hasVType turns the private vType text into a yes-or-no flag.
 */
package jhss.lorrodor.finance.communicationcenter.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.base.util.StringUtil;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * Bean for the news @ me list
 * 关于我的新闻评论/@ 列表Bean
 */
public class NewsAtMeListBean extends RootPojo {
    /**
     * May be null or empty; NewsAtMeActivity handles both cases.
     */
    @JSONField(name = "result")
    public List<NewsItem> result;

    /**
     * Individual news item in the mention list
     * 关于我的列表项
     */
    public static class NewsItem {
        @JSONField(name = "iid")
        public String itemId;

        @JSONField(name = "uid")
        public String userId;

        @JSONField(name = "cid")
        public String contentId;

        @JSONField(name = "content")
        public String content;

        @JSONField(name = "createtime")
        public long createTime;

        @JSONField(name = "photo")
        public String photoUrl;

        @JSONField(name = "name")
        public String userName;

        @JSONField(name = "vType")
        private String vType;

        /**
         * True only when vType parses as an int above zero, so "2" gives true. Null, empty, "0" or
         * non-numeric text give false, and the parse exception is swallowed.
         */
        public boolean hasVType() {
            boolean showVIcon = false;
            try {
                if (!StringUtil.isEmpty(vType)
                        && Integer.parseInt(vType) > 0)
                    showVIcon = true;
            } catch (Exception e) {}
            return showVIcon;
        }
    }
}

/*
 * Fastjson model for the home page community picks, mapping each JSON object in result to a
 * HomePageCommunity.
 */
package jhss.lorrodor.finance.homepage.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * <pre>
 * 首页社区精选重新封装
 * </pre>
 */
public class HomePageCommunityWrapper extends RootPojo {

    @JSONField(name = "result")
    public List<HomePageCommunity> result;

    public static class HomePageCommunity implements KeepFromObscure{

        @JSONField(name = "id")
        public int id;

        /**
         * Title, brief and image URL are plain strings taken from the JSON as is.
         */
        @JSONField(name = "topicTitle")
        public String topicTitle;

        @JSONField(name = "topicId")
        public int topicId;

        @JSONField(name = "topicBrief")
        public String topicBrief;

        @JSONField(name = "imageUrl")
        public String imageUrl;

        @JSONField(name = "weight")
        public int weight;
    }
}

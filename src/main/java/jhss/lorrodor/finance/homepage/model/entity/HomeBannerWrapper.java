/*
 * Holds the home page banner list parsed by fastjson, with each banner's JSON keys mapped to
 * public fields through @JSONField.
 */
package jhss.lorrodor.finance.homepage.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

import jhss.lorrodor.finance.pojo.ImageUrlProvider;
import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * <pre>
 * 顶部Banner广告条数据
 * </pre>
 */
public class HomeBannerWrapper extends RootPojo {
    @JSONField(name = "result")
    public List<HomeBanner> mBannerList;


    public static class HomeBanner implements KeepFromObscure,ImageUrlProvider {

        @JSONField(name = "id")
        public int id;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "type")
        public String type;

        @JSONField(name = "content")
        public String content;

        /**
         * The JSON key adImage lands in the field spelled adIamge; the annotation, not the field
         * name, drives the mapping.
         */
        @JSONField(name = "adImage")
        public String adIamge;

        @JSONField(name = "forwardUrl")
        public String forwardUrl;

        /**
         * Begin and end dates stay as the raw strings from the JSON.
         */
        @JSONField(name = "beginDate")
        public String beginDate;

        @JSONField(name = "endDate")
        public String endDate;

        @JSONField(name = "rank")
        public int rank;

        @Override
        public String getRelImgUrl() {
            return adIamge;
        }
    }
}

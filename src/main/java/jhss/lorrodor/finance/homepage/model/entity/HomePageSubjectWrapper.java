/*
 * Fastjson model for the home page finance talk list, with each result object giving a title,
 * description, toInfo string and image URL.
 */
package jhss.lorrodor.finance.homepage.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * <pre>
 * 首页财经大家谈
 * </pre>
 */
public class HomePageSubjectWrapper extends RootPojo {

    @JSONField(name = "result")
    public List<HomePageSubject> homePageSubjects;


    public static class HomePageSubject implements KeepFromObscure{

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "description")
        public String description;

        /**
         * toInfo is kept as an uninterpreted string.
         */
        @JSONField(name = "toInfo")
        public String toInfo;

        @JSONField(name = "imageUrl")
        public String imageUrl;
    }
}

/*
 * Fastjson model for the home page investing course list, mapping each object in result to a
 * HomePageInvestTactic.
 */
package jhss.lorrodor.finance.homepage.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

/**
 * <pre>
 * 首页投资理财课重新封装
 * </pre>
 */
public class HomePageInvestTacticsWrapper extends RootPojo {

    @JSONField(name = "result")
    public List<HomePageInvestTactic> homePageInvestTactics;

    public static class HomePageInvestTactic implements KeepFromObscure{

        @JSONField(name = "id")
        public int id;

        @JSONField(name = "title")
        public String title;

        /**
         * type is an int here, unlike the string type in the banner model.
         */
        @JSONField(name = "type")
        public int type;

        @JSONField(name = "relateId")
        public String relateId;

        @JSONField(name = "relateUrl")
        public String relateUrl;

        @JSONField(name = "label")
        public String label;

        /**
         * Both colors are kept as the raw strings from the JSON and are not parsed here.
         */
        @JSONField(name = "labelColor")
        public String labelColor;

        @JSONField(name = "titleColor")
        public String titleColor;

        @JSONField(name = "weight")
        public int weight;

    }
}

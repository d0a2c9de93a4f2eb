/*
 * Fastjson model for the best-selling fund ranking on the home page: a result list of entries,
 * each with a fund name and id, a list of label strings and one name/value Field.
 */
package jhss.lorrodor.finance.homepage.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class HomePageBestSellRankWrapper extends RootPojo {

    @JSONField(name = "result")
    public List<HomePageBestSellRank> result;

    public static class Field implements KeepFromObscure{
        @JSONField(name = "name")
        public String name;

        @JSONField(name = "value")
        public String value;
    }


    public static class HomePageBestSellRank implements KeepFromObscure{
        @JSONField(name = "fundname")
        public String fundname;

        @JSONField(name = "fundid")
        public String fundid;

        @JSONField(name = "labels")
        public ArrayList<String> labels;

        /**
         * A single name/value pair whose value is kept as a string.
         */
        @JSONField(name = "field")
        public Field field;
    }
}

/*
 * Fastjson model for the home page fund earnings ranking: each result entry carries a fund name
 * and id, two name/value Field pairs and a Ranking pair.
 */
package jhss.lorrodor.finance.homepage.model.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.welrara.lorrodor.common.pojo.KeepFromObscure;

import java.util.List;

import jhss.lorrodor.finance.pojo.RootPojo;

public class HomePageEarningRankWrapper extends RootPojo{

    @JSONField(name = "result")
    public List<HomePageEarningRank> result;

    /**
     * Ranking has the same name/value shape as Field but is a separate class bound to the ranking
     * key.
     */
    public static class Ranking implements KeepFromObscure{
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "value")
        public String value;
    }

    public static class Field implements KeepFromObscure{
        @JSONField(name = "name")
        public String name;

        @JSONField(name = "value")
        public String value;
    }

    public static class HomePageEarningRank implements KeepFromObscure{
        @JSONField(name = "fundname")
        public String fundname;

        @JSONField(name = "fundid")
        public String fundid;

        /**
         * field1 and field2 share the Field type but are read from separate JSON keys.
         */
        @JSONField(name = "field1")
        public Field field1;

        @JSONField(name = "field2")
        public Field field2;

        @JSONField(name = "ranking")
        public Ranking ranking;
    }
}

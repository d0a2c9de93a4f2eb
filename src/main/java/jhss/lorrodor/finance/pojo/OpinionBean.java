/*
 * Adds nothing to RootPojo and keeps all of the base class's behaviour.
 */
package jhss.lorrodor.finance.pojo;

public class OpinionBean extends RootPojo {
}

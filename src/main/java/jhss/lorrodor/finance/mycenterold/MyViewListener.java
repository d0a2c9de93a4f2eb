package jhss.lorrodor.finance.mycenterold;

/**
 * What a MyView chart tells its screen; the chart keeps one and calls it for nothing yet.
 */
public interface MyViewListener {
}

package jhss.lorrodor.finance.pojo;

/**
 * 意见反馈
 */
public class FeedbackBean extends RootPojo {
}

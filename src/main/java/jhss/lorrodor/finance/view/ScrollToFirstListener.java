package jhss.lorrodor.finance.view;

/**
 * PairScrollView 从第二个子视图滚回第一个时的监听
 */
public interface ScrollToFirstListener {
}

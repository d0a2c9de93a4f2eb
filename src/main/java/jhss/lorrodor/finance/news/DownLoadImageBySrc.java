/*
 * Declares an empty public class with no fields or methods.
 */
package jhss.lorrodor.finance.news;

public class DownLoadImageBySrc {
}

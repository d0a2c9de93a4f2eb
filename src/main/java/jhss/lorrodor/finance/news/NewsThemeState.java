package jhss.lorrodor.finance.news;

/** Whether the article page shows its night colours. */
public class NewsThemeState {
	public static boolean nightModeOn;
}

package jhss.lorrodor.finance.util;

/**
 * The names of the register choice screen's theme resources (see config.ThemeHelper); a name
 * with a "_night" resource beside it changes at night.
 */
public class ThemeResources {
	public static final String rootBackground = "register_root_bg";
	public static final String titleTextColor = "register_title_text";
	public static final String helpTextColor = "register_help_text";
	public static final String phoneButtonBackground = "register_phone_button_bg";
	public static final String phoneButtonTextColor = "register_button_text";
	public static final String phoneButtonHighlightColor = "register_phone_highlight";
	public static final String phoneButtonDrawable = "register_phone_icon";
	public static final String userButtonBackground = "register_user_button_bg";
	public static final String userButtonTextColor = "register_button_text";
	public static final String userButtonHighlightColor = "register_user_highlight";
	public static final String userButtonDrawable = "register_user_icon";
	public static final String noDrawable = "";
}

package jhss.lorrodor.finance.config;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import jhss.lorrodor.finance.BaseApplication;

/**
 * Applies a theme resource named in ThemeResources: at night its "_night" variant when the app
 * has one, else the resource itself. An empty name is no resource.
 */
public class ThemeHelper {

	public static int getResourceId(Context context, String type, String name) {
		if (name == null || name.length() == 0) {
			return 0;
		}
		Resources res = context.getResources();
		int id = BaseApplication.nightMode ? res.getIdentifier(name + "_night", type, context.getPackageName()) : 0;
		return id != 0 ? id : res.getIdentifier(name, type, context.getPackageName());
	}

	/** A colour's value, or another type's resource id. */
	public static int getResourceValue(Context context, String type, String name) {
		int id = getResourceId(context, type, name);
		return "color".equals(type) && id != 0 ? context.getResources().getColor(id) : id;
	}

	public static void applyBackgroundColor(View view, String name) {
		view.setBackgroundColor(getResourceValue(view.getContext(), "color", name));
	}

	public static void applyTextColor(TextView view, String name) {
		view.setTextColor(getResourceValue(view.getContext(), "color", name));
	}

	public static void applyBackground(View view, String name) {
		view.setBackgroundResource(getResourceId(view.getContext(), "drawable", name));
	}

	public static void applyCompoundDrawables(TextView view, String left, String top, String right, String bottom) {
		Context c = view.getContext();
		view.setCompoundDrawablesWithIntrinsicBounds(getResourceId(c, "drawable", left), getResourceId(c, "drawable", top),
				getResourceId(c, "drawable", right), getResourceId(c, "drawable", bottom));
	}
}

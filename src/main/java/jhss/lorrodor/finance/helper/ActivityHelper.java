package jhss.lorrodor.finance.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of one task (such as recovering the trade password), closed together once the task
 * is done.
 */
public class ActivityHelper {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void push(Activity activity) {
		activities.add(activity);
	}

	public static void addActivity(Activity activity) {
		push(activity);
	}

	public static void attach(Activity activity) {
		push(activity);
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}

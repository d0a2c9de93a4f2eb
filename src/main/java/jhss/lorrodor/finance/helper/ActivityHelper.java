package jhss.lorrodor.finance.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of one task (such as recovering the trade password, opening a fund account, adding a
 * bank card, a purchase or a redemption), closed together once the task is done.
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

	public static void add(Activity activity) {
		push(activity);
	}

	public static void bind(Activity activity) {
		push(activity);
	}

	public static void init(Activity activity) {
		push(activity);
	}

	public static void injectViews(Activity activity) {
		push(activity);
	}

	/** Closes one screen of the task. */
	public static void finishActivity(Activity activity) {
		activities.remove(activity);
		activity.finish();
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	/** The task is done: its screens close. */
	public static void refresh() {
		finishAll();
	}

	/** The task's last step opens alone: the steps before it close. */
	public static void prepare() {
		finishAll();
	}
}

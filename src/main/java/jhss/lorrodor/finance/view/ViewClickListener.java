package jhss.lorrodor.finance.view;

import android.content.Context;
import android.view.View;

/**
 * A click listener of a screen: the click goes to onViewClick.
 */
public abstract class ViewClickListener implements View.OnClickListener {

	protected final Context context;

	public ViewClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		onViewClick(v);
	}

	public abstract void onViewClick(View v);
}

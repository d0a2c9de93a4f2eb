/*
 * Lets subclasses be written like activities on top of the authorization page base.
 * onCreate(AuthorizeActivity, AuthorizeAdapter) stores the hosting activity, and the finish,
 * context, intent, resource, content view and result calls are forwarded to it. show keeps the
 * given intent and opens a page named after the concrete class. getIntent(name) then merges that
 * intent's extras and the name into the page intent.
 */
package jhss.lorrodor.finance;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.AbstractAuthorizePage;
import cn.sharesdk.framework.AuthorizeActivity;
import cn.sharesdk.framework.AuthorizeAdapter;
import cn.sharesdk.framework.RegisterView;

public abstract class FakeActivity extends AbstractAuthorizePage {

	private Intent intent;
	private AuthorizeActivity act;

	public FakeActivity(Context context) {
		super(context);
	}

	/**
	 * Relies on onCreate(act, adapter) having stored the host activity first.
	 */
	public void finish() {
		act.finish();
	}

	protected RegisterView getBodyView(Context context) {
		return null;
	}

	public Context getContext() {
		return act;
	}

	public Intent getIntent() {
		return act.getIntent();
	}

	/**
	 * Valid once per show: the stored intent is cleared after its extras are copied.
	 */
	protected Intent getIntent(String name) {
		Intent intent = super.getIntent(name);
		intent.putExtras(this.intent);
		intent.putExtra("name", name);
		this.intent = null;
		return intent;
	}

	public Resources getResources() {
		return act.getResources();
	}

	protected abstract void onCreate(Context context);

	public void onCreate(AuthorizeActivity act, AuthorizeAdapter adapter) {
		this.act = act;
		onCreate(act);
	}

	public void onDestroy() {
		finish();
	}

	public void setContentView(int resID) {
		act.setContentView(resID);
	}

	public void setContentView(View view) {
		act.setContentView(view);
	}

	public void setContentView(View view, LinearLayout.LayoutParams params) {
		act.setContentView(view, params);
	}

	public void setResult(int resultCode) {
		act.setResult(resultCode);
	}

	public void setResult(int resultCode, Intent data) {
		act.setResult(resultCode, data);
	}

	public void show(Intent intent) {
		this.intent = intent;
		super.show(getClass().getSimpleName(), null);
	}

}

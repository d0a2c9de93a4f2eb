/*
 * Hosts HotActivity and NewActivity as embedded sub-activities shown one at a time in the
 * tabContent frame. Radio clicks go through onClick to radioItemChange, which recolours the tabs
 * and calls startActivity to attach or reveal that sub-activity's window; tapping the tab already
 * showing refreshes it instead. checkRadioId and viewList hold which tab is current and which
 * windows are attached. An OK result from SpeakActivity switches to NewActivity and refreshes it.
 */
package jhss.lorrodor.finance.forum;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.util.ToastUtil;

public class ForumActivity extends ActivityGroup implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	public static final String TAG = "ForumActivity";
	private ImageView speak;
	private static final int REQUEST_CODE = 10;

	private RadioGroup forumButton;
	private RadioButton hotButton;
	private RadioButton newButton;
	private Button btnBack;
	/**
	 * Id of the tab now showing, first read from the group's checked button; radioItemChange
	 * compares each click with it to tell a repeat tap from a switch.
	 */
	private int checkRadioId;
	private FrameLayout tabContent;
	/**
	 * Decor views already added to tabContent, so a revisited tab is revealed rather than attached
	 * twice.
	 */
	private ArrayList<View> viewList;
	private RadioButton radioHotTab;

	private void init() {

		hotButton = (RadioButton) findViewById(R.id.radio_hot);
		hotButton.setOnClickListener(this);
		newButton = (RadioButton) findViewById(R.id.radio_new);
		newButton.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.btn_forum_back);
		viewList = new ArrayList<View>();
		tabContent = (FrameLayout) findViewById(R.id.tabcontent);
		speak = (ImageView) this.findViewById(R.id.forum_speak);
		speak.setOnClickListener(this);
		btnBack.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Activity type = getCurrentActivity();

			// performClick runs onClick at once, so radioItemChange switches to NewActivity before
			// the cast below.
			if (!(type instanceof NewActivity)) {
				newButton.performClick();

			}

			NewActivity activity = (NewActivity) getCurrentActivity();
			activity.onRefresh();

		}
	}

	private void initRadioGroup() {

		forumButton = (RadioGroup) findViewById(R.id.rg_bottom);
		checkRadioId = forumButton.getCheckedRadioButtonId();
		radioHotTab = (RadioButton) findViewById(R.id.radio_hot);
		hotButton.setTextColor(Color.parseColor("#ffffff"));
		// Sends the "tab.layout.finish" broadcast after the first layout pass, then removes itself
		// so it fires only once.
		radioHotTab.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Intent intent = new Intent();
						intent.setAction("tab.layout.finish");
						sendBroadcast(intent);
						radioHotTab.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

					}
				});
	}

	/**
	 * Empty: tab switching is driven by the click listeners set in init.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	private void radioItemChange(final int checkRadioId) {
		// A repeat tap keeps the sub-activity and calls its RefreshHead, so the current tab must
		// be a ForumBaseActivity.
		if (checkRadioId == this.checkRadioId) {
			((ForumBaseActivity) getCurrentActivity()).RefreshHead();
			this.checkRadioId = checkRadioId;
		} else {
			switch (checkRadioId) {
			case R.id.radio_hot: {
				hotButton.setTextColor(Color.parseColor("#ffffff"));
				newButton.setTextColor(Color.parseColor("#878787"));
				Intent intent = new Intent(this, HotActivity.class);
				startActivity(checkRadioId, intent);
				break;
			}
			case R.id.radio_new: {
				hotButton.setTextColor(Color.parseColor("#878787"));
				newButton.setTextColor(Color.parseColor("#ffffff"));
				Intent intent = new Intent(this, NewActivity.class);
				startActivity(checkRadioId, intent);
				break;
			}
			default:
				break;
			}
			this.checkRadioId = checkRadioId;
		}
	}

	private void startActivity(int radioId, Intent intent) {
		Window subActivityWindow = getLocalActivityManager().startActivity(
				"" + radioId, intent);
		View value = subActivityWindow.getDecorView();
		int size = viewList.size();
		boolean f = false;
		// Shows the view equal to the returned decor view and hides every other; f records a
		// match. Example: after hot then new, both are in viewList, and if the manager returns
		// hot's window again, hot shows and new hides.
		for (int i = 0; i < size; i++) {
			View v = viewList.get(i);
			if (v != null) {
				if (v.equals(value)) {
					v.setVisibility(View.VISIBLE);
					f = true;
				} else {
					v.setVisibility(View.GONE);
				}
			}
		}
		// A new window fills the frame and is remembered; the loop already hid all earlier ones.
		if (!f) {
			tabContent.addView(value, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			viewList.add(value);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_hot:
		case R.id.radio_new:
			radioItemChange(v.getId());
			break;
		case R.id.btn_forum_back:
			finish();
			break;
		case R.id.forum_speak: {
			Intent intent = new Intent(this, SpeakActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum);
		init();
		initRadioGroup();
		Intent intent = new Intent(this, HotActivity.class);
		startActivity(R.id.radio_hot, intent);
	}

	@Override
	protected void onPause() {
		ToastUtil.cancle();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void refreshHead(Activity currentActivity) {
	}

}

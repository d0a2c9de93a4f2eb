/*
 * Lets the user choose how many diamonds to offer as a reward and confirm that choice. The base
 * class loads the choices and the user's balance, calling back onBeforeLoad, onDiamondsLoaded,
 * onMyDiamondLoaded and onLoadRequested. This class fills the list and its footer, enables the
 * reward button only when the base class reports the balance as sufficient, and requires agreement
 * to the service protocol. Confirming posts a RewardsEvent with the selected count on the
 * application's controlBus and closes the screen; no request is sent from here.
 */
package jhss.lorrodor.finance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidAutowire;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.PhoneUtils;
import com.welrara.base.util.ToastUtil;

import java.util.List;

import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.diamonds.DiamondsListActivity;
import jhss.lorrodor.finance.event.RewardsEvent;
import jhss.lorrodor.finance.pojo.MyDiamond;
import jhss.lorrodor.finance.view.WebViewUI;

public class RewardsActivity extends RewardsBaseActivity {

	@AndroidView(R.id.gv_rewards_list)
	private ListView rewardsList;
	
	@AndroidView(R.id.btn_rewards)
	private Button rewardButton;
	
	@AndroidView(R.id.tv_rewards_info)
	private TextView infoText;
	
	@AndroidView(R.id.btn_buy_diamond)
	private Button buyDiamondButton;
	
	@AndroidView(R.id.cb_agree)
	private CheckBox agreeCheckBox;
	
	@AndroidView(R.id.tv_protocol)
	private TextView protocolText;
	
	private TitleBar dialog;

	public RelativeLayout footerView;
	
	public LoadingView loadingView;
	
	/**
	 * Remembers whether the last balance check failed, so applyNightModeTheme can keep the info
	 * text red after a theme switch.
	 */
	boolean insufficient = false;
	
	public static void start (Context context) {
		context.startActivity(new Intent(context, RewardsActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_view);
		initFooter();
		
		// Stays disabled until onMyDiamondLoaded finds that the balance covers the selection.
		rewardButton.setEnabled(false);
		// 加载diamond列表
		loadDiamonds();
		// Passes false on the first load; onSelectionChanged passes true when the user picks a new
		// amount.
		loadMyDiamond(false);
	}

	private void initFooter() {
		insufficient = false;
		// Inflates the footer and binds this activity's annotated fields against it, so views
		// found in the footer can be used before the footer is added to the list.
		footerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.rewards_view_footer, null, false);
		AndroidAutowire.autowire(footerView, this);
		
		dialog = new TitleBar(this, "悬赏", 4);
		
		SpannableString sp = new SpannableString(protocolText.getText());
		// Underlines every character except the first and last; a 10-character text gets indices 1
		// to 8 underlined.
		sp.setSpan(new UnderlineSpan(), 1, sp.length() - 1, 0);
		protocolText.setText(sp);
		if(loadingView == null) {
			loadingView = new LoadingView(this);
		}
		
		rewardButton.setOnClickListener(clickListener);
		buyDiamondButton.setOnClickListener(clickListener);
		protocolText.setOnClickListener(clickListener);
	}
	

	@Override
	protected void onBeforeLoad() {
		loadingView.show();
	}
	
	@Override
	protected void onDiamondsLoaded(List<Integer> diamonds) {
		// The footer is added before setAdapter, as older ListView versions require, and is marked
		// as not selectable.
		rewardsList.addFooterView(footerView, null, false);
		adapter = new RewardAdapter(this, diamonds);
		rewardsList.setAdapter(adapter);
	}

	@Override
	protected void onMyDiamondLoaded(MyDiamond diamond, boolean isDisabled) {
		this.insufficient = isDisabled;
		if (isDisabled) {
			rewardButton.setEnabled(false);
			infoText.setTextColor(getResources().getColor(R.color.red));
			infoText.setText("您的帐户中可用钻石有" + diamond.remain + "个，应付"
					+ adapter.getSelectedValue() + "个，请先充值");
		} else {
			rewardButton.setEnabled(true);
			infoText.setTextColor(getResources().getColor(R.color.news_summary));
			infoText.setText("您的帐户中可用钻石有" + diamond.remain + "个");
		}
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void applyNightModeTheme() {
		dialog.applyNightMode();
		if(insufficient) {
			infoText.setTextColor(getResources().getColor(R.color.red));
		} else {
			infoText.setTextColor(getResources().getColor(R.color.news_summary));
		}
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onLoadRequested() {
		loadingView.dismiss();
	}
	
	OnOneOffClickListener clickListener = new OnOneOffClickListener(500) {

		@Override
		public void onOneClick(View v) {
			switch (v.getId()) {
			case R.id.tv_protocol:
				if(!PhoneUtils.isNetAvailable()) {
					ToastUtil.showNoNetwork();
				} else {
					WebViewUI.launchWithTitle(RewardsActivity.this, "http://www.finance.example/opms/html/article/32/2014/0730/2554.html", "示例理财服务协议", true, false);
				}
				break;
				
			case R.id.btn_rewards:
				// Confirmation needs a positive selected value and the agreement box checked, and
				// each missing condition has its own toast. Only then does onDataRefresh post the
				// event.
				if(((RewardAdapter)adapter).getSelectedValue() > 0) {
					if(!agreeCheckBox.isChecked()) {
						ToastUtil.show("您尚未同意《示例理财服务协议》");
					} else {
						onDataRefresh();
					}
				} else {
					ToastUtil.show("请选择悬赏钻石数量");
				}
				break;
				
			case R.id.btn_buy_diamond:
				DiamondsListActivity.start(RewardsActivity.this);
				break;
			}
		}
	};

	@Override
	public void onSelectionChanged() {
		if(((RewardAdapter)adapter).getSelectedValue() > 0) {
			loadMyDiamond(true);
		} else {
			ToastUtil.show("请选择悬赏钻石数量");
		}
	}
	
	@Override
	protected void onDataRefresh() {
		RewardsEvent rewardsEvent = new RewardsEvent();
		rewardsEvent.diamondCount = ((RewardAdapter)adapter).getSelectedValue();
		BaseApplication.application.controlBus.post(rewardsEvent);
		finish();
	}
}

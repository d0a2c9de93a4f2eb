/*
 * Static screen that shows the purchase-agreement layout under a title bar; onCreate sets the
 * layout first, then builds the title bar.
 */
package jhss.lorrodor.finance.fund;

import android.os.Bundle;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.customui.TitleBar;

public class AgreementContent extends BaseActivity {
	/**标题栏*/
	private TitleBar titleBar;

	private void initTitleBar() {
		titleBar = new TitleBar(this, "示例理财产品购买协议", 3);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_content);
		initTitleBar();
	}
	


}

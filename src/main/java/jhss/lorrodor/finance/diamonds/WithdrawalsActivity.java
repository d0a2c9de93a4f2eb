package jhss.lorrodor.finance.diamonds;

import jhss.lorrodor.finance.config.ModeChangeActivity;

/**
 * 提现页面
 */

public class WithdrawalsActivity extends ModeChangeActivity {


}

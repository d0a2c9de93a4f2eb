package jhss.lorrodor.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.diamonds.DiamondShopTest;
import jhss.lorrodor.finance.diamonds.DiamondsListActivity;
import jhss.lorrodor.finance.event.RefreshEvent;
import jhss.lorrodor.finance.event.RewardsEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RewardsActivityTest {

    /** Keeps the rewards the screen posts. */
    public static class Rewards {
        /**
         * Null until a RewardsEvent arrives; a later one replaces it.
         */
        public RewardsEvent last;

        public void onEvent(RewardsEvent event) {
            last = event;
        }
    }

    /** A logged-in user holding 20 diamonds, and the rewards screen as its callers open it. */
    private static RewardsActivity open() throws Exception {
        String user = DiamondShopTest.logIn();
        // remain is 20 and frozen is 5, and the screen shows 20 available, so frozen diamonds are
        // not counted in the balance.
        Screens.add("diamonds", "userid", user, "remain", 20, "frozen", 5);
        Activity caller = Robolectric.setupActivity(Activity.class);
        RewardsActivity.start(caller);
        RewardsActivity rewards = OldChainSupport.follow(caller, RewardsActivity.class);
        // Waits for both the balance line and the adapter, so a test can read rows right away.
        Await.until(() -> info(rewards).startsWith("您的帐户中可用钻石有20个") && rewards.adapter != null);
        return rewards;
    }

    private static String info(RewardsActivity rewards) {
        return ((TextView) rewards.footerView.findViewById(R.id.tv_rewards_info)).getText().toString();
    }

    /** Taps the amount's cell: amounts 5, 10 | 20, 50 | 100 stand two to a row. */
    private static void choose(RewardsActivity rewards, int row, int column) {
        ListView list = (ListView) rewards.findViewById(R.id.gv_rewards_list);
        // A fresh row view from the adapter, with no view to reuse; the test relies on its cells
        // handling taps even though this view is not in the list.
        View item = list.getAdapter().getView(row, null, list);
        item.findViewById(column == 0 ? R.id.rlt_reward : R.id.rlt_reward2).performClick();
    }

    /** Taps the reward button: the reward the screen posts, or null. */
    private static RewardsEvent tapReward(View button) {
        Rewards posted = new Rewards();
        // Registered before the tap and removed in finally, so a failing click leaves no listener
        // on the shared bus; only an event posted during the click is caught.
        BaseApplication.application.controlBus.register(posted);
        try {
            button.performClick();
        } finally {
            BaseApplication.application.controlBus.unregister(posted);
        }
        return posted.last;
    }

    @Test
    public void rewardsAnAmountWithinTheBalance() throws Exception {
        RewardsActivity rewards = open();
        // Five amounts at two to a row make three rows.
        assertEquals(3, rewards.adapter.getCount());
        View button = rewards.footerView.findViewById(R.id.btn_rewards);

        // Row 0, column 1 is the amount 10, within the 20 held, so the info line carries no
        // request to top up.
        choose(rewards, 0, 1);
        Await.until(() -> info(rewards).equals("您的帐户中可用钻石有20个"));
        assertTrue(button.isEnabled());
        ((CheckBox) rewards.footerView.findViewById(R.id.cb_agree)).setChecked(true);

        // The posted reward carries the chosen 10.
        assertEquals(10, tapReward(button).diamondCount);
        assertTrue(rewards.isFinishing());

        // The buy button still starts the diamond list after the screen has begun finishing.
        rewards.footerView.findViewById(R.id.btn_buy_diamond).performClick();
        assertEquals(DiamondsListActivity.class.getName(),
                shadowOf(rewards).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesAnAmountAboveTheBalanceAndAnUncheckedAgreement() throws Exception {
        RewardsActivity rewards = open();
        TextView infoText = (TextView) rewards.footerView.findViewById(R.id.tv_rewards_info);
        View button = rewards.footerView.findViewById(R.id.btn_rewards);

        // Row 1, column 1 is 50, more than the 20 held: the line adds the amount owed and the
        // top-up request, turns red, and the button is disabled.
        choose(rewards, 1, 1);
        Await.until(() -> info(rewards).equals("您的帐户中可用钻石有20个，应付50个，请先充值"));
        assertFalse(button.isEnabled());
        assertEquals(rewards.getResources().getColor(R.color.red), infoText.getCurrentTextColor());

        // diamonds bought elsewhere: the refresh that follows a payment checks the balance again
        JSONObject account = StubServer.start().store.find("diamonds", "userid", UserDataManager.getInstance().getUserId());
        // The store's row is changed in place, so the server reports 60 on the next balance
        // request.
        account.put("remain", 60);
        // A RefreshEvent posted on the bus makes the screen ask for the balance again; with 60
        // held, the 50 is affordable and the button is enabled again.
        BaseApplication.application.controlBus.post(new RefreshEvent(true));
        Await.until(() -> info(rewards).equals("您的帐户中可用钻石有60个"));
        assertTrue(button.isEnabled());

        // The agreement box was never checked, so the tap posts no reward, shows the toast, and
        // the screen stays open.
        assertNull(tapReward(button));
        assertEquals("您尚未同意《示例理财服务协议》", ShadowToast.getTextOfLatestToast());
        assertFalse(rewards.isFinishing());
    }
}

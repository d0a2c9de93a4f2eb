/*
 * Shows the jewel products on sale and starts a payment when one is tapped. DiamonsBaseActivity
 * drives the loading and caching. This subclass supplies the request (JEWEL_MALL_LIST_URL with the
 * pay types), the cache key "JewelMallList", the pojo class, how to pull the list out of the pojo,
 * and the adapter. onCreate sets the layout and builds the title bar and loading view before
 * init() and requestData(), because the refresh status and the night theme use them. Each row
 * holds a Jewel; tapping its button or the row builds a SaleProduct and hands it to the activity's
 * pay method.
 */
package jhss.lorrodor.finance.diamonds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.autowire.BaseViewHolder;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.pay.AccessPayReslutActivity;
import com.welrara.pay.Jewel;
import com.welrara.pay.JewelPojo;
import com.welrara.pay.NetWorkParam;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.BaseActivity;
import jhss.lorrodor.finance.BaseApplication;
import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.customui.LoadingView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.DiamondEvent;
import jhss.lorrodor.finance.event.RefreshEvent;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.set.MyDiamondsActivity;

public class DiamondsListActivity extends DiamonsBaseActivity<Jewel, JewelPojo> {

    /**
     * Shows at most two decimals and drops trailing zeros, so 6.0 becomes "6" and 6.499 becomes
     * "6.5".
     */
    private static DecimalFormat priceFormat = new DecimalFormat("#.##");
    @AndroidView(R.id.listView)
    protected ListView listView;
    /**
     * Holds the same adapter that createAdapter returns to the base class.
     */
    BaseAdapter adapter2;
    TitleBar titleBar;
    List<Integer> ids = new ArrayList<Integer>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, DiamondsListActivity.class));
    }

    public static void startFromMyDiamonds(MyDiamondsActivity activity) {
        activity.startActivity(new Intent(activity, DiamondsListActivity.class));
    }

    /**
     * Private, so it is separate from the base class's bindAdapter and only builds this page's
     * title bar and loading view.
     */
    private void bindAdapter() {
        titleBar = new TitleBar(this, "购买钻石", 3);
        loadingView = new LoadingView(this);
        loadingView.retryView.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                // Retrying only requests again while no successful response has set loaded.
                if (!loaded) {
                    requestData();
                }
            }
        });
        titleBar.setup();
    }

    @Override
    protected BaseAdapter createAdapter(List<Jewel> items) {
        // The adapter keeps the base class's list by reference, so updateData's clear and addAll
        // plus notifyDataSetChanged refresh the rows without a new adapter.
        adapter2 = new JewelAdapter(this, items);
        return adapter2;
    }

    @Override
    protected NetWorkParam buildRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The server is told which pay types this build supports.
        params.put("paytypes", BaseApplication.getPayTypes());
        NetWorkParam param = new NetWorkParam();
        param.url = ApiUrls.JEWEL_MALL_LIST_URL;
        param.params = params;
        return param;
    }

    @Override
    protected List<Jewel> extractItems(JewelPojo pojo) {
        // The base class copies these entries into its own list rather than keeping this one.
        return pojo.result;
    }

    @Override
    protected void applyNightModeTheme() {
        titleBar.applyNightMode();
    }

    @Override
    protected String getCacheKey() {
        return "JewelMallList";
    }

    @Override
    protected Class<JewelPojo> getPojoClass() {
        return JewelPojo.class;
    }

    @Override
    protected ListView getListView() {
        return listView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamons_list);
        bindAdapter();
        // init() shows any cached copy first; requestData then asks the server, since loaded only
        // turns true after a successful response.
        init();
        if (!loaded) {
            requestData();
        }
        applyNightModeTheme();
    }

    @Override
    public void onEvent(BaseEvent event) {
        // A RefreshEvent with finishPage closes the page. A DiamondEvent asking for a refresh
        // reloads only while no successful load has happened yet.
        if (event instanceof RefreshEvent) {
            RefreshEvent refreshEvent = (RefreshEvent) event;
            if (refreshEvent.finishPage) {
                this.finish();
            }
        } else if (event instanceof DiamondEvent) {
            DiamondEvent event2 = (DiamondEvent) event;
            if (event2.needRefresh && !loaded) {
                requestData();
            }
        }
    }

    @Override
    public void refresh() {

    }

    /**
     * Row adapter over the shared jewel list; it reaches the hosting activity for payment and
     * image loading.
     */
    static class JewelAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private LayoutInflater inflater;
        private List<Jewel> jewels;
        private AccessPayReslutActivity payActivity;

        public JewelAdapter(AccessPayReslutActivity activity, List<Jewel> list) {
            this.inflater = LayoutInflater.from(activity);
            this.jewels = list;
            this.payActivity = activity;
        }

        @Override
        public int getCount() {
            return jewels.size();
        }

        @Override
        public Object getItem(int position) {
            return jewels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the row id, since jewels have no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Jewel jewel = jewels.get(position);
            JewelViewHolder holder;
            // Recycled rows reuse the holder stored in the view's tag, and bind swaps in the new
            // jewel.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_view_jewel, parent, false);
                holder = new JewelViewHolder(payActivity, convertView);
                convertView.setTag(holder);
            } else {
                holder = (JewelViewHolder) convertView.getTag();
            }
            holder.bind(jewel);
            return convertView;
        }

        class JewelViewHolder extends BaseViewHolder {
            @AndroidView(R.id.jewel_icon)
            ImageView icon;
            @AndroidView(R.id.num_count)
            TextView countView;
            @AndroidView(R.id.button_buy)
            Button buyButton;
            @AndroidView(R.id.itemRootView)
            View rootView;

            Jewel jewel;

            public JewelViewHolder(BaseActivity activity, View view) {
                super(view);

                // The listeners read the jewel field when clicked, so a recycled row buys whatever
                // jewel bind set last.
                buyButton.setOnClickListener(new OnOneOffClickListener(1000) {
                    @Override
                    public void onOneClick(View v) {
                        onBuyClicked(jewel);
                    }
                });
                rootView.setOnClickListener(new OnOneOffClickListener(1000) {
                    @Override
                    public void onOneClick(View v) {
                        onBuyClicked(jewel);
                    }
                });

            }

            /**
             * Both call sites pass the holder's own jewel field, so the parameter and this.jewel
             * are the same object.
             */
            private void onBuyClicked(Jewel jewel) {
                SaleProduct hs = new SaleProduct();
                hs.id = this.jewel.productId;
                hs.name = this.jewel.name;
                // Price is the plain string form of getCostMoney, not priceFormat's output used on
                // the button.
                hs.price = jewel.getCostMoney() + "";
                hs.count = "1";
                hs.payTypes = this.jewel.payTypes;
                payActivity.pay(hs, 16125);
            }

            public void bind(Jewel jewel) {
                this.jewel = jewel;
                // A count of 10 shows as "×10", and a cost of 6 shows on the button as "￥6元".
                countView.setText(String.format("×%s", jewel.count));
                buyButton.setText(String.format("￥%s元", priceFormat.format(jewel.getCostMoney())));
                payActivity.downloadPhotoPictue(jewel.productPic, icon, R.drawable.jewel);
            }
        }
    }

}

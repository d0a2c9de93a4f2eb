/*
 * Lets the user pick funds from the list handed over by the favourites screen and delete them
 * after a confirmation. The bean arrives as a serializable extra, and its option list becomes the
 * adapter's items in edit mode. The title bar's right button collects the selected ids, asks for
 * confirmation and passes them to FundDeleteHelper, whose callback strips the selected rows from
 * the list and from FundDataManager.
 */
package jhss.lorrodor.finance.fund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;
import com.welrara.lorrodor.statistic.Slog;

import java.util.ArrayList;
import java.util.List;

import jhss.lorrodor.finance.R;
import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.customui.PinnedSectionListView;
import jhss.lorrodor.finance.customui.TitleBar;
import jhss.lorrodor.finance.fund.helper.FundDeleteHelper;
import jhss.lorrodor.finance.fund.pojo.Fund;
import jhss.lorrodor.finance.fund.pojo.FundOptionBean;
import jhss.lorrodor.finance.fund.search.FundDataManager;
import jhss.lorrodor.finance.fund.search.FundSearchActivity;
import jhss.lorrodor.finance.util.ConfirmDialog;

public class FundOptionManagerActivity extends ModeChangeActivity implements View.OnClickListener {
    private TitleBar titleBar;

    private FundOptionAdapter adapter;

    @AndroidView(R.id.fund_list)
    private PinnedSectionListView listView;

    private ConfirmDialog dialog;

    private FundOptionBean optionBean;

    private List<Fund> funds = new ArrayList<Fund>();

    /**
     * The bean travels under the key "FundOptionBean", which initData reads back and dereferences,
     * so a bean is expected.
     */
    public static void start(Context cx, FundOptionBean optionBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("FundOptionBean", optionBean);
        intent.putExtras(bundle);
        intent.setClass(cx, FundOptionManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        cx.startActivity(intent);
    }

    private void initData() {
        titleBar = new TitleBar(this, "我的自选", "删除", 4);
        titleBar.rightButton.setOnClickListener(this);
        sideSlideBack(listView);

        Intent intent = getIntent();
        optionBean = (FundOptionBean) intent.getSerializableExtra("FundOptionBean");
        // The list edited here is the option list of the received bean; this class makes no copy
        // of it.
        funds = optionBean.optionList;
    }

    private void initAdapter() {
        adapter = new FundOptionAdapter(this);
        adapter.setEditMode(true);
        listView.setAdapter(adapter);
        adapter.setItems(funds);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes each selected fund from the list, passes their ids to FundDataManager and redraws.
     * When nothing is left the screen finishes, but the removal and redraw still run after
     * finish() is called.
     */
    private void deleteSelected() {
        List<String> ids = new ArrayList<String>();
        int len = funds.size();
        if (len > 0) {
            // Walks from the end so remove(i) never shifts an unvisited item. For [A, B, C] with A
            // and C selected, i=2 drops C, i=1 keeps B and i=0 drops A, leaving [B] with ids [C,
            // A].
            for (int i = len - 1; i >= 0; i--) {
                Fund fundOption = funds.get(i);
                if (fundOption.selected) {
                    ids.add(funds.get(i).fundId);
                    funds.remove(i);
                }
            }
        }
        if (funds.size() == 0) {
            finish();
        }
        FundDataManager.getInstance().removeFunds(ids);
        adapter.setItems(funds);
        adapter.notifyDataSetChanged();
    }

    /**
     * Joins the selected ids with commas in list order, so A and C selected gives "A,C". Returns
     * null when funds is null or nothing is selected, which onClick treats like an empty string.
     */
    public String getSelectedIds() {
        if (funds == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        int len = funds.size();
        int selectCount = 0;
        for (int i = 0; i < len; i++) {
            Fund fundOption = funds.get(i);
            if (fundOption.selected) {
                if (selectCount == 0) {
                    sb.append(funds.get(i).fundId);
                } else {
                    sb.append(',').append(funds.get(i).fundId);
                }
                selectCount++;
            }
        }

        if (selectCount == 0) {
            return null;
        }

        return sb.toString();
    }

    /**
     * The local removal runs only if FundDeleteHelper invokes the Runnable, and it removes
     * whatever is selected at that moment rather than parsing fundId.
     */
    protected void deleteFund(String fundId) {
        FundDeleteHelper.delete(this, fundId, new Runnable() {
            @Override
            public void run() {
                deleteSelected();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rightBtn:
            String ids = getSelectedIds();
            if (!StringUtil.isEmpty(ids)) {
                showDialog(ids);
            } else {
                ToastUtil.show("请选择要删除的基金");
            }
            break;
        case R.id.btn_ok:
            FundSearchActivity.start(this);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slog.pv("FundActivity");
        setUmengPageName("FundActivity");
        setContentView(R.layout.fund_optional_manager);

        initData();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        ToastUtil.hide();
        super.onPause();
    }

    @Override
    public void showDialog(final String fundId) {
        if (dialog == null) {
            dialog = new ConfirmDialog(this);
        }
        // The confirm button deletes the ids captured when the dialog opened; both buttons dismiss
        // it, and the same dialog object is reused on each opening.
        dialog.show("", "", "确认要删除吗？", "确定", "取消", false, new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                deleteFund(fundId);
                dialog.dismiss();
            }
        }, new OnOneOffClickListener() {
            @Override
            public void onOneClick(View v) {
                dialog.dismiss();
            }
        });

    }

}

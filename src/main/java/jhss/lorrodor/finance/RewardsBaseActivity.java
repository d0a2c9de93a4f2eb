/*
 * Provides a base screen for choosing a diamond amount from a two-column list, and fetches both
 * the amounts and the user's balance from the server. loadDiamonds requests the amount list and
 * hands it to onDiamondsLoaded, where a subclass can build a RewardAdapter. The adapter pairs the
 * values into rows and records a choice as a row index plus a column index. Clicks in a row
 * replace that selection, which repaints the list and calls onSelectionChanged. loadMyDiamond
 * fetches the balance and compares it with the chosen amount through the shared adapter field, and
 * a RefreshEvent repeats that balance fetch.
 */
package jhss.lorrodor.finance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrara.base.autowire.AndroidAutowire;
import com.welrara.base.autowire.AndroidView;
import com.welrara.base.listeners.OnOneOffClickListener;
import com.welrara.base.util.StringUtil;
import com.welrara.base.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jhss.lorrodor.finance.config.ModeChangeActivity;
import jhss.lorrodor.finance.database.UserDataManager;
import jhss.lorrodor.finance.event.BaseEvent;
import jhss.lorrodor.finance.event.RefreshEvent;
import jhss.lorrodor.finance.http.ApiUrls;
import jhss.lorrodor.finance.http.HttpRequest;
import jhss.lorrodor.finance.http.ResponseCallback;
import jhss.lorrodor.finance.pojo.Diamonds;
import jhss.lorrodor.finance.pojo.MyDiamond;
import jhss.lorrodor.finance.pojo.RootPojo;

public class RewardsBaseActivity extends ModeChangeActivity {
    /**
     * Presents each pair of amounts as one list item, so getCount is the number of rows rather
     * than the number of values; the flat values list is kept so a selection can be turned back
     * into an amount.
     */
    class RewardAdapter extends BaseAdapter
    {
        private List<Integer> values;
        private RewardsBaseActivity activity;
        /**
         * Selection as {row, column}, where column 0 is the left cell and column 1 the right cell;
         * {-1,-1} means nothing is chosen.
         */
        public int[] selected=new int[]{-1,-1};

        /**
         * Filled once by the constructor, so a later change to the values list is not reflected in
         * the rows.
         */
        private List<Integer[]> rows = new ArrayList<>();
        public RewardAdapter(RewardsBaseActivity activity, List<Integer> values)
        {
            this.activity = activity;
            this.values = values;
            buildRows();
        }

        // 每两个数值组成一行，奇数个时第二列以-1补位
        private void buildRows()
        {
            // A null or empty list leaves rows empty and the list shows nothing.
            if(values != null && values.size()>0)
            {
                // Rounds an odd size up to the next even number so the loop still reaches the last
                // lone value: with five values the length is 6, index takes 0, 2 and 4, and the
                // third row becomes {v4, -1}.
                int length = (values.size()%2 == 0) ? values.size():values.size()+1;
                for (int index = 0; index < length ; index+=2)
                {
                    if (index + 1 < values.size())
                    {
                        Integer[] row = new Integer[]{values.get(index), values.get(index + 1)};
                        rows.add(row);
                    } else
                    {
                        Integer[] row = new Integer[]{values.get(index), -1};
                        rows.add(row);
                    }
                }
            }
        }

        /**
         * Replaces the whole selection and redraws every row so the previously chosen cell loses
         * its highlight; onSelectionChanged fires only for a non-null two-element array.
         */
        public void setSelected(int[] value)
        {
            selected = value;
            notifyDataSetChanged();
            if(selected!=null && selected.length==2)
                onSelectionChanged();
        }

        public int[] getSelected()
        {
            return selected;
        }

        /**
         * Maps the selection back into the flat list as row*2+column, so selection {2,1} reads
         * values.get(5); returns -1 when either index is negative, as after a deselect.
         */
        public int getSelectedValue()
        {
            if(getSelected()[0]>=0 && getSelected()[1]>=0)
                return values.get(getSelected()[0]*2+getSelected()[1]);
            else
                return -1;
        }

        @Override
        public int getCount()
        {
            return rows.size();
        }

        @Override
        public Object getItem(int position)
        {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            ItemHolder holder;

            // Inflates a new row only when no recycled view is offered; a recycled view carries
            // its holder in its tag, which is set just below.
            if (convertView == null)
            {
                holder = new ItemHolder(activity, convertView, parent, R.layout.reward_list_item);
                holder.itemView.setTag(holder);

            } else
            {
                holder = (ItemHolder) convertView.getTag();
            }
            // Binding runs for recycled and new rows alike, because listeners, texts, visibility
            // and highlight all depend on the position.
            holder.bind(rows.get(position), position);
            return holder.itemView;
        }


        /**
         * Holds the two cells of one row; the fields marked with AndroidView are filled by
         * AndroidAutowire from the inflated layout.
         */
        class ItemHolder
        {
            @AndroidView(R.id.rlt_reward)
            View rltReward;
            @AndroidView(R.id.iv_diamond)
            ImageView ivDiamond;
            @AndroidView(R.id.tv_diamond_num)
            TextView tvDiamondNum;

            @AndroidView(R.id.rlt_reward2)
            View rltReward2;
            @AndroidView(R.id.iv_diamond2)
            ImageView ivDiamond2;
            @AndroidView(R.id.tv_diamond_num2)
            TextView tvDiamondNum2;

            public View itemView;

            public ItemHolder(BaseActivity context, View convertView, ViewGroup parent, int layoutId)
            {
                // The passed convertView is replaced by a freshly inflated view; getView only
                // builds a holder when there is no view to reuse.
                convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
                AndroidAutowire.autowire(convertView, this);
                itemView = convertView;
            }

            /**
             * Switches the left cell between the selected and normal drawables and text colours;
             * bind calls this on every pass so a recycled row never keeps an old highlight.
             */
            private void setFirstSelected(boolean selected)
            {

                if(selected)
                {
                    rltReward.setBackgroundResource(R.drawable.diamond_btn_selected);
                    ivDiamond.setImageResource(R.drawable.diamond_white);
                    tvDiamondNum.setTextColor(getResources().getColor(R.color.reward_selected_text));
                }
                else
                {
                    rltReward.setBackgroundResource(R.drawable.diamond_btn_normal);
                    ivDiamond.setImageResource(R.drawable.diamond_btn_normal);
                    tvDiamondNum.setTextColor(getResources().getColor(R.color.reward_normal_text));
                }
            }

            /**
             * Same switch as setFirstSelected, applied to the right cell.
             */
            private void setSecondSelected(boolean selected)
            {

                if(selected)
                {
                    rltReward2.setBackgroundResource(R.drawable.diamond_btn_selected);
                    ivDiamond2.setImageResource(R.drawable.diamond_white);
                    tvDiamondNum2.setTextColor(getResources().getColor(R.color.reward_selected_text));
                }
                else
                {
                    rltReward2.setBackgroundResource(R.drawable.diamond_btn_normal);
                    ivDiamond2.setImageResource(R.drawable.diamond_btn_normal);
                    tvDiamondNum2.setTextColor(getResources().getColor(R.color.reward_normal_text));
                }
            }

            public void bind(Integer[] values, final int position)
            {
                // Clicking the left cell selects {position, 0}; clicking it again while it is
                // already the selection clears the selection to {-1,-1}.
                rltReward.setOnClickListener(new OnOneOffClickListener(500) {
                    @Override
                    public void onOneClick(View v) {
                        int[] randNum = new int[2];
                        randNum[0] = position;
                        randNum[1] = 0;
                        if(getSelected()[0]==position && getSelected()[1]==0)
                        {
                            randNum[0]=-1;
                            randNum[1]=-1;
                        }
                        setSelected(randNum);
                    }
                });

                // Same toggle for the right cell, using column 1.
                rltReward2.setOnClickListener(new OnOneOffClickListener(500) {
                    @Override
                    public void onOneClick(View v) {
                        int[] randNum = new int[2];
                        randNum[0] = position;
                        randNum[1] = 1;
                        if(getSelected()[0]==position && getSelected()[1]==1)
                        {
                            randNum[0]=-1;
                            randNum[1]=-1;
                        }
                        setSelected(randNum);
                    }
                });
                // A value of zero or less, including the -1 padding, hides its cell, so the padded
                // right cell of an odd-length list can never be clicked.
                if (values != null && values.length == 2)
                {
                    if(values[0]>0)
                    {
                        rltReward.setVisibility(View.VISIBLE);
                        tvDiamondNum.setText(values[0] + "个钻石");
                    }
                    else
                    {
                        rltReward.setVisibility(View.GONE);
                    }

                    if(values[1]>0)
                    {
                        rltReward2.setVisibility(View.VISIBLE);
                        tvDiamondNum2.setText(values[1] + "个钻石");
                    }
                    else
                    {
                        rltReward2.setVisibility(View.GONE);
                    }
                }
                // Only the row matching the selected row index can show a highlight, and then only
                // in the recorded column; every other row is reset to normal.
                if(getSelected()[0]==position)
                {

                    if(getSelected()[1]==0)
                    {
                        setFirstSelected(true);
                    }
                    else
                    {
                        setFirstSelected(false);
                    }

                    if(getSelected()[1]==1)
                    {
                        setSecondSelected(true);
                    }
                    else
                    {
                        setSecondSelected(false);
                    }
                }
                else
                {
                    setFirstSelected(false);
                    setSecondSelected(false);
                }
            }

        }

    }

    /**
     * Set by subclasses; loadMyDiamond reads it to compare the balance with the current choice and
     * skips that comparison while it is null.
     */
    protected RewardAdapter adapter;
    protected void onBeforeLoad(){}

    /**
     * Calls onBeforeLoad, then requests the amount list with the current session id; the
     * response's result list reaches onDiamondsLoaded only while the activity is not finishing.
     */
    protected void loadDiamonds()
    {
        onBeforeLoad();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", UserDataManager.getInstance().getSessionId());

        HttpRequest.create(ApiUrls.REWARD_DIAMONDS, params).startRequest(Diamonds.class, new ResponseCallback<Diamonds>() {
            @Override
            public void onSuccess(Diamonds result)
            {
                if(shouldHandle())
                {
                    List<Integer> diamonds = result.result;
                    onDiamondsLoaded(diamonds);
                }
            }

            @Override
            public boolean shouldHandle()
            {
                if(isFinishing())
                {
                    return false;
                }
                else
                {
                    onLoadRequested();
                }
                return true;
            }

            @Override
            public void onError(RootPojo rootPojo, Throwable error) {
                // Errors use the callback's default handling and failures show a generic
                // request-failed toast, both only while the activity is alive.
                if(shouldHandle())
                {
                    super.onError(rootPojo, error);
                }
            }

            @Override
            public void onFailed() {
                if(shouldHandle())
                {
                    ToastUtil.showRequestFailed();
                }
            }
        });

    };

    protected void onDiamondsLoaded(List<Integer> values)
    {
    };
    protected void onLoadRequested(){};



    /**
     * Fetches the balance with no parameters. On status 0000, while the activity is alive, the
     * second argument to onMyDiamondLoaded says whether the chosen amount exceeds the remaining
     * balance: with remain "30" and 50 chosen it is true; with nothing chosen the value is -1, so
     * it is false.
     */
    protected void loadMyDiamond(final boolean refresh)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpRequest.create(ApiUrls.MY_DIAMOND, params).startRequest(MyDiamond.class, new ResponseCallback<MyDiamond>() {
            @Override
            public void onSuccess(MyDiamond result) {
                if (result != null && result.getStatus().equals("0000") && !isFinishing())
                {
                    if (!StringUtil.isEmpty(result.remain) && adapter != null && adapter.getSelectedValue() > Integer.parseInt(result.remain)) {
                        onMyDiamondLoaded(result, true);
                    } else {
                        onMyDiamondLoaded(result, false);
                    }
                }
            }

            @Override
            public void onError(RootPojo rootPojo, Throwable error) {
                super.onError(rootPojo, error);
            }

            @Override
            public void onFailed() {
                super.onFailed();
            }
        });
    }

    protected void onMyDiamondLoaded(MyDiamond result, boolean refresh)
    {
    }

    public void onSelectionChanged()
    {

    }

    protected void onDataRefresh()
    {
    }

    /**
     * A RefreshEvent reloads only the balance, not the amount list.
     */
    @Override
    public void onEvent(BaseEvent eventType)
    {
        super.onEvent(eventType);
        if(eventType instanceof RefreshEvent)
        {
            loadMyDiamond(false);
        }
    }
}

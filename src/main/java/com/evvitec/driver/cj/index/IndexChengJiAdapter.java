/*
 * Feeds the driver's home RecyclerView: position 0 is a header with today's and total earnings,
 * the order-pool count and three buttons, and each later position shows one order from the list
 * given to setData. Callers push state with setData, setOrderPoolCount and setIndexEarn; each
 * stores its value and calls notifyDataSetChanged so every row rebinds. Order rows read city names
 * from the AppLine passed with the list, and tapping one opens TakeClientActivity with the order
 * number and that route. The header's pool button checks the "is_online" flag and otherwise posts
 * "select_route" on EventBus.
 */
package com.evvitec.driver.cj.index;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.driver.R;
import com.evvitec.driver.cj.drivercenter.order.HistoryOrderCJActivity;
import com.evvitec.driver.cj.index.orderpool.OrderPoolActivity;
import com.evvitec.driver.cj.index.orderpool.OrderPoolListResponse;
import com.evvitec.driver.cj.takeclient.TakeClientActivity;
import com.evvitec.driver.myutil.OnClickEvent;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myutil.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IndexChengJiAdapter extends RecyclerView.Adapter<IndexChengJiAdapter.MyViewHolder> {

    /**
     * Null until setData is called; getItemCount then reports only the header row.
     */
    private List<OrderPoolListResponse> mList;
    private Activity activity;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Zero until set; zero also colours the header count black instead of green.
     */
    private int orderPoolCount;
    private String todayEarn;
    private String totalEarn;
    /**
     * Must be non-null whenever mList has items, because binding an order row calls its city-name
     * getters.
     */
    private AppLine appLine;

    public IndexChengJiAdapter(Activity activity, SharedPreferences sp, SharedPreferences.Editor edit){
        this.activity = activity;
        this.sp = sp;
        this.edit = edit;
    }

    public List<OrderPoolListResponse> getOrderIndexItemBeans(){
        return mList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list appear
     * on the next rebind; list and route are set together because order rows read both.
     */
    public void setData(List<OrderPoolListResponse> mList, AppLine appLine){
        this.mList = mList;
        this.appLine = appLine;
        notifyDataSetChanged();
    }

    public void setOrderPoolCount(int orderPoolCount){
        this.orderPoolCount = orderPoolCount;
        notifyDataSetChanged();
    }

    public void setIndexEarn(String todayEarn, String totalEarn){
        this.todayEarn = todayEarn;
        this.totalEarn = totalEarn;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns the position itself, so only position 0 gets the header layout
        // and every other position, say 3, gets the order layout; each order-row holder is
        // therefore recycled only for its own position.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_chnegji_header_item, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_order_item, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A null earnings string leaves whatever text the layout already shows instead of clearing
        // it.
        if (position == 0){
            if (todayEarn != null){
                holder.textViewTodayEarnMoney.setText(todayEarn);
            }
            if (totalEarn != null){
                holder.textViewTotalMoney.setText(totalEarn);
            }
            if (orderPoolCount == 0) {
                holder.textViewOrderPool.setTextColor(Color.BLACK);
            } else {
                holder.textViewOrderPool.setTextColor(0xFF00CC66);
            }
            // Prefixing an empty string turns the int into text; passing the bare int to setText
            // would be read as a string resource id.
            holder.textViewOrderPool.setText("" + orderPoolCount);
            // history order
            holder.textViewBtn1.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View view) {
                    Intent intent = new Intent(activity, HistoryOrderCJActivity.class);
                    activity.startActivity(intent);
                }
            });
            // Second header button opens the same history screen as the first.
            holder.textViewBtn2.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View view) {
                    Intent intent = new Intent(activity, HistoryOrderCJActivity.class);
                    activity.startActivity(intent);
                }
            });
            // order pool
            holder.textViewBtn3.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View view) {
                    // The flag is read at click time, not bind time, so going online after the
                    // header was bound is honoured; with the default false the driver is told to
                    // pick a line first.
                    if (sp.getBoolean("is_online", false)){
                        Intent intent = new Intent(activity, OrderPoolActivity.class);
                        activity.startActivity(intent);
                    } else {
                        ToastUtils.show(activity.getApplicationContext(), "请先选择线路！");
                        EventBus.getDefault().post("select_route");
                    }
                }
            });
        } else if (position > 0){
            // Order rows are offset by one for the header: position 1 reads mList index 0,
            // position 2 reads index 1.
            holder.textViewOrder.setText(mList.get(position - 1).getOrderNo());
            holder.textViewStartTime.setText(OtherUtils.splitTime(mList.get(position - 1).getStartTime()));
            holder.textViewEndTime.setText(OtherUtils.splitTime(mList.get(position - 1).getEndTime()));
            // The from-time field shows the same start time as the start-time field.
            holder.textViewFromTime.setText(OtherUtils.splitTime(mList.get(position - 1).getStartTime()));
            holder.textViewStart.setText(appLine.getStartCityName());
            holder.textViewEnd.setText(appLine.getEndCityName());
            holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View view) {
                    Intent intent = new Intent(activity, TakeClientActivity.class);
                    // Position is captured at bind time; since every setter rebinds all rows, the
                    // index matches the current list.
                    intent.putExtra("order_number", mList.get(position - 1).getOrderNo());
                    intent.putExtra("app_line", appLine);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one row per order: a list of 2 gives 3 items, and a null list still
        // shows the header alone.
        return mList == null ? 1
                : 1 + mList.size();
    }

    @Override
    public int getItemViewType(int position){
        return position;
    }

    /**
     * Looks up the views of both layouts in one holder; findViewById returns null for ids absent
     * from the inflated layout, so only header fields are usable at position 0 and only order
     * fields elsewhere.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView textViewTodayEarnMoney, textViewTotalMoney, textViewOrderPool;
        TextView textViewOrder, textViewStartTime, textViewEndTime, textViewFromTime, textViewStart, textViewEnd;
        TextView textViewBtn1, textViewBtn2, textViewBtn3;
        public MyViewHolder(View view) {
            super(view);
            textViewTodayEarnMoney = view.findViewById(R.id.textView_today_earn_money);
            textViewTotalMoney = view.findViewById(R.id.textView_total_money);
            textViewOrderPool = view.findViewById(R.id.textView_order_pool);
            textViewOrder = view.findViewById(R.id.textView_order);
            textViewStartTime = view.findViewById(R.id.textView_start_time);
            textViewEndTime = view.findViewById(R.id.textView_end_time);
            textViewFromTime = view.findViewById(R.id.textView_from_time);
            textViewStart = view.findViewById(R.id.textView_start);
            textViewEnd = view.findViewById(R.id.textView_end);
            textViewBtn1 = view.findViewById(R.id.textView_btn1);
            textViewBtn2 = view.findViewById(R.id.textView_btn2);
            textViewBtn3 = view.findViewById(R.id.textView_btn3);
        }
    }
}

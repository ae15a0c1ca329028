/*
 * Lists order summaries, one row per entry of a list handed in through notifyDataSetChanged(List).
 * Tapping a row opens OrderDetailCJActivity and passes that order's number under the
 * "order_number" extra, which the detail screen reads to load its data.
 */
package com.evvitec.driver.cj.drivercenter.order;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.driver.R;
import com.evvitec.driver.cj.index.orderpool.OrderPoolListResponse;
import com.evvitec.driver.myutil.OnClickEvent;
import com.evvitec.driver.myutil.OtherUtils;

import java.util.List;

public class MyOrderRecyclerViewCJAdapter extends RecyclerView.Adapter<MyOrderRecyclerViewCJAdapter.MyViewHolder> {
    private Activity activity;
    /**
     * Stores whatever list the caller passes, so later changes the caller makes to that same list
     * are shown once the caller notifies this adapter.
     */
    private List<OrderPoolListResponse> mDataList;

    public MyOrderRecyclerViewCJAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_cj_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mDataList != null) {
            // The date is shown followed by its weekday, both derived from the same order date.
            holder.textViewDate.setText(mDataList.get(position).getOrderDate() + " " + OtherUtils.dateToWeek(mDataList.get(position).getOrderDate()));
            holder.textViewStartTime.setText(OtherUtils.splitTime(mDataList.get(position).getStartTime()));
            holder.textViewEndTime.setText(OtherUtils.splitTime(mDataList.get(position).getEndTime()));
            holder.textViewPeopleNumber.setText("共" + mDataList.get(position).getTotalPeople() + "人");
            holder.textViewOrderNumber.setText("订单编号：" + mDataList.get(position).getOrderNo());
            holder.textViewPrice.setText(mDataList.get(position).getPrice());
            // The click handler reads the list at the position bound here when the tap happens,
            // and sends the order number under the "order_number" key.
            holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                @Override
                public void singleClick(View v) {
                    Intent intent = new Intent(activity, OrderDetailCJActivity.class);
                    intent.putExtra("order_number", mDataList.get(position).getOrderNo());
                    activity.startActivity(intent);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 until a list has been supplied, so the list stays empty before the first
        // response.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Overload that swaps in the data source and then calls the framework's full refresh. The list
     * is stored, not copied.
     */
    public void notifyDataSetChanged(List<OrderPoolListResponse> mDataList) {
        this.mDataList = mDataList;
        // 数据源改变后刷新列表
        super.notifyDataSetChanged();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewDate;

        TextView textViewStartTime;
        TextView textViewEndTime;
        TextView textViewPeopleNumber;
        TextView textViewOrderNumber;
        TextView textViewPrice;

        public MyViewHolder(View itemView) {
            super(itemView);

            textViewDate = itemView.findViewById(R.id.textView_withdraw_date);
            textViewStartTime = itemView.findViewById(R.id.textView_start_time);
            textViewEndTime = itemView.findViewById(R.id.textView_end_time);
            textViewPeopleNumber = itemView.findViewById(R.id.textView_people_number);
            textViewOrderNumber = itemView.findViewById(R.id.textView_order_number);
            textViewPrice = itemView.findViewById(R.id.textView_withdraw_price);

        }
    }
}

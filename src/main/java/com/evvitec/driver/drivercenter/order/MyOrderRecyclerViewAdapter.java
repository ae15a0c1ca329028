/*
 * Binds a list of history orders to order_list_item cards and opens OrderDetailActivity when a
 * card is tapped. The constructor does not set the list. Callers hand it over through
 * notifyDataSetChanged(List), which swaps the reference and triggers a full rebind; until then
 * getItemCount reports zero rows. Each bind works out a status label and color from the order's
 * pay status and order status.
 */
package com.evvitec.driver.drivercenter.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.driver.R;
import com.evvitec.driver.order.OrderPayStatus;
import com.evvitec.driver.order.OrderStatus;

import java.util.List;

public class MyOrderRecyclerViewAdapter extends RecyclerView.Adapter<MyOrderRecyclerViewAdapter.MyViewHolder> {

    /**
     * Kept by reference. A caller that appends to its own list and then calls
     * notifyItemRangeInserted, as AllOrderFragment does, depends on this shared list.
     */
    private List<HistoryOrderResponseBean> mDataList;
    private Activity activity;
    /**
     * Scratch value that is rewritten on every bind, so it carries nothing from one row to the
     * next.
     */
    private String payStatus;

    /**
     * The activity is used to launch the detail screen from item clicks.
     */
    public MyOrderRecyclerViewAdapter(Activity activity){
        this.activity = activity;
    }


    /**
     * This overload takes the new rows. It stores them before calling the base notify, so the
     * rebind reads the new list.
     */
    public void notifyDataSetChanged(List<HistoryOrderResponseBean> mDataList) {
        this.mDataList = mDataList;
        super.notifyDataSetChanged();

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Checks run in priority order. A completed payment shows as paid (green) even if the
        // order status is a cancel. Otherwise any of the three cancel statuses (client, driver,
        // system) shows as canceled (red). Everything else shows as unpaid (gray).
        if(mDataList.get(position).getPayStatus() == OrderPayStatus.COMPLETED){
            payStatus = "已支付";
            holder.textViewStatus.setTextColor(Color.GREEN);
        }else if(mDataList.get(position).getStatus() == OrderStatus.CANCEL_CLIENT.getStatus() || mDataList.get(position).getStatus() == OrderStatus.CANCEL_DRIVER.getStatus() || mDataList.get(position).getStatus() == OrderStatus.CANCEL_SYS.getStatus()){
            payStatus = "已取消";
            holder.textViewStatus.setTextColor(Color.RED);
        }else{
            payStatus = "未支付";
            holder.textViewStatus.setTextColor(Color.GRAY);
        }
        holder.textViewTime.setText(mDataList.get(position).getCreateTime());
        holder.textViewStatus.setText(payStatus);
        holder.textViewStart.setText(mDataList.get(position).getOrigin());
        holder.textViewEnd.setText(mDataList.get(position).getDestination());
        holder.textViewPrice.setText(mDataList.get(position).getMoney());
        // The order bean goes into the intent under "order_detail_info", which is the key
        // OrderDetailActivity reads back as a Serializable extra.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, OrderDetailActivity.class);
            intent.putExtra("order_detail_info",mDataList.get(position));
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before the first data arrives, gives an empty list rather than a
        // NullPointerException.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Looks up the card's child views once per inflated row, so each bind only sets values.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView textViewTime;
        TextView textViewStatus;
        TextView textViewStart;
        TextView textViewEnd;
        TextView textViewPrice;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            textViewTime = itemView.findViewById(R.id.textView_order_time);
            textViewStatus = itemView.findViewById(R.id.textView_order_status);
            textViewStart = itemView.findViewById(R.id.textView_order_start);
            textViewEnd = itemView.findViewById(R.id.textView_order_end);
            textViewPrice = itemView.findViewById(R.id.textView_order_price);

        }
    }
}

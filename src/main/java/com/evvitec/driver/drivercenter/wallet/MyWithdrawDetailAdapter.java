/*
 * Lists the driver's withdrawal applications, showing each one's review status, creation time and
 * amount. setmData swaps in a new list of AppDriverWithdrawApplication and refreshes the whole
 * list, and a null list shows no rows. onBindViewHolder maps the numeric status codes 0 to 3 to a
 * label and a color; a rejected application also shows its audit remark.
 */
package com.evvitec.driver.drivercenter.wallet;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.driver.R;

import java.util.List;

public class MyWithdrawDetailAdapter extends RecyclerView.Adapter<MyWithdrawDetailAdapter.MyViewHolder> {


    private Activity activity;

    public MyWithdrawDetailAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The list is null until setmData is called, and getItemCount reports zero rows in that state.
     */
    private List<AppDriverWithdrawApplication> mData;
    /**
     * Replacing the list triggers a full refresh, so callers do not need to notify the adapter
     * themselves.
     */
    public void setmData(List<AppDriverWithdrawApplication> mData){

        this.mData = mData;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_detail_item, parent, false);

        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        int status = mData.get(position).getStatus();
        switch (status){
            case 0:
                holder.textViewCheckStatus.setText("待审核");
                // 0xFFFFCC66 is an ARGB value whose alpha byte is FF, so the pending label is
                // drawn fully opaque.
                holder.textViewCheckStatus.setTextColor(0xFFFFCC66);
                break;
            case 1:
                holder.textViewCheckStatus.setText("审核通过");
                holder.textViewCheckStatus.setTextColor(Color.GREEN);
                break;
            case 2:
                // For a rejection, the audit remark from the same record is appended after the
                // colon.
                holder.textViewCheckStatus.setText("审核不通过："+mData.get(position).getAuditRemark());
                holder.textViewCheckStatus.setTextColor(Color.RED);
                break;
            case 3:
                holder.textViewCheckStatus.setText("放款成功");
                holder.textViewCheckStatus.setTextColor(Color.GREEN);
                break;
        }

        holder.textViewWithdrawDate.setText(mData.get(position).getCreateTime());
        holder.textViewWithdrawPrice.setText(mData.get(position).getAmount());

    }

    @Override
    public int getItemCount() {
        return  mData==null?0:mData.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewCheckStatus;
        TextView textViewWithdrawDate;
        TextView textViewWithdrawPrice;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewCheckStatus = itemView.findViewById(R.id.textView_check_status);
            textViewWithdrawDate = itemView.findViewById(R.id.textView_withdraw_date);
            textViewWithdrawPrice = itemView.findViewById(R.id.textView_withdraw_price);
        }
    }
}

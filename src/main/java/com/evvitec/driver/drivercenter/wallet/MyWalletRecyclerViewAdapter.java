/*
 * Shows wallet transactions as rows of type label, amount and creation time. The data comes from a
 * list of WalletSingleResponseBean that the caller supplies, and nothing is shown while that list
 * is null. Each row's balance type is matched against the BalanceType codes: both income codes
 * give a red amount prefixed with "+", and a withdrawal gives a green amount prefixed with "-".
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
import com.evvitec.driver.drivercenter.wallet.fragment.WalletSingleResponseBean;

import java.util.List;

public class MyWalletRecyclerViewAdapter extends RecyclerView.Adapter<MyWalletRecyclerViewAdapter.MyViewHolder> {

    /**
     * The caller owns this list, and it stays null until set; getItemCount treats null as zero
     * rows.
     */
    private List<WalletSingleResponseBean> mDataList;
    /**
     * The label for the current row is kept as a field and written in onBindViewHolder before it
     * is shown.
     */
    private String type;

    private Activity activity;

    public MyWalletRecyclerViewAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the list without notifying observers, so the rows on screen change only when
     * something later triggers a refresh.
     */
    public void setmDataList(List<WalletSingleResponseBean> mDataList) {
        this.mDataList = mDataList;
    }
    /**
     * This overload replaces the list and then refreshes every row through RecyclerView's own
     * notifyDataSetChanged.
     */
    public void notifyDataSetChanged(List<WalletSingleResponseBean> mDataList){
        this.mDataList = mDataList;
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_recyclerview_day, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {



        // Each branch fetches the element at position again, and both income codes use the same
        // sign and color. For example, type 300 with amount 12.5 shows "+12.5元" in red, while type
        // 302 with the same amount shows "-12.5元" in green.
        if (mDataList.get(position).getBalanceType()==BalanceType.DRIVER_ORDER_INCOME){
            type = "订单收益";
            holder.textViewOrderPrice.setText("+"+mDataList.get(position).getAmount()+"元");
            holder.textViewOrderPrice.setTextColor(Color.RED);
        }else if (mDataList.get(position).getBalanceType()== BalanceType.DRIVER_ACTIVITY_INCOME){
            type = "活动收益";
            holder.textViewOrderPrice.setText("+"+mDataList.get(position).getAmount()+"元");
            holder.textViewOrderPrice.setTextColor(Color.RED);
        }else if (mDataList.get(position).getBalanceType() == BalanceType.DRIVER_WITHDRAW){
            type = "提现";
            holder.textViewOrderPrice.setText("-"+mDataList.get(position).getAmount()+"元");
            holder.textViewOrderPrice.setTextColor(Color.GREEN);
        }
        holder.textVieWalletType.setText(type);
        // The creation time is shown exactly as the bean returns it, without formatting.
        holder.textViewOrderTime.setText(mDataList.get(position).getCreateTime());


    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textVieWalletType;
        TextView textViewOrderTime;
        TextView textViewOrderPrice;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewOrderTime = itemView.findViewById(R.id.textView_order_time);
            textVieWalletType = itemView.findViewById(R.id.textVie_wallet_type);
            textViewOrderPrice = itemView.findViewById(R.id.textView_order_price);
        }
    }
}

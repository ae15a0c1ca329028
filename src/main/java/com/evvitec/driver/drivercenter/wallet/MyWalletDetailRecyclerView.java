/*
 * Adapter that renders exactly six placeholder wallet-detail rows. The rows are styled as one
 * rounded card: the first row gets a top background, the last gets a bottom background with no
 * divider, and every other row gets a middle background. No data is bound, so the text views in
 * each row keep whatever the layout defines.
 */
package com.evvitec.driver.drivercenter.wallet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.driver.R;

import java.util.List;

public class MyWalletDetailRecyclerView extends RecyclerView.Adapter<MyWalletDetailRecyclerView.MyViewHolder> {

    private List<String> listDetail;
    private Activity activity;

    public  MyWalletDetailRecyclerView(Activity activity){
        this.activity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself while still
        // applying the parent's layout params.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_recyclerview_detail,parent,false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Holders are recycled, so the divider is made visible on every bind; otherwise a holder
        // that last showed the bottom row would keep it hidden.
        holder.viewLine.setVisibility(View.VISIBLE);
        // Position 5 is the last of the six rows from getItemCount, so it takes the bottom
        // background and hides its divider. If the count changes, this index has to change with
        // it.
        if(position==0){
            holder.consDetail.setBackgroundResource(R.drawable.wallet_detail_top);
        }else if(position == 5){
            holder.viewLine.setVisibility(View.GONE);
            holder.consDetail.setBackgroundResource(R.drawable.wallet_detail_bottom);
        }else {
            holder.consDetail.setBackgroundResource(R.drawable.wallet_detail_middle);
        }

    }

    @Override
    public int getItemCount() {
        // A fixed count of six that does not depend on any list.
        return 6;
    }

    /**
     * Looks up the row's views once per holder so that binding does not repeat the findViewById
     * calls.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        ConstraintLayout consDetail;
        TextView textViewWalletDetailInfo;
        TextView textViewWalletDetailNum;
        View viewLine;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            viewLine = itemView.findViewById(R.id.view_line);
            consDetail = itemView.findViewById(R.id.cons_detail);
            textViewWalletDetailInfo = itemView.findViewById(R.id.textView_wallet_detail_info);
            textViewWalletDetailNum = itemView.findViewById(R.id.textView_wallet_detail_num);
        }
    }
}

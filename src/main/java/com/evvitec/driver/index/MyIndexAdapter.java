/*
 * Supplies a RecyclerView with a single header row showing the order count, today's income and the
 * total income from an IndexDataResponse. The caller passes the data through setIndexDataResponse
 * and must then ask the adapter to rebind, because the setter does not notify it.
 */
package com.evvitec.driver.index;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.driver.R;

/**
 * 首页列表：只有头部一行，显示 getIndexInfo 返回的数据
 */
public class MyIndexAdapter extends RecyclerView.Adapter<MyIndexAdapter.MyViewHolder> {

    private Activity activity;
    private IndexDataResponse indexDataResponse;

    public MyIndexAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setIndexDataResponse(IndexDataResponse indexDataResponse) {
        // Only stores the reference; a call such as notifyItemChanged(0) or notifyDataSetChanged
        // is needed before the row shows new values.
        this.indexDataResponse = indexDataResponse;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.index_header_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        //没有数据时保留布局中的默认值
        if (indexDataResponse != null) {
            holder.textViewOrderCount.setText(indexDataResponse.getOrderCount());
            holder.textViewTodayEarnMoney.setText(indexDataResponse.getIncome());
            holder.textViewTotalMoney.setText(indexDataResponse.getTotalIncome());
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one whatever the data, so the header row shows even before any
        // data arrives.
        return 1;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewOrderCount, textViewTodayEarnMoney, textViewTotalMoney;

        public MyViewHolder(@NonNull View view) {
            super(view);
            textViewOrderCount = view.findViewById(R.id.textView_order_count);
            textViewTodayEarnMoney = view.findViewById(R.id.textView_today_earn_money);
            textViewTotalMoney = view.findViewById(R.id.textView_total_money);
        }
    }
}

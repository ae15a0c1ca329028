/*
 * Lists the available routes, one row per AppLine showing its origin and destination city names.
 * Pressing a row's button saves that route's id under "line_id" and its fastjson text under
 * "line_info" in SharedPreferences, then posts the AppLine itself on EventBus so a subscriber can
 * react to the choice.
 */
package com.evvitec.driver.cj.index;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evvitec.driver.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/***
 * 线路选择
 */
public class MySelectRecyclerViewAdapter extends RecyclerView.Adapter<MySelectRecyclerViewAdapter.MyViewHolder> {
    /**
     * Kept by reference from the constructor and never replaced; a null list shows no rows.
     */
    private List<AppLine> mList;
    private Activity activity;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    public MySelectRecyclerViewAdapter(Activity activity, List<AppLine> mList,
                                       SharedPreferences sp, SharedPreferences.Editor edit){
        this.activity = activity;
        this.mList = mList;
        this.sp = sp;
        this.edit = edit;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_select_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.textViewSelectStart.setText(mList.get(position).getStartCityName());
        holder.textViewSelectEnd.setText(mList.get(position).getEndCityName());
        // commit writes synchronously before the event is posted, so a subscriber that reads
        // "line_id" or "line_info" already sees the new route; getId is unboxed by putLong and
        // must be non-null.
        holder.buttonSelect.setOnClickListener(v -> {
            String s = JSONObject.toJSONString(mList.get(position));
            edit.putLong("line_id", mList.get(position).getId());
            edit.putString("line_info", s);
            edit.commit();
            EventBus.getDefault().post(mList.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position){
        // Every position is its own view type, so a row's holder is recycled only for that same
        // position.
        return position;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView textViewSelectStart, textViewSelectEnd;
        Button buttonSelect;
        public MyViewHolder(View view) {
            super(view);
            textViewSelectStart = view.findViewById(R.id.textView_select_start);
            textViewSelectEnd = view.findViewById(R.id.textView_select_end);
            buttonSelect = view.findViewById(R.id.button_select);
        }
    }
}

/*
 * Binds order-pool entries to rows and lets the driver take one. Each row shows the price, the
 * start and end times trimmed by OtherUtils.splitTime, the pickup time and the passenger count.
 * Its pick button opens a confirmation dialog whose positive button calls takeOrder for that row's
 * order number. A successful take speaks a confirmation, posts "take_order" on the default
 * EventBus and finishes the activity given at construction. setmList swaps in a new list and
 * redraws every row.
 */
package com.evvitec.driver.cj.index.orderpool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.evvitec.driver.R;
import com.evvitec.driver.cj.http.HttpClientCJ;
import com.evvitec.driver.cj.index.AppLine;
import com.evvitec.driver.iflytek.SpeakUtils;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.retrofit.HttpResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderPoolAdapter extends RecyclerView.Adapter<OrderPoolAdapter.MyViewHolder> {

    /**
     * Host activity: supplies the dialog context and the application context for callbacks, and is
     * the screen finished after a successful take.
     */
    private Activity activity;
    private AppLine appLine;
    /**
     * May be null; getItemCount then reports zero, so no row is bound.
     */
    private List<OrderPoolListResponse> mList;

    public OrderPoolAdapter(Activity activity, AppLine appLine, List<OrderPoolListResponse> mList) {
        this.activity = activity;
        this.appLine = appLine;
        this.mList = mList;
    }

    /**
     * Stores the given list reference as is and redraws all rows with notifyDataSetChanged, since
     * no per-item change is computed.
     */
    public void setmList(List<OrderPoolListResponse> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_pool_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The price goes into the textView_withdraw_price view. The start time fills both the
        // start-time and pickup-time labels.
        holder.textViewOnePrice.setText(mList.get(position).getPrice());
        holder.textViewStartTime.setText(OtherUtils.splitTime(mList.get(position).getStartTime()));
        holder.textViewEndTime.setText(OtherUtils.splitTime(mList.get(position).getEndTime()));
        holder.textViewFromTime.setText(OtherUtils.splitTime(mList.get(position).getStartTime()));
        holder.textViewPeopleNumber.setText("共" + mList.get(position).getTotalPeople() + "人");

        // Nothing is sent until the positive button is pressed; the negative button has a null
        // listener and only dismisses the dialog.
        holder.buttonPick.setOnClickListener(view -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("确定接单后务必按时接送乘客，否则将会收到相应的处罚。")
                    .setIcon(R.drawable.ic_baseline_error_outline_24)
                    .setPositiveButton("确定", (dialogInterface, i) -> {
                        // mList.get(position) is evaluated when the driver confirms, not when the
                        // row was bound, so the order number comes from whichever list is current
                        // at that moment.
                        takeOrder(activity,mList.get(position).getOrderNo());
                    })
                    .setNegativeButton("取消", null).create();
            dialog.show();
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never reuses one
     * position's holder for another; 10 orders give 10 types and up to 10 holders.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the row's views once per inflated layout so that binding needs no lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewStartTime;
        TextView textViewEndTime;
        TextView textViewFromTime;
        TextView textViewPeopleNumber;
        TextView textViewStart;
        TextView textViewEnd;
        TextView textViewOnePrice;

        Button buttonPick;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewStartTime = itemView.findViewById(R.id.textView_start_time);
            textViewEndTime = itemView.findViewById(R.id.textView_end_time);
            textViewFromTime = itemView.findViewById(R.id.textView_from_time);
            textViewPeopleNumber = itemView.findViewById(R.id.textView_people_number);
            textViewStart = itemView.findViewById(R.id.textView_start);
            textViewEnd = itemView.findViewById(R.id.textView_end);
            textViewOnePrice = itemView.findViewById(R.id.textView_withdraw_price);
            buttonPick = itemView.findViewById(R.id.button_pick);

        }
    }

    /**
     * Builds a new Retrofit client for each call and sends the order number with the common
     * headers. The result arrives asynchronously, after the dialog has already closed.
     */
    private void takeOrder(Activity activity, String orderNo) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://driver.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpClientCJ httpClientCJ = retrofit.create(HttpClientCJ.class);
        Call<JsonObject> call = httpClientCJ.takeOrder(OtherUtils.httpHeaders(activity.getApplicationContext()),
                orderNo
        );
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, activity.getApplicationContext()) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // A new SpeakUtils speaks the success prompt, and the "take_order" event
                        // reaches any EventBus subscriber before the host activity finishes.
                        new SpeakUtils(activity.getApplicationContext())
                                .startSpeaking("您已接单成功！");
                        EventBus.getDefault().post("take_order");
                        activity.finish();
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure nothing is finished, so the driver stays on the pool screen with the
                // row still listed.
                OtherUtils.requestFailure(activity.getApplicationContext(), t);
            }
        });
    }
}

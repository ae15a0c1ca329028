/*
 * Fills the list on the pick-up screen: row 0 is an order header and each later row is one
 * passenger ticket. setData replaces the data and redraws every row. Each ticket row is drawn from
 * two inputs: the order status in header decides the phase, and the ticket's own status decides
 * the label and click actions inside that phase. Clicking a pending ticket opens NaviCJActivity
 * with the location held by locateUtils as the start. In ARRIVAL_DESTINATION a one-time dialog
 * clears the saved order keys, posts "order_done" and closes the activity.
 */
package com.evvitec.driver.cj.takeclient;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.navi.model.NaviLatLng;
import com.evvitec.driver.R;
import com.evvitec.driver.cj.index.AppLine;
import com.evvitec.driver.cj.index.orderpool.OrderPoolListResponse;
import com.evvitec.driver.cj.navi.NaviCJActivity;
import com.evvitec.driver.gaodemap.LocateUtils;
import com.evvitec.driver.iflytek.SpeakUtils;
import com.evvitec.driver.myutil.OnClickEvent;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myutil.ToastUtils;
import com.evvitec.driver.order.OrderStatus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TakeClientAdapter extends RecyclerView.Adapter<TakeClientAdapter.MyViewHolder> {

    private final Activity activity;
    private List<LineTicketReq> takedList; //已经接到的乘客
    /**
     * The order shown in row 0; its status also decides how every ticket row is drawn.
     */
    private OrderPoolListResponse header;
    private AppLine appLine;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private SpeakUtils speakUtils;
    private LocateUtils locateUtils;
    /**
     * The flag belongs to the adapter instance and is never reset, so the dialog can appear at
     * most once while this screen exists.
     */
    private boolean doneDialogShown; //订单已完成窗口是否已弹出

    /**
     * The activity uses this constructor. The speaker is built from the application context, and
     * no tickets are set until setData is called.
     */
    public TakeClientAdapter(Activity activity,SharedPreferences sp,SharedPreferences.Editor edit,LocateUtils locateUtils) {
        this.activity = activity;
        this.sp=sp;
        this.edit=edit;
        this.locateUtils = locateUtils;
        speakUtils=new SpeakUtils(activity.getApplicationContext());
    }
    public TakeClientAdapter(Activity activity, OrderPoolListResponse header, List<LineTicketReq> takedList,AppLine appLine) {
        this.activity = activity;
        this.header = header;
        this.takedList = takedList;
        this.appLine=appLine;
    }

    /**
     * notifyDataSetChanged rebinds every row, so the completion branch and its dialog check run
     * again on each update.
     */
    public void setData(OrderPoolListResponse header, List<LineTicketReq> takedList,AppLine appLine){
        this.header=header;
        this.takedList=takedList;
        this.appLine=appLine;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(viewType==0){
            view=LayoutInflater.from(parent.getContext()).inflate(R.layout.take_client_item_header,parent,false);
        }else{
            view=LayoutInflater.from(parent.getContext()).inflate(R.layout.take_client_item_detail,parent,false);
        }
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The header is drawn only once header is set. It reads appLine for the city names, so
        // setData must have supplied a line.
        if(position==0 && header!=null){
            //头部
            holder.textViewTime.setText(header.getOrderDate()+ " " +OtherUtils.dateToWeek(header.getOrderDate()));
            holder.textViewOrder.setText("订单编号："+header.getOrderNo());
            holder.textViewStartTime.setText(OtherUtils.splitTime(header.getStartTime()));
            holder.textViewEndTime.setText(OtherUtils.splitTime(header.getEndTime()));
            holder.textViewFromTime.setText(OtherUtils.splitTime(header.getStartTime())+"开始接人");
            holder.textViewPeopleNumber.setText("共"+header.getTotalPeople()+"人");
            holder.textViewStart.setText(appLine.getStartCityName());
            holder.textViewEnd.setText(appLine.getEndCityName());
        }
        // Ticket rows are offset by one for the header. For example, position 3 shows
        // takedList.get(2).
        if(position>0){
            //ITEM
            if(takedList!=null){
                // Characters 3 to 6 of the phone number are replaced, so "12345678901" is shown as
                // "123****8901".
                holder.textViewContact.setText(takedList.get(position-1).getContactPerson()+"  "+ new StringBuilder(takedList.get(position-1).getContactPhone()).replace(3,7,"****"));
                holder.textViewTripNumber.setText(""+takedList.get(position-1).getPeopleNumber());
                holder.textViewRemark.setText(takedList.get(position-1).getRemark());

                holder.textViewOnePrice.setText(takedList.get(position-1).getTotalPrice()); //1单值多少钱
            }

            if (takedList.get(position-1).getStatus() == TicketStatus.CANCEL_CLIENT
                    || takedList.get(position-1).getStatus() == TicketStatus.CANCEL_SYS
                    || takedList.get(position-1).getStatus() == TicketStatus.CHANGED){//乘客取消,系统取消,已改签 则显示已取消，隐藏打电话按钮及按钮旁边
                holder.textViewCancel.setVisibility(View.VISIBLE);

                holder.itemView.setOnClickListener(null);
                holder.buttonTakeStatus.setOnClickListener(null);

                holder.buttonTakeStatus.setVisibility(View.GONE);
                holder.imageViewPhone.setVisibility(View.GONE);
            }else {
                // Before the trip starts, ticket rows show no status button, no phone icon and no
                // row click.
                if(header.getStatus() == OrderStatus.DRIVER_ACCEPT.getStatus()){
                    holder.buttonTakeStatus.setVisibility(View.GONE);

                    holder.itemView.setOnClickListener(null);
                    holder.imageViewPhone.setVisibility(View.GONE);
                }else if(header.getStatus() == OrderStatus.GO_ORIGIN.getStatus()) {//去起点
                    // In this phase the row shows the pick-up point, taken from the ticket's
                    // origin address.
                    holder.textViewPoint.setText("上车点");
                    holder.textViewPickPoint.setText(takedList.get(position - 1).getOrigin().getAddress());
                    //订单和item的状态处理
                    holder.buttonTakeStatus.setVisibility(View.VISIBLE);
                    holder.imageViewPhone.setVisibility(View.VISIBLE);
                    if (takedList.get(position - 1).getStatus() == TicketStatus.ASSIGNMENT) {//未接
                        holder.buttonTakeStatus.setText("未接");
                        holder.buttonTakeStatus.setTextColor(0xffff8c3b);
                        holder.buttonTakeStatus.setBackgroundResource(R.drawable.btn_cj_client_untaked_back);

                        // Both the row and the button open navigation from the location held by
                        // locateUtils to this ticket's origin, and the ticket itself is passed
                        // along.
                        holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                            @Override
                            public void singleClick(View v) {
                                //跳转导航界面
                                NaviCJActivity.start(activity, new NaviLatLng(locateUtils.getaMapLocation().getLatitude(),locateUtils.getaMapLocation().getLongitude()), null, new NaviLatLng(takedList.get(position-1).getOrigin().getLatitude(),takedList.get(position-1).getOrigin().getLongitude()),takedList.get(position-1));
                            }
                        });
                        holder.buttonTakeStatus.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                            @Override
                            public void singleClick(View v) {
                                //跳转导航界面
                                NaviCJActivity.start(activity, new NaviLatLng(locateUtils.getaMapLocation().getLatitude(),locateUtils.getaMapLocation().getLongitude()), null, new NaviLatLng(takedList.get(position-1).getOrigin().getLatitude(),takedList.get(position-1).getOrigin().getLongitude()),takedList.get(position-1));
                            }
                        });

                    } else if (takedList.get(position - 1).getStatus() == TicketStatus.UP) {//已接
                        // A passenger who is already aboard needs no action during pick-up, so
                        // both click listeners are removed.
                        holder.buttonTakeStatus.setText("已接");
                        holder.buttonTakeStatus.setTextColor(0xffffffff);
                        holder.buttonTakeStatus.setBackgroundResource(R.drawable.btn_cj_client_taked_back);

                        holder.itemView.setOnClickListener(null);
                        holder.buttonTakeStatus.setOnClickListener(null);
                    }
                } else if (header.getStatus() == OrderStatus.START_TRIP.getStatus()) {//从起点到终点
                    // While the trip is under way, the row shows the drop-off point, taken from
                    // the ticket's destination address.
                    holder.textViewPoint.setText("下车点");
                    holder.textViewPickPoint.setText(takedList.get(position - 1).getDestination().getAddress());
                    holder.buttonTakeStatus.setVisibility(View.VISIBLE);
                    holder.imageViewPhone.setVisibility(View.VISIBLE);

                    if (takedList.get(position - 1).getStatus() == TicketStatus.UP) {//已上车等待送达
                        holder.buttonTakeStatus.setText("待送");
                        holder.buttonTakeStatus.setTextColor(0xffff8c3b);
                        holder.buttonTakeStatus.setBackgroundResource(R.drawable.btn_cj_client_untaked_back);

                        // For a passenger who is still aboard, both the row and the button
                        // navigate to the ticket's destination.
                        holder.itemView.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                            @Override
                            public void singleClick(View v) {
                                //跳转导航界面
                                NaviCJActivity.start(activity, new NaviLatLng(locateUtils.getaMapLocation().getLatitude(),locateUtils.getaMapLocation().getLongitude()), null, new NaviLatLng(takedList.get(position-1).getDestination().getLatitude(),takedList.get(position-1).getDestination().getLongitude()),takedList.get(position-1));
                            }
                        });
                        holder.buttonTakeStatus.setOnClickListener(new OnClickEvent(OnClickEvent.DELAY_TIME) {
                            @Override
                            public void singleClick(View v) {
                                //跳转导航界面
                                NaviCJActivity.start(activity, new NaviLatLng(locateUtils.getaMapLocation().getLatitude(),locateUtils.getaMapLocation().getLongitude()), null, new NaviLatLng(takedList.get(position-1).getDestination().getLatitude(),takedList.get(position-1).getDestination().getLongitude()),takedList.get(position-1));
                            }
                        });

                    } else if (takedList.get(position - 1).getStatus() == TicketStatus.ARRIVALS) {//已送达
                        // A passenger who has been dropped off has no action, so both click
                        // listeners are removed.
                        holder.buttonTakeStatus.setText("已送");
                        holder.buttonTakeStatus.setTextColor(0xffffffff);
                        holder.buttonTakeStatus.setBackgroundResource(R.drawable.btn_cj_client_taked_back);

                        holder.itemView.setOnClickListener(null);
                        holder.buttonTakeStatus.setOnClickListener(null);
                    }
                } else if (header.getStatus() == OrderStatus.ARRIVAL_DESTINATION.getStatus()) {
                    //行程结束，刷新UI,弹出已完成订单窗口
                    holder.textViewPoint.setText("下车点");
                    // When the trip has ended, the rows still show the drop-off address, and no
                    // row or button opens navigation.
                    holder.textViewPickPoint.setText(takedList.get(position - 1).getDestination().getAddress());
                    holder.buttonTakeStatus.setVisibility(View.VISIBLE);
                    holder.imageViewPhone.setVisibility(View.VISIBLE);

                    if (takedList.get(position - 1).getStatus() == TicketStatus.UP) {//已上车等待送达
                        // A passenger still marked aboard after the trip ended is labelled as not
                        // delivered.
                        holder.buttonTakeStatus.setText("未送");
                        holder.buttonTakeStatus.setTextColor(0xffff8c3b);
                        holder.buttonTakeStatus.setBackgroundResource(R.drawable.btn_cj_client_untaked_back);

                        holder.itemView.setOnClickListener(null);
                        holder.buttonTakeStatus.setOnClickListener(null);
                    } else if (takedList.get(position - 1).getStatus() == TicketStatus.ARRIVALS) {//已送达
                        holder.buttonTakeStatus.setText("已送");
                        holder.buttonTakeStatus.setTextColor(0xffffffff);
                        holder.buttonTakeStatus.setBackgroundResource(R.drawable.btn_cj_client_taked_back);

                        holder.itemView.setOnClickListener(null);
                        holder.buttonTakeStatus.setOnClickListener(null);
                    }

                    // Every ticket row that is not cancelled reaches this check in the same pass.
                    // The flag is set before the dialog is built, so only the first such row opens
                    // a dialog.
                    if (!doneDialogShown) {//每个订单只弹出一次
                        doneDialogShown = true;
                        new AlertDialog.Builder(activity)
                                .setTitle("提示")
                                .setMessage("订单已完成！")
                                .setIcon(R.drawable.ic_baseline_error_outline_24)
                                .setPositiveButton("确定", (dialog, which) -> {
                                    // Subscribers receive "order_done" before the saved order
                                    // state is cleared.
                                    EventBus.getDefault().post("order_done");
                                    // These keys clear the saved in-order state. commit writes
                                    // them synchronously, so they are stored before the activity
                                    // finishes.
                                    edit.putString("uniquely_id","");//设置没有唯一标示
                                    edit.putString("order_number","");
                                    edit.putString("order_bean_json","");
                                    edit.putBoolean("is_in_order",false);
                                    edit.putString("pay_info_json","");
                                    edit.commit();

                                    // The announcement is spoken after finish; the speaker was
                                    // built from the application context.
                                    activity.finish();
                                    speakUtils.startSpeaking("订单已完成！");//订单已完成
                                })
                                .create()
                                .show();
                    }
                }
            }

            // This listener is attached to every ticket row, including cancelled ones where the
            // icon is hidden.
            holder.imageViewPhone.setOnClickListener(v->{
                // There are three paths. Without permission and with a rationale to show, the app
                // settings page opens. Without permission and no rationale, the permission is
                // requested. With permission, the dialer opens.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                        ToastUtils.show(activity.getApplicationContext(),"请授权！");
                        Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    } else {
                        //权限申请
                        ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CALL_PHONE},102);
                    }
                } else {
                    // The dialer receives the full, unmasked contact number.
                    callPhoneACTION_DIAL(takedList.get(position-1).getContactPhone());
                }
            });
        }
    }

    /**
     * Both layouts use this one holder. A view id that is missing from the inflated layout gives a
     * null field, and each row binds only the fields of its own layout.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView textViewTime;
        TextView textViewOrder;
        TextView textViewStartTime;
        TextView textViewEndTime;
        TextView textViewFromTime;
        TextView textViewPeopleNumber;
        TextView textViewStart;
        TextView textViewEnd;

        TextView textViewContact;
        TextView textViewTripNumber;
        TextView textViewRemark;
        TextView textViewPickPoint;
        TextView textViewOnePrice;
        ImageView imageViewPhone;
        Button buttonTakeStatus;
        TextView textViewPoint;

        TextView textViewCancel;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTime=itemView.findViewById(R.id.textView_time);
            textViewOrder=itemView.findViewById(R.id.textView_order);
            textViewStartTime=itemView.findViewById(R.id.textView_start_time);
            textViewEndTime=itemView.findViewById(R.id.textView_end_time);
            textViewFromTime=itemView.findViewById(R.id.textView_from_time);
            textViewPeopleNumber=itemView.findViewById(R.id.textView_people_number);
            textViewStart=itemView.findViewById(R.id.textView_start);
            textViewEnd=itemView.findViewById(R.id.textView_end);

            textViewContact=itemView.findViewById(R.id.textView_contact);
            textViewTripNumber=itemView.findViewById(R.id.textView_trip_number);
            textViewRemark=itemView.findViewById(R.id.textView_remark);
            textViewPickPoint=itemView.findViewById(R.id.textView_pick_point);
            textViewOnePrice=itemView.findViewById(R.id.textView_one_price);
            imageViewPhone=itemView.findViewById(R.id.imageView_phone);
            buttonTakeStatus=itemView.findViewById(R.id.button_take_status);
            textViewPoint=itemView.findViewById(R.id.textView_point);

            textViewCancel=itemView.findViewById(R.id.textView_cancel);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header; for example, 3 tickets give 4 rows, and a null list gives
        // none.
        return takedList==null?0:takedList.size()+1;
    }


    //    打电话
    public void callPhoneACTION_CALL(String phone){
        Intent intent =new Intent(Intent.ACTION_CALL);
        Uri data =Uri.parse("tel:"+phone);
        intent.setData(data);
        activity.startActivity(intent);
    }

    public void callPhoneACTION_DIAL(String phone){
        // ACTION_DIAL only opens the dialer with the number filled in; the user still presses
        // call.
        Intent intent =new Intent(Intent.ACTION_DIAL);
        Uri data =Uri.parse("tel:"+phone);
        intent.setData(data);
        activity.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type. Only position 0 gets the header layout, and a holder
        // is reused only at the same position.
        return position;
    }
}

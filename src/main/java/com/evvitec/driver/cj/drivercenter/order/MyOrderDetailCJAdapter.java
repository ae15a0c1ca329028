/*
 * Backs the order-detail list: position 0 is an order header, and each later position is one
 * ticket from takedList. Data arrives through setData, which stores both the header and the ticket
 * list and redraws everything. Because the view type equals the position, position 0 inflates the
 * header layout and all others inflate the detail layout.
 */
package com.evvitec.driver.cj.drivercenter.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.driver.R;
import com.evvitec.driver.cj.index.AppLine;
import com.evvitec.driver.cj.index.orderpool.OrderPoolListResponse;
import com.evvitec.driver.cj.takeclient.LineTicketReq;
import com.evvitec.driver.myutil.OtherUtils;

import java.util.List;

public class MyOrderDetailCJAdapter extends RecyclerView.Adapter<MyOrderDetailCJAdapter.MyViewHolder> {
    private Activity activity;

    /**
     * Order summary drawn in the header row. It may still be null when the header row is bound.
     */
    private OrderPoolListResponse header;

    //    购票人员信息
    private List<LineTicketReq> takedList;


    /**
     * Leaves header and takedList null, so getItemCount returns 0 and nothing is drawn until
     * setData is called.
     */
    public MyOrderDetailCJAdapter(Activity activity) {
        this.activity = activity;
    }

    public MyOrderDetailCJAdapter(Activity activity, OrderPoolListResponse header, List<LineTicketReq> takedList, AppLine line) {
        this.activity = activity;
        this.header = header;
        this.takedList = takedList;
    }

    /**
     * Replaces both sources at once and redraws every row, since the header and ticket rows can
     * all change together.
     */
    public void setData(OrderPoolListResponse header, List<LineTicketReq> takedList) {
        this.header = header;
        this.takedList = takedList;
        // 数据源改变后刷新列表
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 第一项为订单头部，其余为购票人明细
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_item_header_cj, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_item_detail_cj, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Only header fields are touched here, because the header row is built from a different
        // layout than the ticket rows.
        if (position == 0) {
            if (header != null) {
                holder.textViewTime.setText(header.getOrderDate() + " " + OtherUtils.dateToWeek(header.getOrderDate()));
                holder.textViewOrder.setText("订单编号：" + header.getOrderNo());
                holder.textViewStartTime.setText(OtherUtils.splitTime(header.getStartTime()));
                holder.textViewEndTime.setText(OtherUtils.splitTime(header.getEndTime()));
                holder.textViewPeopleNumber.setText("共" + header.getTotalPeople() + "人");
            }
        } else {
            if (position > 0) {
                if (takedList != null) {
                    // Row positions are offset by one from ticket indices because of the header;
                    // position 3 shows takedList.get(2). The contact name must be non-null and at
                    // least one character long, since only its first character is shown, followed
                    // by "**".
                    holder.textViewContact.setText(takedList.get(position - 1).getContactPerson().substring(0, 1) + "**");
                    holder.textViewTripNumber.setText("共" + takedList.get(position - 1).getPeopleNumber() + "人");
                    holder.textViewRemark.setText(takedList.get(position - 1).getRemark());
                    holder.textViewPickPoint.setText(takedList.get(position - 1).getOrigin().getAddress());
                    holder.textViewDeliveryPoint.setText(takedList.get(position - 1).getDestination().getAddress());
                    holder.textViewOnePrice.setText(takedList.get(position - 1).getTotalPrice());
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null ticket list gives no rows at all, even when a header is set. An empty list gives
        // the header row alone; three tickets give four rows.
        return takedList == null ? 0 : takedList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView reuses a holder only for the same
        // position, and onCreateViewHolder can choose the layout from the type alone.
        return position;
    }

    /**
     * One holder class serves both layouts; any field whose id is missing from the inflated layout
     * stays null. onBindViewHolder therefore reads header fields only at position 0 and ticket
     * fields only at other positions.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTime;
        TextView textViewOrder;
        TextView textViewStartTime;
        TextView textViewEndTime;
        //        出行人数
        TextView textViewPeopleNumber;
        TextView textViewContact;
        TextView textViewTripNumber;
        TextView textViewRemark;
        TextView textViewPickPoint;
        TextView textViewDeliveryPoint;

        TextView textViewOnePrice;

        public MyViewHolder(View itemView) {
            super(itemView);


            textViewTime = itemView.findViewById(R.id.textView_time);
            textViewOrder = itemView.findViewById(R.id.textView_order);

            textViewStartTime = itemView.findViewById(R.id.textView_start_time);
            textViewEndTime = itemView.findViewById(R.id.textView_end_time);
//        出行人数
            textViewPeopleNumber = itemView.findViewById(R.id.textView_people_number);
            textViewContact = itemView.findViewById(R.id.textView_contact);
            textViewTripNumber = itemView.findViewById(R.id.textView_trip_number);
            textViewRemark = itemView.findViewById(R.id.textView_remark);

            textViewPickPoint = itemView.findViewById(R.id.textView_pick_point);
            textViewDeliveryPoint = itemView.findViewById(R.id.textView_delivery_point);
            textViewOnePrice = itemView.findViewById(R.id.textView_one_price);


        }
    }


}

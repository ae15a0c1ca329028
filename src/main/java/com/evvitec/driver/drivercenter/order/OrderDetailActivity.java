/*
 * Shows one history order in full, using the HistoryOrderResponseBean that
 * MyOrderRecyclerViewAdapter puts in the launching intent. onCreate reads the bean and looks up
 * the views. It fills the views only when the bean is present, and the back arrow closes the
 * screen.
 */
package com.evvitec.driver.drivercenter.order;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvitec.driver.R;
import com.evvitec.driver.order.OrderPayStatus;

public class OrderDetailActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private TextView textViewStatus;
    private TextView textViewPrice;
    private TextView textViewPhoneTail;
    private TextView textViewStart;
    private TextView textViewEnd;
    private TextView textViewCreateTime;
    private TextView textViewOrderNumber;
    private Button buttonContactCustomerService;
    private String orderDetailJson;
    private HistoryOrderResponseBean horb;
    private String payStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // Read back from the "order_detail_info" extra. It is null when the activity is started
        // without that extra, and then every view keeps its layout default.
        horb = (HistoryOrderResponseBean) getIntent().getSerializableExtra("order_detail_info");

        imageViewBack = findViewById(R.id.imageView_back);
        textViewStatus = findViewById(R.id.textView_status);
        textViewPrice = findViewById(R.id.textView_withdraw_price);
        textViewPhoneTail = findViewById(R.id.textView_phone_tail);
        textViewStart = findViewById(R.id.textView_start);
        textViewEnd = findViewById(R.id.textView_take);
        textViewCreateTime = findViewById(R.id.textView_create_time);
        textViewOrderNumber = findViewById(R.id.textView_order_number);
        buttonContactCustomerService = findViewById(R.id.button_contact_customer_service);

        Log.d("testest", String.valueOf(horb));

        // Unlike the list row, this screen labels only unpaid and paid, in two different opaque
        // ARGB colors. It does not check the cancel statuses.
        if(horb != null){
            if(horb.getPayStatus() == OrderPayStatus.UNPAID){
                payStatus = "未支付";
                textViewStatus.setTextColor(0xFF646464);
            }else if(horb.getPayStatus() == OrderPayStatus.COMPLETED){
                payStatus = "已支付";
                textViewStatus.setTextColor(0xFFFF8C3B);
            }
            textViewStatus.setText(payStatus);
            textViewPrice.setText(horb.getMoney());
            // The client string is shown after a "tail number:" label.
            textViewPhoneTail.setText("尾号：" + horb.getClientStr());
            textViewStart.setText(horb.getOrigin());
            textViewEnd.setText(horb.getDestination());
            textViewCreateTime.setText(horb.getCreateTime());
            // The order number is shown after an "order number:" label.
            textViewOrderNumber.setText("订单编号：" + horb.getOrderNo());
        }

        imageViewBack.setOnClickListener( view -> finish());
    }
}

/*
 * Shows the driver's history orders as a paged list with pull-to-refresh and load-more.
 * getFirstHistoryOrder requests page 0 and replaces the list, and getHistoryOrder appends the next
 * page. Both compare the number of rows held with the server's totalElements to decide whether the
 * footer should offer another page. The activity state they share is nowPage, mDataList and
 * totalElements. mDataList is handed by reference to MyOrderRecyclerViewCJAdapter, so appending to
 * it and then notifying the adapter is enough to show new rows. When the server reports no orders
 * at all, the list area is swapped for an empty-state image.
 */
package com.evvitec.driver.cj.drivercenter.order;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.evvitec.driver.R;
import com.evvitec.driver.cj.http.HttpClientCJ;
import com.evvitec.driver.cj.index.orderpool.OrderPoolListResponse;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myview.loadmoreview.DefineLoadMoreView;
import com.evvitec.driver.retrofit.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HistoryOrderCJActivity extends AppCompatActivity {
    private SwipeRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Overwritten by every successful response with the server's total order count, and compared
     * against mDataList.size() to decide whether further pages exist.
     */
    private int totalElements;
    /**
     * The adapter stores this same list object, so it is only ever cleared or appended to and
     * never replaced.
     */
    private List<OrderPoolListResponse> mDataList = new ArrayList<>();
    private List<OrderPoolListResponse> tempListHis = new ArrayList<>();
    private MyOrderRecyclerViewCJAdapter myOrderRecyclerViewCJAdapter;
    /**
     * Static, so it is shared by every instance of this activity. It holds the zero-based page to
     * request next and is advanced only after a page arrives and more rows remain.
     */
    private static Integer nowPage;
    private static final Integer PAGE_SIZE = 10;
    private ImageView imageViewEmptyPhotoBack;
    private ImageView imageViewBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_c_j);


        mRefreshLayout = findViewById(R.id.refresh_layout);
        // 设置下拉刷新监听器。
        mRefreshLayout.setOnRefreshListener(mRefreshListener);

        mRecyclerView = findViewById(R.id.recycler_view);
        imageViewEmptyPhotoBack = findViewById(R.id.imageView_empty_photo_back);
        imageViewBack = findViewById(R.id.imageView_back);
        // Needed because the static page counter keeps its value from any earlier instance of the
        // activity.
        nowPage = 0;


        // 设置布局管理器。
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // 返回键
        imageViewBack.setOnClickListener(view -> finish());
        // 底部区域怎么显示。
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getApplicationContext());
        // The same view serves as both footer and load-more indicator, so loadMoreFinish calls
        // below change what the footer shows.
        mRecyclerView.addFooterView(loadMoreView); // 添加为Footer。
        mRecyclerView.setLoadMoreView(loadMoreView); // 设置LoadMoreView更新监听。
        mRecyclerView.setLoadMoreListener(mLoadMoreListener); // 加载更多的监听。

        // 给控件设置上适配器。
        myOrderRecyclerViewCJAdapter = new MyOrderRecyclerViewCJAdapter(this);
        mRecyclerView.setAdapter(myOrderRecyclerViewCJAdapter);
        Log.d("testest", mDataList.toString());
        // Initial load of page 0, which fills the adapter that was attached just above.
        getFirstHistoryOrder(getApplicationContext(), nowPage);


    }

    /**
     * 下拉刷新监听器。
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // After a 1000 ms delay the page counter goes back to 0 and the list is reloaded.
            // setRefreshing(false) runs right after the request is enqueued, so the spinner hides
            // before the reply arrives.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nowPage = 0;
                    getFirstHistoryOrder(getApplicationContext(), nowPage);
                    mRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * 列表上拉加载更多监听器。
     */
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // After a 1000 ms delay this requests nowPage, which the previous successful response
            // has already moved on to the next page.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getHistoryOrder(getApplicationContext(), nowPage);
                }
            }, 1000);
        }
    };

    /**
     * Loads the first page and replaces whatever mDataList held. A fresh Retrofit client is built
     * for each call, and the reply is handled asynchronously in the callbacks below.
     */
    private void getFirstHistoryOrder(Context context, int page) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://driver.example")
                .addConverterFactory(GsonConverterFactory.create()).build();
        HttpClientCJ httpClientCJ = retrofit.create(HttpClientCJ.class);
        Call<JsonObject> call = httpClientCJ.getHistoryOrderCJ(OtherUtils.httpHeaders(context), page, PAGE_SIZE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest", response.body().getAsJsonObject("data").toString());
                        totalElements = response.body().getAsJsonObject("data").get("totalElements").getAsInt();
                        // Zero total orders hides the refreshable list and shows the empty-state
                        // image. The list contents are left unchanged in this case.
                        if (totalElements == 0) {
                            mRefreshLayout.setVisibility(View.GONE);
                            imageViewEmptyPhotoBack.setVisibility(View.VISIBLE);
                        } else {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            imageViewEmptyPhotoBack.setVisibility(View.GONE);
                            String content = response.body().getAsJsonObject("data").get("content").toString();
                            tempListHis = JSONObject.parseArray(content, OrderPoolListResponse.class);
                            Log.d("testest", "--------" + tempListHis.toString());
                            // Clearing and refilling, rather than assigning a new list, keeps the
                            // adapter's reference to mDataList pointing at current data.
                            mDataList.clear();
                            mDataList.addAll(tempListHis);

                            myOrderRecyclerViewCJAdapter.notifyDataSetChanged(mDataList);
                            // Example with PAGE_SIZE 10 and totalElements 25: page 0 gives 10
                            // rows, 10 < 25, so load-more stays available and nowPage becomes 1.
                            // Page 1 brings 20, nowPage becomes 2. Page 2 brings 25, so the footer
                            // is told there is nothing more.
                            if (mDataList.size() < totalElements) {
                                mRecyclerView.loadMoreFinish(false, true);//第一个参数是否数据为空
                                nowPage++;
                            } else {
                                mRecyclerView.loadMoreFinish(false, false);//第一个参数是否数据为空
                            }
                        }
                    }
                };

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure nowPage is not advanced, so the next refresh or load-more asks for
                // the same page again.
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    /**
     * 加载下一页历史订单
     */
    private void getHistoryOrder(Context context, int page) {
        // Appends one more page to mDataList without clearing it. It relies on nowPage having been
        // advanced by the previous response.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://driver.example")
                .addConverterFactory(GsonConverterFactory.create()).build();
        HttpClientCJ httpClientCJ = retrofit.create(HttpClientCJ.class);
        Call<JsonObject> call = httpClientCJ.getHistoryOrderCJ(OtherUtils.httpHeaders(context), page, PAGE_SIZE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        totalElements = response.body().getAsJsonObject("data").get("totalElements").getAsInt();
                        if (totalElements == 0) {
                            // A zero total on a later page marks the data as empty, and no further
                            // loading is offered.
                            mRecyclerView.loadMoreFinish(true, false);//没有数据了
                        } else {
                            String content = response.body().getAsJsonObject("data").get("content").toString();
                            tempListHis = JSONObject.parseArray(content, OrderPoolListResponse.class);
                            mDataList.addAll(tempListHis);
                            // The inserted range starts at the old size. For example, with 10 rows
                            // held and 10 new ones, items 10 through 19 are announced as inserted.
                            myOrderRecyclerViewCJAdapter.notifyItemRangeInserted(mDataList.size() - tempListHis.size(), tempListHis.size());
                            if (mDataList.size() < totalElements) {
                                mRecyclerView.loadMoreFinish(false, true);//第一个参数是否数据为空
                                nowPage++;
                            } else {
                                mRecyclerView.loadMoreFinish(false, false);//第一个参数是否数据为空
                            }
                        }
                    }
                };

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Same as the first-page failure path: the page counter is untouched, so a retry
                // re-requests this page.
                OtherUtils.requestFailure(context, t);
            }
        });
    }
}

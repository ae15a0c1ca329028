/*
 * Shows the driver's canceled orders as a paged list with pull-to-refresh and load-more.
 * onCreateView wires the views and requests page 0 through getFirstHistoryOrder, which replaces
 * the list contents. Reaching the list end triggers getHistoryOrder, which appends the next page.
 * Both methods share nowPage, totalElements and mDataList. After any page that still leaves
 * mDataList shorter than totalElements, nowPage moves up by one so the next load-more asks for the
 * following page. When the server reports zero orders, the list is hidden and an empty-state image
 * is shown instead.
 */
package com.evvitec.driver.drivercenter.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.evvitec.driver.R;
import com.evvitec.driver.drivercenter.order.HistoryOrderResponseBean;
import com.evvitec.driver.drivercenter.order.MyOrderRecyclerViewAdapter;
import com.evvitec.driver.myutil.OtherUtils;
import com.evvitec.driver.myview.loadmoreview.DefineLoadMoreView;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OrderCanceledFragment extends Fragment {
    private SwipeRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private MyOrderRecyclerViewAdapter myOrderRecyclerViewAdapter;

    /**
     * Zero-based index of the page to request next. Because it is static, every instance of this
     * class reads and writes the same value. It is reset to 0 in onCreateView and on refresh, and
     * incremented after each page that leaves more orders on the server.
     */
    private static Integer nowPage;
    private static final Integer PAGE_SIZE = 10 ;
    /**
     * Order count across all pages, as reported by the latest response; comparing it with
     * mDataList.size() decides whether load-more stays enabled.
     */
    private int totalElements;
    /**
     * The rows shown by the adapter: cleared and refilled for page 0, appended to for later pages.
     */
    private List<HistoryOrderResponseBean> mDataList = new ArrayList<>();
    /**
     * The most recently parsed page; its size is the number of rows just appended, used for the
     * insert notification.
     */
    private List<HistoryOrderResponseBean> tempListHis = new ArrayList<>();
    private ImageView imageViewEmptyPhotoBack;

    public OrderCanceledFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_canceled, container, false);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        imageViewEmptyPhotoBack = view.findViewById(R.id.imageView_empty_photo_back);

        // Restarts paging before the first request below reads nowPage.
        nowPage = 0 ;

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        DefineLoadMoreView defineLoadMoreView = new DefineLoadMoreView(getActivity().getApplicationContext()) ;
        // The same view is added as the footer and registered as the load-more view, so the
        // loading and no-more states appear at the end of the list.
        mRecyclerView.addFooterView(defineLoadMoreView);
        mRecyclerView.setLoadMoreView(defineLoadMoreView); // 设置加载更多的View。
        mRecyclerView.setLoadMoreListener(mLoadMoreListener); // 加载更多的监听。

        myOrderRecyclerViewAdapter = new MyOrderRecyclerViewAdapter(getActivity()) ;
        mRecyclerView.setAdapter(myOrderRecyclerViewAdapter);

        // The adapter must already be attached, because the asynchronous response writes straight
        // into it.
        getFirstHistoryOrder(getContext() , nowPage);

        return view;
    }
    /**
     * 刷新。
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // 延迟一秒后刷新
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resetting to page 0 before the request makes the reply replace the list and
                    // restarts the page counter.
                    nowPage = 0 ;  //刷新始终返回第0页
                    getFirstHistoryOrder(getContext(), nowPage);
                    // The spinner stops as soon as the request is queued, not when the reply
                    // arrives, since enqueue returns at once.
                    mRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };



    /**
     * 加载更多。
     */
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // 延迟一秒后加载下一页
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Uses nowPage as left by the previous reply. For example, after page 0
                    // returned 10 of 25 orders, nowPage is 1, so this asks for orders 11 to 20.
                    getHistoryOrder(getContext(), nowPage);
                }
            }, 1000);
        }
    };



    //获取用户第一页的历史订单,为已取消的订单
    private void getFirstHistoryOrder(final Context context , final int page) {
        // A fresh Retrofit client with a Gson converter is built per request; the endpoint path
        // comes from the HttpRetorfitUtils interface.
        HttpRetorfitUtils retorfitUtils = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpRetorfitUtils.class);
        // The page index and PAGE_SIZE are sent as the paging parameters, along with the headers
        // from OtherUtils.httpHeaders.
        Call<JsonObject> call = retorfitUtils.getHistoryOrderCancel(OtherUtils.httpHeaders(context), page, PAGE_SIZE);
        // The request runs off the main thread; on Android, Retrofit delivers these callbacks on
        // the main thread, so the views can be updated inside them.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The HttpResponse subclass receives the response; body handling lives in its
                // respoese200 override.
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest" , response.body().getAsJsonObject("data").toString());
                        // The total across all pages, not the size of this page.
                        totalElements = response.body().getAsJsonObject("data").get("totalElements").getAsInt() ;
                        // No canceled orders at all: the refresh layout holding the list is hidden
                        // and the empty image is shown.
                        if (totalElements == 0){
                            mRefreshLayout.setVisibility(View.GONE);
                            imageViewEmptyPhotoBack.setVisibility(View.VISIBLE);
                        }else {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            imageViewEmptyPhotoBack.setVisibility(View.GONE);

                            // The content array is turned back into JSON text so fastjson can
                            // parse it into HistoryOrderResponseBean objects.
                            String dataTmp = response.body().getAsJsonObject("data").get("content").toString() ;
                            tempListHis = JSONObject.parseArray(dataTmp , HistoryOrderResponseBean.class) ;
                            Log.d("testest" , "--------" + tempListHis.toString());
                            // Clearing first keeps a refresh from duplicating rows already shown.
                            mDataList.clear() ;
                            mDataList.addAll(tempListHis) ;
                            myOrderRecyclerViewAdapter.notifyDataSetChanged(mDataList);

                            // Example: with totalElements 25 and 10 rows loaded, 10 < 25, so
                            // load-more stays on and nowPage becomes 1. With 7 total and 7 rows
                            // loaded, load-more is switched off.
                            if (mDataList.size() < totalElements){
                                mRecyclerView.loadMoreFinish(false , true); //这个true十分的重要，若是false,就是不启动加载
                                nowPage = nowPage + 1;
                            }else {
                                mRecyclerView.loadMoreFinish(false , false);
                            }
                        }
                    }
                };
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures are handed to OtherUtils.requestFailure with the
                // request's context.
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    //获取用户后续的历史订单,为已取消的订单
    private void getHistoryOrder(final Context context , final int page) {
        HttpRetorfitUtils retorfitUtils = new Retrofit.Builder()
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(HttpRetorfitUtils.class);
        Call<JsonObject> call = retorfitUtils.getHistoryOrderCancel(OtherUtils.httpHeaders(context), page, PAGE_SIZE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        // Re-read on every page, so the stop condition below follows the server's
                        // latest count.
                        totalElements = response.body().getAsJsonObject("data").get("totalElements").getAsInt() ;
                        if (totalElements == 0){
                            // A zero total on a later page marks the data empty with no more
                            // pages, which ends load-more.
                            mRecyclerView.loadMoreFinish(true , false); //这个true十分的重要，若是false,就是不显示没有更多数据
                        }else {
                            String dataTmp = response.body().getAsJsonObject("data").get("content").toString() ;
                            tempListHis = JSONObject.parseArray(dataTmp , HistoryOrderResponseBean.class) ;
                            mDataList.addAll(tempListHis) ;
                            // The inserted range starts at the old size. For example, 10 rows plus
                            // a new page of 10 notifies positions 10 to 19.
                            myOrderRecyclerViewAdapter.notifyItemRangeInserted(mDataList.size() - tempListHis.size(), tempListHis.size());

                            // Example: with 25 total, after page 1 the size is 20 < 25, so nowPage
                            // becomes 2. After page 2 the size is 25, and load-more is closed.
                            if (mDataList.size() < totalElements){
                                mRecyclerView.loadMoreFinish(false , true); //这个true十分的重要，若是false,就是不启动加载
                                nowPage = nowPage + 1;
                            }else {
                                mRecyclerView.loadMoreFinish(false , false);
                            }
                        }
                    }
                };
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context, t);
            }
        });
    }




}

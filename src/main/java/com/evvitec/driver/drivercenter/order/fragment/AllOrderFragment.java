/*
 * Shows the driver's full order history as a paged list with pull-to-refresh and load-more.
 * getFirstHistoryOrder fetches page 0, replaces the list, and switches between the list and an
 * empty-state image. getHistoryOrder fetches the following page and appends it. nowPage is the
 * shared cursor: it is reset to 0 on create and on refresh, and each handler moves it forward only
 * while the server total is larger than the rows held. mDataList is the one list both handlers
 * change, and the adapter holds the same reference.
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

public class AllOrderFragment extends Fragment {

    /**
     * Rows requested per page. With 25 orders, pages 0, 1 and 2 return 10, 10 and 5 rows.
     */
    private static final Integer PAGE_SIZE = 10;
    private SwipeRecyclerView mRecyclerView;
    private MyOrderRecyclerViewAdapter myOrderRecyclerViewAdapter;
    /**
     * Owned here and shared by reference with the adapter after the first
     * notifyDataSetChanged(List).
     */
    private List<HistoryOrderResponseBean> mDataList = new ArrayList<>();
    /**
     * Holds only the most recent page. getHistoryOrder uses its size to find where the new rows
     * start.
     */
    private List<HistoryOrderResponseBean> tempListHis = new ArrayList();
    /**
     * Count of all orders as reported by the server, not of one page. It decides whether more
     * pages exist.
     */
    private int totalElements;
    /**
     * Static, so one counter is shared by every instance of this fragment class.
     */
    private static Integer nowPage;
    private SwipeRefreshLayout mRefreshLayout;
    private ImageView imageViewEmptyPhotoBack;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_order, container, false);

        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        imageViewEmptyPhotoBack = view.findViewById(R.id.imageView_empty_photo_back);

        // Each new view starts from the first page, whatever page an earlier view reached.
        nowPage = 0;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DefineLoadMoreView defineLoadMoreView = new DefineLoadMoreView(getActivity().getApplicationContext());
        // The same view serves as the footer and as the load-more indicator, so the footer
        // reflects each loadMoreFinish state.
        mRecyclerView.addFooterView(defineLoadMoreView);
        mRecyclerView.setLoadMoreView(defineLoadMoreView);
        mRecyclerView.setLoadMoreListener(mLoadMoreListener);

        // The adapter starts with no list, so no rows show until the first response arrives.
        myOrderRecyclerViewAdapter = new MyOrderRecyclerViewAdapter(getActivity());
        mRecyclerView.setAdapter(myOrderRecyclerViewAdapter);

        Log.d("testest",mDataList.toString());

        // Initial load. Later loads go through the refresh and load-more listeners.
        getFirstHistoryOrder(getContext(),nowPage);

        return view;
    }

    /**
     * Loads a page and replaces the whole list. It is called with page 0 on create and on refresh.
     */
    private void getFirstHistoryOrder(Context context, int page) {
        // A new Retrofit client is built for each call, with Gson turning the response body into a
        // JsonObject.
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("https://backend.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        // Headers come from the context, and page and PAGE_SIZE are sent with the request.
        retrofit2.Call<JsonObject> call = httpRetorfitUtils.getHistoryOrder(OtherUtils.httpHeaders(context),page,PAGE_SIZE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The data handling lives in the respoese200 override of HttpResponse.
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest",response.body().getAsJsonObject("data").toString());
                        // The body is read as data.totalElements and data.content. totalElements
                        // drives both the empty state and the has-more decision.
                        totalElements = response.body().getAsJsonObject("data").get("totalElements").getAsInt();
                        // Zero orders hides the refreshable list and shows the empty-state image
                        // instead. The list contents are left as they were.
                        if(totalElements == 0){
                            mRefreshLayout.setVisibility(View.GONE);
                            imageViewEmptyPhotoBack.setVisibility(View.VISIBLE);
                        }else{
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            imageViewEmptyPhotoBack.setVisibility(View.GONE);
                            String jsonString = response.body().getAsJsonObject("data").get("content").toString();
                            // fastjson parses the Gson "content" array, turned back into a string,
                            // into beans. This bridges the two JSON libraries.
                            tempListHis = JSONObject.parseArray(jsonString,HistoryOrderResponseBean.class);
                            Log.d("testest","--------" + tempListHis.toString());
                            // Clearing and then adding means a refresh replaces rows instead of
                            // duplicating them. It also keeps the same list object that the
                            // adapter references.
                            mDataList.clear();
                            mDataList.addAll(tempListHis);
                            myOrderRecyclerViewAdapter.notifyDataSetChanged(mDataList);

                            // loadMoreFinish(dataEmpty, hasMore) offers more while fewer rows are
                            // shown than the total. For example, 10 of 12 allows another page and 12
                            // of 12 does not. nowPage advances only in the first case.
                            if (mDataList.size() < totalElements){
                                mRecyclerView.loadMoreFinish(false, true);
                                nowPage++;
                            }else{
                                mRecyclerView.loadMoreFinish(false, false);

                            }
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context,t);
            }
        });
    }


    /**
     * Loads the page nowPage points to and appends it. It is called only from the load-more
     * listener.
     */
    private void getHistoryOrder(Context context,int page){

        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("https://backend.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        retrofit2.Call<JsonObject> call = httpRetorfitUtils.getHistoryOrder(OtherUtils.httpHeaders(context),page,PAGE_SIZE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response,context){
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        totalElements = response.body().getAsJsonObject("data").get("totalElements").getAsInt();
                        // A zero total here tells the footer that the data is empty and there is
                        // nothing more to load.
                        if(totalElements == 0){
                            mRecyclerView.loadMoreFinish(true, false);
                        }else{
                            String jsonString = response.body().getAsJsonObject("data").get("content").toString();
                            tempListHis = JSONObject.parseArray(jsonString,HistoryOrderResponseBean.class);
                            mDataList.addAll(tempListHis);
                            // New rows start where the old ones ended. For example, 10 held plus a
                            // page of 10 gives 20 rows, so 10 rows are inserted starting at index
                            // 10.
                            myOrderRecyclerViewAdapter.notifyItemRangeInserted(mDataList.size() - tempListHis.size(), tempListHis.size());

                            // Same has-more rule as the first load. For example, 20 of 25 allows
                            // another load, and nowPage moves from 1 to 2.
                            if (mDataList.size() < totalElements){
                                mRecyclerView.loadMoreFinish(false, true);
                                nowPage++;
                            }else{
                                mRecyclerView.loadMoreFinish(false, false);
                            }
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(context,t);
            }
        });
    }

    /**
     * Pull-to-refresh waits one second, then restarts from page 0 and replaces the list.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(){
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nowPage = 0;
                    getFirstHistoryOrder(getContext(),nowPage);
                    // The spinner stops as soon as the request is queued, not when its response
                    // arrives.
                    mRefreshLayout.setRefreshing(false);
                }
            },1000);
        }
    };

    /**
     * SwipeRecyclerView calls this to load another page, and the request is sent after a
     * one-second delay.
     */
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore(){
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Requests whatever page nowPage holds, which only moves forward after the
                    // has-more check in the response handlers.
                    getHistoryOrder(getContext(),nowPage);

                }
            },1000);
        }
    };




}

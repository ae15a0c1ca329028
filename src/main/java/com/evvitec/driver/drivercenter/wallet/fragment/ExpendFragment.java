/*
 * Shows a paged list of records from a remote endpoint, with pull-to-refresh and
 * scroll-to-load-more, following the same flow as the all-records list but calling
 * getWalletExpenses. onCreateView sets up the views, resets the page counter and runs
 * getFirstHistoryOrder, which replaces the list; scrolling to the footer runs getHistoryOrder,
 * which appends. Each response gives a totalElements count and a content array under
 * data.detailList. The static nowPage advances only while the held items are fewer than that
 * total, and a zero total on the first load swaps the list for an empty-state image.
 */
package com.evvitec.driver.drivercenter.wallet.fragment;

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
import com.evvitec.driver.drivercenter.wallet.MyWalletRecyclerViewAdapter;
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

/**
 * 支出
 */
public class ExpendFragment extends Fragment {



    /**
     * Page length for each request; each successful page adds at most this many items to
     * mDataList.
     */
    private static final Integer PAGE_SIZE = 10;
    /**
     * Static, so shared by every instance of this class; it is reset to 0 on view creation and on
     * refresh, and incremented after each page that leaves more to fetch.
     */
    private static Integer nowPage;//当前所在页数 从 0 开始

    /**
     * Latest server total, compared with mDataList.size() to decide whether another page exists.
     */
    private int totalElements;

    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRecyclerView mRecyclerView;
    private ImageView imageViewEmptyPhotoBack;

    /**
     * Items shown by the adapter; replaced by a first-page load and extended by later pages.
     */
    private List<WalletSingleResponseBean> mDataList = new ArrayList<>();
    /**
     * Items from the latest response only; its size sets the inserted range.
     */
    private List<WalletSingleResponseBean> tempListHis = new ArrayList<>();


    private MyWalletRecyclerViewAdapter myWalletRecyclerViewAdapter;

    public ExpendFragment() {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_expend, container, false);

        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        // 添加下拉刷新监听。
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        //找到recycleview
        mRecyclerView = view.findViewById(R.id.recycler_view);
        imageViewEmptyPhotoBack = view.findViewById(R.id.imageView_empty_photo_back);
        // Reset before the first request so a new view begins at page 0 despite the static
        // counter.
        nowPage = 0;


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));// 布局管理器。


        // One view serves as footer and load-more indicator, driven by the loadMoreFinish calls
        // below.
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getActivity().getApplicationContext());
        mRecyclerView.addFooterView(loadMoreView); // 添加为Footer。
        mRecyclerView.setLoadMoreView(loadMoreView); // 设置LoadMoreView更新监听。
        mRecyclerView.setLoadMoreListener(mLoadMoreListener); // 加载更多的监听。

        myWalletRecyclerViewAdapter = new MyWalletRecyclerViewAdapter(getActivity());

        mRecyclerView.setAdapter(myWalletRecyclerViewAdapter);// 设置适配器。


        // Asynchronous; the list fills only when respoese200 runs.
        getFirstHistoryOrder(getContext(), nowPage);


        return view;
    }


    /**
     * 第一次 获取支出 数据
     */
    private void getFirstHistoryOrder(Context getContext, int nowPage) {
        // A new Retrofit client is built per call. The parameter hides the static nowPage, hence
        // ExpendFragment.nowPage in the increment.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.ridehail.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetrofitUtils = retrofit.create(HttpRetorfitUtils.class);

        // Requests page nowPage of PAGE_SIZE items, with headers from the given context.
        Call<JsonObject> jsonObjectCall = httpRetrofitUtils.getWalletExpenses(OtherUtils.httpHeaders(getContext),nowPage, PAGE_SIZE);
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Results are handled in the respoese200 override of this anonymous HttpResponse.
                new HttpResponse(response, getContext) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context getContext) {

                        Log.d("testest",response.body().getAsJsonObject("data").toString());

                        totalElements = response.body().getAsJsonObject("data").getAsJsonObject("detailList").get("totalElements").getAsInt();
                        // Zero total: the refresh container is hidden and the empty image shown.
                        if(totalElements == 0) {
                            mRefreshLayout.setVisibility(View.GONE);
                            imageViewEmptyPhotoBack.setVisibility(View.VISIBLE);
                        } else {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            imageViewEmptyPhotoBack.setVisibility(View.GONE);
                            String content = response.body().getAsJsonObject("data").getAsJsonObject("detailList").get("content").toString();
                            // fastjson parses the content array text into beans.
                            tempListHis = JSONObject.parseArray(content, WalletSingleResponseBean.class);

                            Log.d("testest", "--------"+tempListHis.toString());


                            // Clear then add, so a refresh after 30 loaded items leaves only page
                            // 0's 10.
                            mDataList.clear();
                            mDataList.addAll(tempListHis);
                            myWalletRecyclerViewAdapter.notifyDataSetChanged(mDataList);

                            // With totalElements 12, page 0 holds 10 < 12, so more is reported and
                            // nowPage becomes 1; page 1 brings 2 more, 12 is not less than 12, so
                            // loading ends.
                            if (mDataList.size() < totalElements) { //已显示的条数少于总条数时还有更多
                                mRecyclerView.loadMoreFinish(false, true); // 手动调用loadMoreFinish(isEmpty, hasMore)执行加载更多完成。 因为有更多数据
                                ExpendFragment.nowPage++;
                            }
                            else {
                                mRecyclerView.loadMoreFinish(false, false); // 手动调用loadMoreFinish(isEmpty, hasMore)执行加载更多完成。 因为没有更多数据了
                            }

                        }

                    }
                };


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The failure is passed to OtherUtils.requestFailure; the list and counter stay
                // unchanged.
                OtherUtils.requestFailure(getContext, t);
            }
        });

    }

    /**
     * 获取 支出 数据
     */
    private void getHistoryOrder(Context getContext, int nowPage) {
        // Same request as the first-page load for page nowPage, but the items are appended.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.ridehail.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetrofitUtils = retrofit.create(HttpRetorfitUtils.class);

        Call<JsonObject> jsonObjectCall = httpRetrofitUtils.getWalletExpenses(OtherUtils.httpHeaders(getContext),nowPage, PAGE_SIZE);
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, getContext) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context getContext) {

                        totalElements = response.body().getAsJsonObject("data").getAsJsonObject("detailList").get("totalElements").getAsInt();
                        // Zero total marks the footer empty with no more data; the list and its
                        // visibility are left alone.
                        if(totalElements == 0) {
                            mRecyclerView.loadMoreFinish(true, false); //没有 加载更多信息了
                        } else {
                            String content = response.body().getAsJsonObject("data").getAsJsonObject("detailList").get("content").toString();
                            tempListHis = JSONObject.parseArray(content, WalletSingleResponseBean.class);

                            mDataList.addAll(tempListHis);
                            // Start index is the old size: 20 held plus 5 new gives size 25, so
                            // rows 20 through 24 are reported.
                            myWalletRecyclerViewAdapter.notifyItemRangeInserted(mDataList.size()-tempListHis.size(), tempListHis.size());

                            if (mDataList.size() < totalElements) { //已显示的条数少于总条数时还有更多
                                mRecyclerView.loadMoreFinish(false, true); // 手动调用loadMoreFinish(isEmpty, hasMore)执行加载更多完成。 因为有更多数据
                                ExpendFragment.nowPage++;
                            }
                            else {
                                mRecyclerView.loadMoreFinish(false, false); // 手动调用loadMoreFinish(isEmpty, hasMore)执行加载更多完成。 因为没有更多数据了
                            }

                        }
                    }
                };

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                OtherUtils.requestFailure(getContext, t);
            }
        });
    }


    /**
     * 下拉刷新。
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Runs 1000 ms later via the list's message queue.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {


                    // Back to page 0 so the replacing load starts over.
                    nowPage = 0;
                    getFirstHistoryOrder(getContext(), nowPage);

                    // Spinner stops once the request is queued, before any response.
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
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Fetches the page stored in the static nowPage, already advanced by the last
                    // successful response.
                    getHistoryOrder(getContext(), nowPage);
                }
            }, 1000);
        }
    };



}

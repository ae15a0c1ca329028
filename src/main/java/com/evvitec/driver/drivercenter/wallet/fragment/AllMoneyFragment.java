/*
 * Shows a paged list of records fetched from a remote endpoint, with pull-to-refresh and
 * scroll-to-load-more. onCreateView wires the views and listeners, resets the page counter to 0
 * and calls getFirstHistoryOrder, which replaces the list. The load-more listener calls
 * getHistoryOrder, which appends the next page. Both read data.detailList.totalElements and
 * data.detailList.content from the response, parse content into WalletSingleResponseBean items,
 * and advance the static nowPage only while fewer items are held than the total; a total of 0 on
 * the first load hides the list and shows an empty-state image.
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
 * 全部金额
 */

public class AllMoneyFragment extends Fragment {

    /**
     * Page length sent with every request, so each successful page adds at most this many items to
     * mDataList before the hasMore check compares it with totalElements.
     */
    private static final Integer PAGE_SIZE = 10;
    /**
     * Static, so one counter is shared by every instance of this class; onCreateView and the
     * refresh listener reset it to 0, and each page that leaves more items to fetch increments it,
     * so it names the next page to request.
     */
    private static Integer nowPage;//当前所在页数 从 0 开始

    /**
     * Server-reported count of all items, overwritten by each response and compared with
     * mDataList.size() to decide whether more pages remain.
     */
    private int totalElements;

    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRecyclerView mRecyclerView;
    private ImageView imageViewEmptyPhotoBack;

    /**
     * Items handed to the adapter; the first-page load clears and refills it, and later pages
     * append to it.
     */
    private List<WalletSingleResponseBean> mDataList = new ArrayList<>();
    /**
     * Holds only the items parsed from the latest response; its size gives the range of newly
     * inserted rows.
     */
    private List<WalletSingleResponseBean> tempListHis = new ArrayList<>();


    private MyWalletRecyclerViewAdapter myWalletRecyclerViewAdapter;

    public AllMoneyFragment() {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_earn, container, false);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        // 添加下拉刷新监听。
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        //找到recycleview
        mRecyclerView = view.findViewById(R.id.recycler_view);
        imageViewEmptyPhotoBack = view.findViewById(R.id.imageView_empty_photo_back);
        // Reset before the first request so a newly created view starts from page 0 even though
        // the counter is static.
        nowPage = 0;


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));// 布局管理器。


        // The same view is the footer and the load-more indicator; the loadMoreFinish calls in the
        // response handlers update it and tell the list whether more loading is possible.
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getActivity().getApplicationContext());
        mRecyclerView.addFooterView(loadMoreView); // 添加为Footer。
        mRecyclerView.setLoadMoreView(loadMoreView); // 设置LoadMoreView更新监听。
        mRecyclerView.setLoadMoreListener(mLoadMoreListener); // 加载更多的监听。

        myWalletRecyclerViewAdapter = new MyWalletRecyclerViewAdapter(getActivity());
        mRecyclerView.setAdapter(myWalletRecyclerViewAdapter);// 设置适配器。




        // The request is asynchronous, so the list stays empty until respoese200 runs.
        getFirstHistoryOrder(getContext(),nowPage);









        return view;
    }


    /**
     * 第一次获取全部金额数据
     */
    private void getFirstHistoryOrder(Context getContext, int nowPage) {
        // A new Retrofit client is built on every call. The page parameter shadows the static
        // field, so the increment below must name AllMoneyFragment.nowPage explicitly.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.ridehail.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetrofitUtils = retrofit.create(HttpRetorfitUtils.class);

        // Asks for page nowPage of PAGE_SIZE items, with headers built from the given context.
        Call<JsonObject> jsonObjectCall = httpRetrofitUtils.getWalletAllInfo(OtherUtils.httpHeaders(getContext),nowPage,PAGE_SIZE);
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // The anonymous HttpResponse receives the response, and the list is updated only
                // in its respoese200 override.
                new HttpResponse(response, getContext) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context getContext) {

                        Log.d("testest",response.body().getAsJsonObject("data").toString());

                        // Total lives at data.detailList.totalElements; the page items are in the
                        // content array beside it.
                        totalElements = response.body().getAsJsonObject("data").getAsJsonObject("detailList").get("totalElements").getAsInt();
                        // A zero total means nothing to show, so the refresh container is hidden
                        // and the empty image shown in its place.
                        if(totalElements == 0) {
                            mRefreshLayout.setVisibility(View.GONE);
                            imageViewEmptyPhotoBack.setVisibility(View.VISIBLE);
                        } else {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            imageViewEmptyPhotoBack.setVisibility(View.GONE);
                            String content = response.body().getAsJsonObject("data").getAsJsonObject("detailList").get("content").toString();
                            // fastjson turns the content array text into bean objects.
                            tempListHis = JSONObject.parseArray(content, WalletSingleResponseBean.class);

                            Log.d("testest", "--------"+tempListHis.toString());


                            // Clearing first makes a refresh replace the list: after two pages (20
                            // items), a refresh leaves only the 10 items of page 0.
                            mDataList.clear();
                            mDataList.addAll(tempListHis);
                            myWalletRecyclerViewAdapter.notifyDataSetChanged(mDataList);

                            // With totalElements 25, page 0 gives 10 < 25, so more is reported and
                            // nowPage becomes 1; page 1 reaches 20 and nowPage 2; page 2 reaches
                            // 25, which is not less, so loading stops.
                            if (mDataList.size() < totalElements) { //已显示的条数少于总条数时还有更多
                                mRecyclerView.loadMoreFinish(false, true); // 手动调用loadMoreFinish(isEmpty, hasMore)执行加载更多完成。 因为有更多数据
                                AllMoneyFragment.nowPage++;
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
                // The failure goes to OtherUtils.requestFailure; the list and page counter stay
                // unchanged.
                OtherUtils.requestFailure(getContext, t);
            }
        });

    }

    /**
     * 获取全部金额数据
     */
    private void getHistoryOrder(Context getContext, int nowPage) {
        // Sends the same request as getFirstHistoryOrder for page nowPage, but the handler appends
        // the items instead of replacing the list.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.ridehail.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetrofitUtils = retrofit.create(HttpRetorfitUtils.class);

        Call<JsonObject> jsonObjectCall = httpRetrofitUtils.getWalletAllInfo(OtherUtils.httpHeaders(getContext),nowPage, PAGE_SIZE);
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, getContext) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context getContext) {

                        totalElements = response.body().getAsJsonObject("data").getAsJsonObject("detailList").get("totalElements").getAsInt();
                        // Here a zero total only marks the footer as empty with nothing more,
                        // leaving the current list and visibility as they are.
                        if(totalElements == 0) {
                            mRecyclerView.loadMoreFinish(true, false); //没有 加载更多信息了
                        } else {
                            String content = response.body().getAsJsonObject("data").getAsJsonObject("detailList").get("content").toString();
                            tempListHis = JSONObject.parseArray(content, WalletSingleResponseBean.class);

                            mDataList.addAll(tempListHis);
                            // Insert position is the old size: with 10 shown and 10 new, the size
                            // is 20, so rows 10 through 19 are reported as inserted.
                            myWalletRecyclerViewAdapter.notifyItemRangeInserted(mDataList.size()-tempListHis.size(), tempListHis.size());

                            if (mDataList.size() < totalElements) { //已显示的条数少于总条数时还有更多
                                mRecyclerView.loadMoreFinish(false, true); // 手动调用loadMoreFinish(isEmpty, hasMore)执行加载更多完成。 因为有更多数据
                                AllMoneyFragment.nowPage++;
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
            // Work runs 1000 ms later through the list's message queue.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {


                    // Resets to page 0 so the replacing first-page load starts from the beginning.
                    nowPage = 0;
                    getFirstHistoryOrder(getContext(),nowPage);

                    // Stops the spinner once the request is queued, not when its response arrives.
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

                    // Asks for the page held in the static nowPage, which the previous successful
                    // response has already advanced.
                    getHistoryOrder(getContext(),nowPage);
                }
            }, 1000);
        }
    };

}

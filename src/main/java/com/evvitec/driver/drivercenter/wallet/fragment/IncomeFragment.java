/*
 * Shows the driver's wallet income as a paged list with pull-to-refresh and load-more.
 * onCreateView resets the page counter, sets up the list and requests page 0. A refresh reloads
 * page 0 and replaces the list, while load-more requests the current page and appends to it. Both
 * paths read data.detailList.totalElements and data.detailList.content from the JSON reply and
 * compare the loaded count with the total to decide whether more pages remain. The shared state is
 * mDataList, which backs the adapter, the static nowPage counter and the last reported
 * totalElements.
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

public class IncomeFragment extends Fragment {
    /**
     * Every entry loaded so far, in display order; a first-page load clears and refills it, and
     * load-more appends to it.
     */
    private List<WalletSingleResponseBean> mDataList = new ArrayList<>();
    /**
     * The page most recently parsed from the server; its size gives the range to announce to the
     * adapter after an append.
     */
    private List<WalletSingleResponseBean> tempListHis = new ArrayList<>();
    private SwipeRefreshLayout mRefreshLayout;
    private SwipeRecyclerView mRecyclerView;
    /**
     * Total entry count from the last reply, compared with mDataList.size() to decide whether
     * another page exists.
     */
    private int totalElements;
    private MyWalletRecyclerViewAdapter myWalletRecyclerViewAdapter;
    private ImageView imageViewEmptyPhotoBack;

    private static final Integer PAGE_SIZE = 10;
    /**
     * Zero-based index of the next page to fetch, static and therefore shared by all instances. It
     * is advanced only after a page arrives and more remain; with totalElements 25, page 0 gives
     * 10 (nowPage becomes 1), page 1 gives 20 (becomes 2), and page 2 gives 25 with no increment.
     */
    private static Integer nowPage;


    public IncomeFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_income, container, false);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        imageViewEmptyPhotoBack = view.findViewById(R.id.imageView_empty_photo_back);

        // Reset before the first request so a recreated view starts again from page 0.
        nowPage = 0;

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));

        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getActivity().getApplicationContext());
        mRecyclerView.addFooterView(loadMoreView); // 添加为Footer。
        mRecyclerView.setLoadMoreView(loadMoreView); // 设置LoadMore的View。
        mRecyclerView.setLoadMoreListener(mLoadMoreListener); // 加载更多的监听。

        myWalletRecyclerViewAdapter = new MyWalletRecyclerViewAdapter(getActivity());
        mRecyclerView.setAdapter(myWalletRecyclerViewAdapter);

        // The reply arrives asynchronously, so the list is empty until the callback fills it.
        getFirstHistoryOrder(getContext(), nowPage);

        return view;
    }

    /**
     * 刷新。
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // After a 1000 ms delay, page 0 is reloaded; setRefreshing(false) runs right after the
            // request is queued, so the spinner stops before the reply arrives.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nowPage = 0;
                    getFirstHistoryOrder(getContext(), nowPage);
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
            // 加载更多的请求数据等。
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // nowPage was advanced by the previous successful reply, so this fetches the
                    // page after the last one loaded.
                    getHistoryOrder(getContext(), nowPage);
                }
            }, 1000);
        }
    };

    /**
     * Builds a Retrofit client for each call, fetches the given page and, on success, replaces the
     * whole list with it or shows the empty-state image when the server reports no entries.
     */
    private void getFirstHistoryOrder(Context context, int page) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);

        Call<JsonObject> call = httpRetorfitUtils.getWalletIncome(OtherUtils.httpHeaders(context), page, PAGE_SIZE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The anonymous HttpResponse subclass puts the success handling in respoese200;
                // this callback adds nothing else.
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest", response.body().getAsJsonObject("data").toString());
                        totalElements = response.body().getAsJsonObject("data").getAsJsonObject("detailList").get("totalElements").getAsInt();
                        // A total of 0 hides the list container and shows the empty-state image
                        // instead.
                        if (totalElements == 0) {
                            mRefreshLayout.setVisibility(View.GONE);
                            imageViewEmptyPhotoBack.setVisibility(View.VISIBLE);
                        } else {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            imageViewEmptyPhotoBack.setVisibility(View.GONE);

                            String conetntAll = response.body().getAsJsonObject("data").getAsJsonObject("detailList").get("content").toString();
                            tempListHis = JSONObject.parseArray(conetntAll, WalletSingleResponseBean.class);
                            Log.d("testest", "--------" + tempListHis.toString());
                            // Clearing before addAll makes a refresh replace the earlier pages
                            // rather than append to them.
                            mDataList.clear();
                            mDataList.addAll(tempListHis);
                            myWalletRecyclerViewAdapter.notifyDataSetChanged(mDataList);
                            // In loadMoreFinish the first flag reports empty data and the second
                            // whether more pages exist; the page counter moves on only in the
                            // has-more branch.
                            if (mDataList.size() < totalElements) {
                                mRecyclerView.loadMoreFinish(false, true);
                                nowPage++;
                            } else {
                                mRecyclerView.loadMoreFinish(false, false);
                            }
                        }
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure nowPage stays unchanged, so the next load-more requests the
                // same page again.
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    /**
     * Same request as getFirstHistoryOrder, but the parsed page is appended to mDataList instead
     * of replacing it.
     */
    private void getHistoryOrder(Context context, int page) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://app.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);

        Call<JsonObject> call = httpRetorfitUtils.getWalletIncome(OtherUtils.httpHeaders(context), page, PAGE_SIZE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        totalElements = response.body().getAsJsonObject("data").getAsJsonObject("detailList").get("totalElements").getAsInt();
                        // A zero total on a later page is reported as empty data with nothing more
                        // to load.
                        if (totalElements == 0) {
                            mRecyclerView.loadMoreFinish(true, false);
                        } else {
                            String conetntAll = response.body().getAsJsonObject("data").getAsJsonObject("detailList").get("content").toString();
                            tempListHis = JSONObject.parseArray(conetntAll, WalletSingleResponseBean.class);
                            mDataList.addAll(tempListHis);
                            // The start of the insertion is the size after appending minus the
                            // page size; with 10 entries already shown and 10 new ones, this
                            // notifies positions 10 to 19.
                            myWalletRecyclerViewAdapter.notifyItemRangeInserted(mDataList.size() - tempListHis.size(), tempListHis.size());
                            if (mDataList.size() < totalElements) {
                                mRecyclerView.loadMoreFinish(false, true); // 第二个true表示是否还有更多数据。
                                nowPage++;
                            } else {
                                mRecyclerView.loadMoreFinish(false, false);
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

/*
 * Shows the withdrawal history as a paged list with pull-to-refresh and load-more.
 * getFirstHistoryOrder fetches one page and replaces the list, or shows an empty image when the
 * server reports no records. getHistoryOrder appends the next page. Both share mDataList,
 * totalElements and the static nowPage counter, which advances only after a response shows that
 * more records remain, so the next load-more asks for the following page. Both listeners wait 1000
 * ms through postDelayed on the RecyclerView before fetching.
 */
package com.evvitec.driver.drivercenter.wallet;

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

public class WithdrawDetailActivity extends AppCompatActivity {

    private ImageView imageViewBack;
    private SwipeRefreshLayout mRefreshLayout;//刷新控件
    private SwipeRecyclerView mRecyclerView;
    private ImageView imageViewEmptyPhotoBack;
    private MyWithdrawDetailAdapter myWithdrawDetailAdapter;
    /**
     * The same list instance is handed to the adapter, so later appends only need a range-insert
     * notification instead of a full reset.
     */
    private List<AppDriverWithdrawApplication> mDataList = new ArrayList<>();//适配器列表
    private static final Integer PAGE_SIZE = 10;//每页的数据量
    /**
     * Zero-based page index shared by every instance because it is static; onCreate and refresh
     * reset it to 0.
     */
    private static Integer nowPage;//页数
    /**
     * Total record count reported by the server, compared with mDataList.size() to decide whether
     * more pages exist.
     */
    private int totalElements;//总数据量
    /**
     * Holds the most recently parsed page so its size can be used to compute the inserted range.
     */
    private List<AppDriverWithdrawApplication> tempListHis = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_detail);
        imageViewBack = findViewById(R.id.imageView_back);
        imageViewBack.setOnClickListener(v -> finish());
        //加载下拉刷新
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(mRefreshListener);
        //加载RecyclerView
        mRecyclerView = findViewById(R.id.recycler_view);
        imageViewEmptyPhotoBack = findViewById(R.id.imageView_empty_photo_back);
        // Reset before the first fetch because the static value may still hold a page number from
        // an earlier visit.
        nowPage = 0;
        //设置layoutManager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getApplicationContext());//自定义加载更多
        mRecyclerView.addFooterView(loadMoreView); // 添加为Footer。
        mRecyclerView.setLoadMoreView(loadMoreView); // 设置LoadMoreView更新监听。
        mRecyclerView.setLoadMoreListener(mLoadMoreListener); // 加载更多的监听。
        // The adapter starts empty and receives its data through setmData once the first page
        // arrives.
        myWithdrawDetailAdapter = new MyWithdrawDetailAdapter(this);
        mRecyclerView.setAdapter(myWithdrawDetailAdapter);
        getFirstHistoryOrder(getApplicationContext(), nowPage);
    }

    /**
     * Pull-to-refresh reloads from page 0 after a one-second delay. The spinner is stopped as soon
     * as the request is queued, not when its response comes back.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nowPage = 0;
                    getFirstHistoryOrder(getApplicationContext(), nowPage);
                    //关闭刷新动画
                    mRefreshLayout.setRefreshing(false);
                }
            }, 1000);
        }
    };

    /**
     * Load-more fetches whatever page nowPage currently points to; a response that finds more
     * records advances it for the next call.
     */
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getHistoryOrder(getApplicationContext(), nowPage);
                }
            }, 1000);
        }
    };

    /**
     * Loads one page and replaces the whole list. It is used for the first load and for every
     * refresh, always with page 0.
     */
    private void getFirstHistoryOrder(Context context, int page) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://driver.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.getWithdrawList(OtherUtils.httpHeaders(context), page, PAGE_SIZE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest",response.body().getAsJsonObject("data").toString());
                        // Expects a body shaped like {data: {totalElements, content: [...]}}.
                        totalElements = response.body().getAsJsonObject("data").get("totalElements").getAsInt();
                        // Zero records hides the list and its refresh layout and shows the
                        // empty-state image instead.
                        if (totalElements == 0) {
                            mRefreshLayout.setVisibility(View.GONE);
                            imageViewEmptyPhotoBack.setVisibility(View.VISIBLE);
                        } else {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            imageViewEmptyPhotoBack.setVisibility(View.GONE);
                            String content = response.body().getAsJsonObject("data").get("content").toString();
                            // The content array is turned back into a JSON string and parsed with
                            // fastjson into withdrawal records.
                            tempListHis = JSONObject.parseArray(content, AppDriverWithdrawApplication.class);
                            Log.d("testest", "--------" + tempListHis.toString());
                            // Clearing before adding makes a refresh replace the old rows instead
                            // of duplicating them.
                            mDataList.clear();
                            mDataList.addAll(tempListHis);
                            myWithdrawDetailAdapter.setmData(mDataList);
                            //加载更多状态
                            if (mDataList.size() < totalElements) {
                                // In loadMoreFinish the first argument false marks the data as not
                                // empty, and the second tells the footer whether more can be
                                // loaded.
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
                OtherUtils.requestFailure(context, t);
            }
        });
    }

    /**
     * Appends the requested page to the existing list without clearing it; it is only called from
     * the load-more listener.
     */
    private void getHistoryOrder(Context context, int page) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://driver.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        HttpRetorfitUtils httpRetorfitUtils = retrofit.create(HttpRetorfitUtils.class);
        Call<JsonObject> call = httpRetorfitUtils.getWithdrawList(OtherUtils.httpHeaders(context), page, PAGE_SIZE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        totalElements = response.body().getAsJsonObject("data").get("totalElements").getAsInt();
                        // A zero total while loading more ends paging and passes dataEmpty as true
                        // to the footer.
                        if (totalElements == 0) {
                            mRecyclerView.loadMoreFinish(true, false);
                        } else {
                            String content = response.body().getAsJsonObject("data").get("content").toString();
                            tempListHis = JSONObject.parseArray(content, AppDriverWithdrawApplication.class);
                            mDataList.addAll(tempListHis);
                            //刷新列表
                            myWithdrawDetailAdapter.notifyItemRangeInserted(mDataList.size() - tempListHis.size(), tempListHis.size());
                            //加载更多状态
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
                OtherUtils.requestFailure(context, t);
            }
        });
    }
}

/*
 * A footer for SwipeRecyclerView that switches between a spinner, an end-of-list message, a
 * tap-to-load prompt and error text as the list calls its LoadMoreView callbacks. The load
 * listener is held only from onWaitToLoadMore until onLoading or onLoadFinish clears it, so a tap
 * starts loading only while a listener is held.
 */
package com.evvitec.driver.myview.loadmoreview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

//列表底部的加载更多：加载中 / 没有更多数据 / 点击加载更多
public class DefineLoadMoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {

    private final ProgressBar progressBar;
    private final TextView textViewMessage;
    private SwipeRecyclerView.LoadMoreListener loadMoreListener;

    public DefineLoadMoreView(Context context) {
        super(context);
        // 12 dp in pixels, used for the padding; the spinner is twice this size.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setPadding(padding, padding, padding, padding);
        // Hidden until the list reports its first state.
        setVisibility(GONE);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(padding * 2, padding * 2));
        textViewMessage = new TextView(context);
        textViewMessage.setTextColor(Color.GRAY);
        textViewMessage.setPadding(padding, 0, 0, 0);
        addView(textViewMessage);
        setOnClickListener(this);
    }

    @Override
    public void onLoading() {
        // Clearing the listener means taps during loading cannot start a second load.
        loadMoreListener = null;
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        textViewMessage.setText("正在加载...");
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        loadMoreListener = null;
        if (hasMore) {
            // INVISIBLE keeps the footer's layout space while hiding it, unlike GONE.
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            // dataEmpty picks between the empty-list message and the end-of-list message.
            textViewMessage.setText(dataEmpty ? "暂无数据" : "没有更多数据啦");
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textViewMessage.setText("点击加载更多");
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        // The listener is left as it was, so a tap after an error starts loading only if a
        // listener is still held.
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textViewMessage.setText(errorMessage);
    }

    //等待加载（或加载出错）时点击触发加载更多
    @Override
    public void onClick(View v) {
        if (loadMoreListener != null) {
            // Copied first, because onLoading nulls the field before onLoadMore is called.
            SwipeRecyclerView.LoadMoreListener listener = loadMoreListener;
            onLoading();
            listener.onLoadMore();
        }
    }
}

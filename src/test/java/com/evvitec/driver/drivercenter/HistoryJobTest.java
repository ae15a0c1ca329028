/*
 * Opens the history screen from the main drawer and takes it through paging, pull-to-refresh,
 * opening an order and switching tabs. Its static helpers are shared with SettingJobTest and
 * WalletJobTest. They walk the shown view tree, advance Robolectric's main looper on the fake
 * clock, and find the first shown SwipeRecyclerView. The test turns on real view animations and
 * draw traversals, and the @After method turns both off so later tests run with the defaults.
 */
package com.evvitec.driver.drivercenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvitec.driver.AppTest;
import com.evvitec.driver.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class HistoryJobTest extends AppTest {

    /**
     * Runs only the main-looper tasks that fall due within ms of fake time. It does not wait for
     * work on other threads.
     */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets a frame pass; layout requests left stuck in the pager's pages (fake clock vs. real replies) go up again. */
    static void frame(Activity a) {
        views(a.getWindow().getDecorView(), View.class, new ArrayList<>()).stream().filter(View::isLayoutRequested).forEach(View::requestLayout);
        later(20);
    }

    /**
     * Lets a frame pass first, so text bound just now is laid out before it is read.
     */
    static boolean sees(Activity a, String text) {
        frame(a);
        return texts(a).contains(text);
    }

    /**
     * Walks depth-first, adding each view before its children. Children of a hidden view are still
     * visited but dropped, because isShown is false for them too.
     */
    static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v) && v.isShown()) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /**
     * Unlike findViewById, this finds an id only among views that are shown.
     */
    static boolean shown(Activity a, int id) {
        frame(a);
        return views(a.getWindow().getDecorView(), View.class, new ArrayList<>()).stream().anyMatch(v -> v.getId() == id);
    }

    /**
     * Returns the first shown SwipeRecyclerView in walk order, and throws
     * IndexOutOfBoundsException if none is shown.
     */
    static SwipeRecyclerView list(Activity a) {
        return views(a.getWindow().getDecorView(), SwipeRecyclerView.class, new ArrayList<>()).get(0);
    }

    /** Rows of the shown list, without its load-more footer. */
    static int rows(Activity a) {
        // For example, 11 adapter items give 10 rows.
        return list(a).getAdapter().getItemCount() - 1;
    }

    static void toEnd(Activity a) {
        // Position rows(a) is the footer, so this scrolls to the very end. The 3 seconds of fake
        // time cover the scroll and the load-more it triggers.
        list(a).smoothScrollToPosition(rows(a));
        later(3000);
    }

    static void tab(Activity a, int i) {
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(i).view.performClick();
        later(1000);
    }

    static Activity drawer(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return next(main);
    }

    @After
    public void drawLikeBefore() {
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void historyPagesRefreshesAndOpensAnOrder() {
        ShadowView.setUseRealViewAnimations(true); // the pull-to-refresh spinner calls back when its animation ends
        ShadowView.setUseRealDrawTraversals(true);
        Activity history = drawer(login(RIDE), R.id.single_1);
        // Pages hold 10 orders: 10, then 20 after one load-more, then 22 when the last page brings
        // 2.
        waitUntil(() -> rows(history) == 10);
        toEnd(history);
        waitUntil(() -> rows(history) == 20);
        toEnd(history);
        waitUntil(() -> rows(history) == 22);
        toEnd(history);
        assertTrue(sees(history, "没有更多数据啦"));
        list(history).scrollToPosition(0);
        later(100);
        // The swipe goes to the list's parent, which is the pull-to-refresh layout.
        View refresh = (View) list(history).getParent();
        long t = SystemClock.uptimeMillis();
        // Sends twelve events at 10 ms steps: a down at y=50, ten moves 60 px apart, and an up at
        // y=710, which is a long downward pull.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, 50 + i * 60, 0));
        }
        later(3000);
        // A refresh reloads from the first page, so the count drops back to 10.
        waitUntil(() -> rows(history) == 10);
        later(100);
        list(history).findViewHolderForAdapterPosition(0).itemView.performClick();
        String detail = texts(next(history));
        assertTrue(detail, detail.contains("订单编号：R0101") && detail.contains("已支付") && detail.contains("尾号：1101"));
        tab(history, 1);
        waitUntil(() -> sees(history, "淮河路步行街"));
        // The second tab lists only unpaid orders, and the third lists only cancelled ones.
        assertTrue(texts(history).contains("未支付") && !texts(history).contains("已支付"));
        tab(history, 2);
        waitUntil(() -> sees(history, "瑶海万达广场"));
        assertTrue(texts(history).contains("已取消") && !texts(history).contains("淮河路步行街"));
    }
}

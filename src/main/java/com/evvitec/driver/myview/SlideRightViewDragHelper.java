/*
 * A FrameLayout whose last child is a horizontal thumb. ViewDragHelper captures only that child
 * and keeps it between the left padding and the right end. On release, the listener is called if
 * the thumb is within half its width of the right end, and the thumb then animates back to the
 * left one frame at a time through settleRunnable. Both onInterceptTouchEvent and onTouchEvent
 * route touches into the helper.
 */
package com.evvitec.driver.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

//右滑确认条：最后一个子 View 为滑块，拖到最右端松手触发 OnReleasedListener，然后滑块回到左端
public class SlideRightViewDragHelper extends FrameLayout {

    public interface OnReleasedListener {
        void onReleased();
    }

    private final ViewDragHelper dragHelper;
    private View thumb;
    private OnReleasedListener onReleasedListener;
    //滑块回弹动画，逐帧推进
    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SlideRightViewDragHelper.this, this);
            }
        }
    };

    public SlideRightViewDragHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1.0 is the helper's normal touch-slop scaling.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the thumb can be dragged. Touches on other children are not captured.
                return child == thumb;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Example: width 600, left and right padding 20, thumb 100 gives a right end of
                // 480. left=-5 clamps to 20, and left=700 clamps to 480.
                return Math.max(getPaddingLeft(), Math.min(left, rightEnd(child)));
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                // Returning the current top locks vertical movement.
                return child.getTop();
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A nonzero range lets the helper treat horizontal movement as a drag. In the
                // example above it is 460.
                return rightEnd(child) - getPaddingLeft();
            }

            @Override
            public void onViewReleased(@NonNull View child, float xvel, float yvel) {
                //滑块距右端不足半个滑块宽度即视为到达
                if (child.getLeft() >= rightEnd(child) - child.getWidth() / 2 && onReleasedListener != null) {
                    onReleasedListener.onReleased();
                }
                // settleCapturedViewAt returns true when the thumb is not already at the left,
                // meaning frames must be driven by settleRunnable.
                if (dragHelper.settleCapturedViewAt(getPaddingLeft(), child.getTop())) {
                    ViewCompat.postOnAnimation(SlideRightViewDragHelper.this, settleRunnable);
                }
            }
        });
    }

    private int rightEnd(View child) {
        // Depends on the laid-out width. Before layout, getWidth() is 0 and the result is
        // negative.
        return getWidth() - getPaddingRight() - child.getWidth();
    }

    public void setOnReleasedListener(OnReleasedListener onReleasedListener) {
        this.onReleasedListener = onReleasedListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taken after inflation so the XML children exist. With no children, getChildAt(-1)
        // returns null and nothing can be captured.
        thumb = getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true claims the whole gesture, so move and up events keep reaching the helper.
        return true;
    }
}

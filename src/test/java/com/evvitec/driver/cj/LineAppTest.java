package com.evvitec.driver.cj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvitec.driver.AppTest;
import com.evvitec.driver.R;

import cn.jpush.android.api.JPushInterface;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Intercity driver's gestures shared by the line job tests. */
public abstract class LineAppTest extends AppTest {

    /** Logs the line driver in and puts them online on the given line of the select dialog. */
    protected Activity online(int line) {
        // Logs in as the line driver, not the ride driver used elsewhere.
        Activity main = login(LINE);
        click(main, R.id.button_online);
        // The line dialog may only appear after the click returns, so this waits for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        row(ShadowDialog.getLatestDialog().findViewById(R.id.select_recyclerview), line).findViewById(R.id.button_select).performClick();
        waitUntil(() -> main.findViewById(R.id.button_doing).isShown());
        return main;
    }

    /** Opens the order pool from the main screen. */
    protected static Activity pool(Activity main) {
        row(main.findViewById(R.id.index_recyclerview), 0).findViewById(R.id.textView_btn3).performClick();
        Activity pool = next(main);
        waitUntil(() -> ((RecyclerView) pool.findViewById(R.id.recyclerview)).getAdapter() != null);
        return pool;
    }

    /** Grabs the pool order at this row after confirming. */
    protected static void grab(Activity pool, int at) {
        row(pool.findViewById(R.id.recyclerview), at).findViewById(R.id.button_pick).performClick();
        // Picking opens a confirm dialog. The order is only grabbed once that dialog is answered
        // yes.
        answer(true);
    }

    /** Takes the first pool order and opens its take-clients screen from the main screen's undone order. */
    protected Activity takeClients(Activity main) {
        Activity pool = pool(main);
        grab(pool, 0);
        RecyclerView index = main.findViewById(R.id.index_recyclerview);
        // Two items means the summary row at position 0 plus the grabbed order at position 1.
        waitUntil(() -> index.getAdapter().getItemCount() == 2);
        row(index, 1).performClick();
        Activity take = next(main);
        waitUntil(() -> ((RecyclerView) take.findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 1);
        place(31.8206, 117.2272);
        return take;
    }

    protected static void answer(boolean yes) {
        // Waits for an AlertDialog specifically, because the latest dialog may be of another kind.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Hands a push payload to the JPush receiver as the SDK does. */
    protected void push(String payload) {
        // Goes through a package-limited broadcast, so the app's registered receiver handles it
        // the way a real push would arrive.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, payload));
        idle();
    }

    /** Lays the list out and returns the row at this adapter position. */
    protected static View row(View list, int at) {
        RecyclerView rv = (RecyclerView) list;
        // The list is laid out by hand at a fixed 1080 x 6000. Only rows within that height get a
        // view holder; for a position beyond it, findViewHolderForAdapterPosition returns null and
        // the next call throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(at).itemView;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Drags the slider's thumb (its last child) to the right end and lets go. */
    protected static void slide(ViewGroup slider) {
        View thumb = slider.getChildAt(slider.getChildCount() - 1);
        // Here the thumb's top is added, so y is measured inside the slider.
        float x = thumb.getLeft() + thumb.getWidth() / 2f, y = thumb.getTop() + thumb.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * slider.getWidth() / 10f, y, 0));
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + slider.getWidth(), y, 0));
        idle();
    }

    /** What the last speech engine said once it is ready. */
    protected static String spoken() {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The app's init listener is fired with SUCCESS by hand, so anything it says on readiness
        // is spoken before the text is read.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts.getLastSpokenText();
    }
}

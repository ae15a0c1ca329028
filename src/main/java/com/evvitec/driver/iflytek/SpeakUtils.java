/*
 * Wraps one system TextToSpeech engine and holds at most one text until the engine reports that it
 * is ready.
 */
package com.evvitec.driver.iflytek;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

//语音播报，使用系统 TextToSpeech；引擎初始化完成前的播报在完成后补播
public class SpeakUtils {

    private final TextToSpeech textToSpeech;
    private boolean ready;
    private String pending;

    public SpeakUtils(Context context) {
        textToSpeech = new TextToSpeech(context, status -> {
            // Any status other than SUCCESS leaves ready false, so later texts stay pending and
            // are never spoken.
            ready = status == TextToSpeech.SUCCESS;
            if (!ready) {
                Log.e("testest", "语音引擎初始化失败：" + status);
            }
            speakPending();
        });
    }

    public void startSpeaking(String text) {
        // Only the latest text is kept: a second call before the engine is ready replaces the
        // first.
        pending = text;
        speakPending();
    }

    public void stopSpeaking() {
        pending = null;
        if (ready) {
            textToSpeech.stop();
        }
    }

    private void speakPending() {
        //构造函数内同步回调时 textToSpeech 尚未赋值
        if (ready && textToSpeech != null && pending != null) {
            textToSpeech.setLanguage(Locale.CHINA);
            // QUEUE_FLUSH cuts off any speech still playing.
            textToSpeech.speak(pending, TextToSpeech.QUEUE_FLUSH, null, "speak");
            pending = null;
        }
    }
}

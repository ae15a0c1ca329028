/*
 * Records microphone audio as AMR narrowband in a 3GPP container to a file whose path is fixed
 * when the object is constructed, then uploads that file as a multipart form field. Calls are
 * expected in the order startRecord, stopRecord, uploadRecord. The recorder and the output stream
 * opened in startRecord are released only by stopRecord. Results are reported only through logs
 * and the shared request-failure toast.
 */
package com.evvitec.driver.myutil;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.google.gson.JsonObject;
import com.evvitec.driver.retrofit.HttpResponse;
import com.evvitec.driver.retrofit.HttpRetorfitUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//行程录音：麦克风录制到应用目录下的 .3gp 文件，结束后上传
public class MediaRecorderUtils {

    private final Context context;
    private final String mFileName;
    private MediaRecorder mediaRecorder;
    private FileOutputStream outputStream;

    public MediaRecorderUtils(Context context) {
        this.context = context;
        // The millisecond timestamp gives each instance its own file name. Two instances created
        // in the same millisecond would share one path.
        mFileName = new File(context.getFilesDir(), "record_" + System.currentTimeMillis() + ".3gp").getAbsolutePath();
    }

    public String getmFileName() {
        return mFileName;
    }

    public void startRecord() {
        try {
            // Opens the file (creating or truncating it) before the recorder exists. The recorder
            // then writes through this stream's file descriptor.
            outputStream = new FileOutputStream(mFileName);
            mediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, output format, encoder, output file,
            // prepare, then start. Reordering these calls throws IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(outputStream.getFD());
            mediaRecorder.prepare();
            mediaRecorder.start();
            Log.d("testest", "开始录音：" + mFileName);
        } catch (IOException | RuntimeException e) {
            Log.e("testest", "录音启动失败", e);
        }
    }

    public void stopRecord() {
        if (mediaRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // when it is called right after start. Catching it lets release and the stream
                // close still run.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e("testest", "录音停止失败", e);
            }
            mediaRecorder.release();
            // Nulling the field makes a second stopRecord skip the recorder part.
            mediaRecorder = null;
        }
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //以 name 为文件名上传录音
    public void uploadRecord(String name) {
        // The file is read when the request is sent, not here, so the recording should already be
        // stopped.
        RequestBody body = RequestBody.create(new File(mFileName), MediaType.parse("audio/3gpp"));
        // The server receives the file under the form field "file" with the given name, not the
        // local record_ file name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", name, body);
        // A new Retrofit client is built on every call. The headers carry the stored token.
        Call<JsonObject> call = new Retrofit.Builder()
                .baseUrl("https://api.ridehail.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HttpRetorfitUtils.class)
                .uploadRecord(OtherUtils.httpHeaders(context), part);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The anonymous HttpResponse only overrides respoese200 to log the upload. How the
                // response status is interpreted is decided inside HttpResponse.
                new HttpResponse(response, context) {
                    @Override
                    public void respoese200(Response<JsonObject> response, Context context) {
                        Log.d("testest", "录音上传成功：" + name);
                    }
                };
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached when no HTTP response was obtained at all. The failure is logged and
                // shown as a toast.
                OtherUtils.requestFailure(context, t);
            }
        });
    }
}

/*
 * Subclasses get their success handler called from this constructor, so creating one is what
 * processes a reply, and overriding the error handler replaces the default toast. When the error
 * body is missing, is not a JSON object or has no usable "message", the text falls back to the
 * HTTP reason phrase.
 */
package com.evvitec.driver.retrofit;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evvitec.driver.myutil.ToastUtils;

import retrofit2.Response;

/**
 * Handles a reply as soon as it is created: HTTP 200 with a body goes to respoese200, anything
 * else to respoeseErroerMessage with the "message" of the error body.
 */
public abstract class HttpResponse {

    /**
     * Both handlers run before any subclass field initializer or constructor body, so they cannot
     * rely on subclass state set there.
     */
    public HttpResponse(Response<JsonObject> response, Context context) {
        if (response.code() == 200 && response.body() != null) {
            respoese200(response, context);
        } else {
            respoeseErroerMessage(response, context, errorMessage(response));
        }
    }

    public abstract void respoese200(Response<JsonObject> response, Context context);

    public void respoeseErroerMessage(Response<JsonObject> response, Context context, String message) {
        ToastUtils.show(context, message);
    }

    private static String errorMessage(Response<JsonObject> response) {
        try {
            if (response.errorBody() != null) {
                JsonElement message = JsonParser.parseString(response.errorBody().string()).getAsJsonObject().get("message");
                if (message != null && !message.isJsonNull()) {
                    return message.getAsString();
                }
            }
        } catch (Exception e) {
            Log.d("testest", "error body: " + e);
        }
        return response.message();
    }
}

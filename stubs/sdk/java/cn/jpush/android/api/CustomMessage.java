// Stand-in for the JPush SDK: a custom (pass-through) message; message holds the backend's payload.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;

    public CustomMessage(String message) {
        this.message = message;
    }
}

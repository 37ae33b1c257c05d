/*
 * Records an incoming intent's data URI and then returns to the app's own launch activity.
 * onCreate saves the URI in static state, passes it once to any callback set through setCallback,
 * and posts itself to a static handler that starts the package's launch intent and finishes this
 * activity.
 */
package jp.valrotra.seed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class IntentInterceptActivity extends Activity {

    /**
     * Shared across instances; it keeps the earlier value when a new intent carries no data.
     */
    private static String intentUri;

    private static class startActivityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Activity activity = (Activity) msg.obj;
            if (activity != null) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getApplication().getPackageName());
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    private static startActivityHandler handler = new startActivityHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();

        if (uri != null) {
            intentUri = uri.toString();
        }

        // One-shot: the callback is cleared after it fires, so each setCallback call delivers at
        // most one URI.
        if (callbackHandler != null) {
            callbackHandler.onIntentReceive(intentUri);
            callbackHandler = null;
        }

        Message msg = new Message();
        msg.obj = this;
        handler.sendMessageDelayed(msg, 10);
    }

    /**
     * The back key does nothing, so this activity leaves only through the handler's relaunch and
     * finish.
     */
    @Override
    public void onBackPressed() {
        // ignore
    }

    public static String getIntentUri() {
        return intentUri;
    }

    private static IOnIntentReceive callbackHandler;

    /**
     * Resets the stored URI, so getIntentUri reads null until a later intent with data arrives.
     */
    public static void setCallback(IOnIntentReceive callback) {
        callbackHandler = callback;
        intentUri = null;
    }
}

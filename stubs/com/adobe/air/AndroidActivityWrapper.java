// Stand-in for the Adobe AIR runtime's AndroidActivityWrapper: it knows the AIR application's
// activity and hands that activity's results on to the registered listeners.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidActivityWrapper {
    private static final AndroidActivityWrapper wrapper = new AndroidActivityWrapper();

    private final List<IAIROKActivityResultCallback> listeners = new CopyOnWriteArrayList<IAIROKActivityResultCallback>();
    private Activity activity;

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return wrapper;
    }

    public Activity getActivity() {
        return activity;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addActivityResultListener(IAIROKActivityResultCallback listener) {
        listeners.add(listener);
    }

    public void removeActivityResultListener(IAIROKActivityResultCallback listener) {
        listeners.remove(listener);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IAIROKActivityResultCallback listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}

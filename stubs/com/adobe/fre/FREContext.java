// Stand-in for the Adobe AIR runtime's FREContext: the native side of an ActionScript
// ExtensionContext. Status events are kept in order in events, where the host reads what
// ActionScript would receive.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class FREContext {

    /** A StatusEvent as ActionScript receives it. */
    public static class StatusEvent {
        public final String code;
        public final String level;

        StatusEvent(String code, String level) {
            this.code = code;
            this.level = level;
        }

        @Override
        public String toString() {
            return level + " " + code;
        }
    }

    public final BlockingQueue<StatusEvent> events = new LinkedBlockingQueue<StatusEvent>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    /** The AIR application's activity. */
    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    /** Resolves "type.name" among the application's resources; 0 when there is none. */
    public int getResourceId(String resourceName) {
        Activity activity = getActivity();
        int dot = resourceName.indexOf('.');
        return activity.getResources().getIdentifier(resourceName.substring(dot + 1), resourceName.substring(0, dot), activity.getPackageName());
    }

    public void dispatchStatusEventAsync(String code, String level) {
        events.add(new StatusEvent(code, level));
    }
}

/*
 * AIR native extension entry point that keeps one shared context in a static field and offers
 * static logging and resource helpers. Logging goes through Android Log under a changeable tag and
 * only while the enabled flag is set; other classes read context availability and resource ids
 * through the same static state.
 */
package com.solderix.extension;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.solderix.ane.AndroidExtensionContext;

public class AndroidExtension implements FREExtension {

    private static FREContext extContext;
    private static String logTag = AndroidExtension.class.getSimpleName();
    /**
     * Checked by every log method; setLogEnabled switches all of them at once.
     */
    private static Boolean logEnabled = true;  //ENABLED OR NOT LOGS

    @Override
    public FREContext createContext(String extId) {
        // The context is built lazily and reused, so every createContext call returns the same
        // instance until dispose clears it.
        if (AndroidExtension.extContext == null) {
            AndroidExtension.extContext = new AndroidExtensionContext();
        }
        return AndroidExtension.extContext;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void dispose() {
        if(AndroidExtension.extContext != null) {
            AndroidExtension.extContext.dispose();
            // Clearing the field makes getIsExtensionContextAvailable report false and
            // getResourceId return 0 until a new context is created.
            AndroidExtension.extContext = null;
        }
    }


    public static void logDebug(String message) {
        if (logEnabled) {
            Log.d(logTag, message);
        }
    }

    public static void logInfo(String message) {
        if (logEnabled) {
            Log.i(logTag, message);
        }
    }

    public static void logWarn(String message) {
        if (logEnabled) {
            Log.w(logTag, message);
        }
    }

    public static void logError(String message) {
        if (logEnabled) {
            Log.e(logTag, message);
        }
    }

    public static void setLogTag(String tag) {
        AndroidExtension.logTag = tag;
    }

    public static void setLogEnabled(Boolean logsEnabled) {
        AndroidExtension.logEnabled = logsEnabled;
    }

    /**
     * Lets code running outside an AIR call, such as the push service, check whether the extension
     * context exists.
     */
    public static Boolean getIsExtensionContextAvailable() {
        return AndroidExtension.extContext != null;
    }

    /**
     * Delegates the lookup by name to the shared context; returns 0 when no context exists, before
     * createContext or after dispose.
     */
    public static int getResourceId(String resId) {
        if (AndroidExtension.extContext != null) {
            return AndroidExtension.extContext.getResourceId(resId);
        } else {
            return 0;
        }
    }
}

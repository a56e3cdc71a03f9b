/*
 * Extension function that reports to AIR whether the device has an active, connected network,
 * returned as an AIR boolean.
 */
package com.solderix.ane.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.solderix.ane.AndroidExtension;

public class IsNetworkConnected implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;

        try {
            boolean isConnected = false;

            ConnectivityManager cm = (ConnectivityManager) context.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // With no active network the info is null, so the result stays false.
            if (info != null) {
                isConnected = info.isConnected();
            }

            result = FREObject.newObject(isConnected);
        }
            catch(Exception e) {
            // On an exception the result remains null, so the caller gets null rather than false.
            AndroidExtension.logError("IsNetworkConnected: " + e.toString());
        }

        return result;
    }
}

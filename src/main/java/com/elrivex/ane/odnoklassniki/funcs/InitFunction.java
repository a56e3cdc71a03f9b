/*
 * Extension function that sets up the Odnoklassniki SDK from an app id and app key sent by the AIR
 * side, stores the app id for the login redirect, and reports the outcome as an init_success or
 * init_error status event.
 */
package com.elrivex.ane.odnoklassniki.funcs;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elrivex.ane.odnoklassniki.OdnoklassnikiExtension;

import ru.ok.android.sdk.Odnoklassniki;

public class InitFunction implements FREFunction {
    private static final String TAG = InitFunction.class.getSimpleName();

    private static final String INIT_SUCCESS = "init_success";
    private static final String INIT_ERROR = "init_error";

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            // Two string arguments are required; a missing or non-string argument throws here and
            // is reported through the catch as init_error.
            String appId = freObjects[0].getAsString();
            String appKey = freObjects[1].getAsString();

            Odnoklassniki.createInstance(freContext.getActivity(), appId, appKey);
            Log.i(TAG, "init success");
            // The id is stored only after createInstance returned, so a failed init never sets the
            // id used for the login redirect.
            OdnoklassnikiExtension.initAppId(appId);
            freContext.dispatchStatusEventAsync("", INIT_SUCCESS);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // String.valueOf turns a null exception message into the text "null", so the event
            // always carries a code string.
            freContext.dispatchStatusEventAsync(String.valueOf(e.getMessage()), INIT_ERROR);
        }

        return null;
    }
}

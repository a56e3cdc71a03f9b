/*
 * Extension function that clears stored Odnoklassniki tokens and reports logout_success, or
 * logout_error with the exception message if anything here throws.
 */
package com.elrivex.ane.odnoklassniki.funcs;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import ru.ok.android.sdk.Odnoklassniki;

public class LogoutFunction implements FREFunction {
    private static final String TAG = LogoutFunction.class.getSimpleName();

    private static final String LOGOUT_SUCCESS = "logout_success";
    private static final String LOGOUT_ERROR = "logout_error";

    @Override
    public FREObject call(FREContext freContext, FREObject[] freObjects) {
        try {
            Odnoklassniki.getInstance().clearTokens();
            // The success event is sent only after clearTokens returned without throwing.
            freContext.dispatchStatusEventAsync("", LOGOUT_SUCCESS);
            Log.i(TAG, "logout success");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            freContext.dispatchStatusEventAsync(e.getMessage(), LOGOUT_ERROR);
        }

        return null;
    }
}

/*
 * Extension function that starts Odnoklassniki OAuth login and reports its result back to AIR.
 * call reads scope and auth type, registers itself for activity results, launches authorization
 * and shows a progress dialog; onActivityResult later turns the OAuth result into a success, error
 * or canceled status event, unregisters itself and removes the dialog.
 */
package com.elrivex.ane.odnoklassniki.funcs;

import android.app.Activity;
import android.content.Intent;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.IAIROKActivityResultCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elrivex.ane.odnoklassniki.OdnoklassnikiExtension;
import com.elrivex.ane.odnoklassniki.control.progress.ProgressBarWrapper;

import org.json.JSONObject;

import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.OkListener;
import ru.ok.android.sdk.util.OkAuthType;

public class LoginFunction implements FREFunction, IAIROKActivityResultCallback {

    private static final String ON_LOGIN_SUCCESS = "on_login_success";
    private static final String ON_LOGIN_CANCELED = "on_login_canceled";
    private static final String ON_LOGIN_ERROR = "on_login_error";

    private ProgressBarWrapper progressBarWrapper;

    /**
     * Events go through the extension's shared context rather than the one given to call, because
     * results arrive later in a callback that has no context argument.
     */
    private void complete(String event, String message) {
        OdnoklassnikiExtension.getContext().dispatchStatusEventAsync(message, event);
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        String scope;
        try {
            // A missing or unreadable first argument falls back to the SET_STATUS scope.
            scope = args[0].getAsString();
        } catch (Exception e) {
            e.printStackTrace();
            scope = "SET_STATUS";
        }

        OkAuthType type;
        try {
            // valueOf needs the exact name of an OkAuthType constant; any other text, null or a
            // missing argument falls back to ANY.
            type = OkAuthType.valueOf(args[1].getAsString());
        } catch (Exception e) {
            e.printStackTrace();
            type = OkAuthType.ANY;
        }

        String redirectUrl = "okauth://ok" + OdnoklassnikiExtension.getAppId();

        // The listener is added before authorization starts so the activity result is delivered to
        // onActivityResult.
        AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityResultListener(this);
        Odnoklassniki.getInstance().requestAuthorization(context.getActivity(), redirectUrl, type, scope);

        Activity activity = context.getActivity();
        int style = context.getResourceId("style.TransparentDialog");
        // Kept in a field so onActivityResult can remove the same dialog once the result arrives.
        progressBarWrapper = new ProgressBarWrapper();
        progressBarWrapper.create(activity, style);
        progressBarWrapper.show();

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, and this listener stays registered until an
        // OAuth result comes in.
        if (Odnoklassniki.getInstance().isActivityRequestOAuth(requestCode)) {
            if (resultCode == Activity.RESULT_OK) {
                Odnoklassniki.getInstance().onAuthActivityResult(requestCode, resultCode, data, new OkListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        complete(ON_LOGIN_SUCCESS, jsonObject.toString());
                    }

                    @Override
                    public void onError(String error) {
                        complete(ON_LOGIN_ERROR, error);
                    }
                });
            } else {
                // Any result code other than RESULT_OK is reported as a cancellation with a fixed
                // message.
                complete(ON_LOGIN_CANCELED, "canceled by user");
            }
            // Unregistering stops this instance from receiving later activity results.
            AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityResultListener(this);
            progressBarWrapper.delete();
        }
    }
}

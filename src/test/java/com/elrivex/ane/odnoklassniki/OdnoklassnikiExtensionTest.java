/*
 * Drives one OK context per test against a started AIR activity and checks the status events it
 * queues. Each event's level is read as its name and its code as its data. The login helper chains
 * the setup: it inits with a key, consumes init_success, calls login, then hands back the intent
 * started for a result. Each test answers that intent with receiveResult.
 */
package com.elrivex.ane.odnoklassniki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.TypedValue;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ru.ok.android.sdk.OkAuthActivity;
import ru.ok.android.sdk.Odnoklassniki;
import ru.ok.android.sdk.util.OkAuthType;

/**
 * The OK extension's functions as AIR calls them. The test plays the OK authorization's part: it
 * reads the started intent and hands the result to the AIR activity.
 */
@RunWith(RobolectricTestRunner.class)
public class OdnoklassnikiExtensionTest {
    private static final String APP_ID = "512000123456";

    /**
     * There is one extension per test instance, and tearDown disposes it after each test.
     */
    private final OdnoklassnikiExtension extension = new OdnoklassnikiExtension();
    private Activity activity;
    private FREContext context;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppEntry.class).setup().get();
        extension.initialize();
        context = extension.createContext("");
    }

    @After
    public void tearDown() {
        extension.dispose();
    }

    /**
     * Wraps each string as an FREObject and drops the function's return value, because these tests
     * read only events.
     */
    private void call(String name, String... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = new FREObject(args[i]);
        }
        context.getFunctions().get(name).call(context, objects);
    }

    private String event(String level) {
        // With no event queued, poll gives null and reading its level fails the test.
        FREContext.StatusEvent event = context.events.poll();
        assertEquals(level, event.level);
        return event.code;
    }

    /** Starts the login and gives the intent that it started for a result. */
    private ShadowActivity.IntentForResult login(String authType) {
        call("init", APP_ID, "CBAFJIICEBABABABA");
        event("init_success");
        // The second argument is the auth type name, which login parses; the fallback test shows
        // what an unknown name does.
        call("login", "VALUABLE_ACCESS", authType);
        // Login shows a dialog while the authorization runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void initDispatchesSuccessOrAnErrorWithoutKey() {
        // Without a key init reports init_error; with the key it reports init_success.
        call("init", APP_ID);
        event("init_error");
        call("init", APP_ID, "CBAFJIICEBABABABA");
        event("init_success");
    }

    @Test
    public void loginSuccessDispatchesTheJsonStoresTheTokenAndCleansUp() throws Exception {
        ShadowActivity.IntentForResult request = login("WEBVIEW_OAUTH");
        assertEquals(OkAuthActivity.class.getName(), request.intent.getComponent().getClassName());
        // The request code, and the redirect uri built from the app id, are what the OK
        // authorization activity is started with.
        assertEquals(22890, request.requestCode);
        assertEquals("okauth://ok" + APP_ID, request.intent.getStringExtra("redirect_uri"));
        assertEquals(OkAuthType.WEBVIEW_OAUTH, request.intent.getSerializableExtra("auth_type"));
        Dialog spinner = ShadowDialog.getLatestDialog();

        Intent answer = new Intent().putExtra("access_token", "tkn1").putExtra("session_secret_key", "ssk1").putExtra("expires_in", 3600L);
        // Delivering the result through the activity reaches the context's listener. The listener
        // dispatches success with the result as JSON, stores the token in the SDK singleton and
        // dismisses the dialog.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        assertEquals("tkn1", new JSONObject(event("on_login_success")).getString("access_token"));
        assertEquals("tkn1", Odnoklassniki.getInstance().getMAccessToken());
        assertFalse(spinner.isShowing());

        // A second result for the same intent queues nothing, because the listener was removed
        // after the first.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull("the listener is removed", context.events.poll());
    }

    @Test
    public void loginErrorAndCancelAreDispatched() {
        ShadowActivity.IntentForResult request = login("WEBVIEW_OAUTH");
        // An error extra takes precedence over RESULT_OK, and the error text becomes the event's
        // code.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("error", "access_denied"));
        assertEquals("access_denied", event("on_login_error"));

        // A fresh login is needed because the previous result removed the listener.
        request = login("WEBVIEW_OAUTH");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        event("on_login_canceled");
    }

    @Test
    public void unrelatedResultPassesAndUnknownTypeFallsBackToAny() {
        ShadowActivity.IntentForResult request = login("NO_SUCH_TYPE");
        // The unknown name does not fail login; the intent carries ANY instead.
        assertEquals(OkAuthType.ANY, request.intent.getSerializableExtra("auth_type"));

        Intent other = new Intent("air.com.solderix.GCPokerTwo.OTHER");
        // Request code 7 is not the login's code, so its result queues no event and the dialog
        // stays up. The listener stays in place for the real result below.
        activity.startActivityForResult(other, 7);
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, null);
        assertNull(context.events.poll());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        event("on_login_canceled");
    }

    @Test
    public void logoutClearsTheToken() {
        ShadowActivity.IntentForResult request = login("ANY");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "tkn2").putExtra("session_secret_key", "ssk2").putExtra("expires_in", 3600L));
        event("on_login_success");
        // Logout clears the token that the successful login stored in the SDK singleton.
        call("logout");
        event("logout_success");
        assertNull(Odnoklassniki.getInstance().getMAccessToken());
    }

    @Test
    public void progressBarIsShownAndRemoved() {
        call("showProgressBar");
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog);
        assertTrue(spinner.isShowing());
        TypedValue background = new TypedValue();
        // The dialog's theme must resolve its window background to the platform's transparent
        // color.
        spinner.getContext().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals("TransparentDialog", android.R.color.transparent, background.resourceId);
        // hideProgressBar dismisses the same dialog instance that showProgressBar created.
        call("hideProgressBar");
        assertFalse(spinner.isShowing());
    }
}

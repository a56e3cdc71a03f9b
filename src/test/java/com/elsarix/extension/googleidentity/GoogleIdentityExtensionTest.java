/*
 * Drives a fresh Google Identity context per test through its function map, with a started AIR
 * activity and no stored account. It checks the return values and the status events the controller
 * queues, whose level is the event name and whose code is JSON or text. Results arrive
 * asynchronously, so the event helper waits while idling the main looper. The getToken test also
 * points the default proxy selector at a local HTTPS server and restores it afterwards.
 */
package com.elsarix.extension.googleidentity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzah;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The Google Identity functions as AIR calls them. The test plays the sign-in service's part: it
 * answers the sign-in activity and stores the signed-in account; the token endpoint is a local
 * stand-in reached through a proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleIdentityExtensionTest {
    private Activity activity;
    private FREContext context;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppEntry.class).setup().get();
        // The same call makes isSignedIn false in setupAndIsSignedIn, so each test starts without
        // an account left behind by another.
        zbn.zbc(activity).zbd();
        // Play services reads the app's version meta-data once per process and keeps it. Read it
        // here, from this test's app: after other test classes it was otherwise kept as 0.
        zzah.zza(activity);
        // This extension's initialize is empty, so creating the context directly is enough.
        context = new GoogleIdentityExtension().createContext("");
    }

    @After
    public void tearDown() {
        // Disposing removes the controller from the activity-result listeners, so results in later
        // tests do not reach it.
        context.dispose();
    }

    private Object call(String name, FREObject... args) {
        FREObject result = context.getFunctions().get(name).call(context, args);
        return result == null ? null : result.getValue();
    }

    /** Waits for the next event, idling the main looper while background tasks finish. */
    private String event(String level) throws InterruptedException {
        // Tries at most 500 times with a 20 ms sleep, about 10 seconds in all. Each idle runs what
        // background work has posted to the main looper.
        for (int i = 0; i < 500 && context.events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        FREContext.StatusEvent event = context.events.poll();
        // If nothing arrived, the level compared is null, so the assertion fails before event.code
        // is read.
        assertEquals(level, event == null ? null : event.level);
        return event.code;
    }

    private void setup() throws Exception {
        Map<String, Object> options = new HashMap<String, Object>();
        // The keys are the property names the context's options reader expects; scopes must be an
        // FREArray.
        options.put("defaultOptions", "default");
        options.put("clientID", "client-1");
        options.put("serverClientID", "server-1.apps.googleusercontent.com");
        options.put("scopes", new FREArray(new FREObject("https://www.googleapis.com/auth/drive.appdata")));
        options.put("requestProfile", true);
        options.put("requestEmail", true);
        options.put("requestIdToken", true);
        options.put("requestServerAuthCode", false);
        assertEquals(true, call("setup", new FREObject(options)));
        // Setup returns true at once and confirms with a setupcomplete event, which must be
        // consumed before later events are read.
        event("googleidentity:setupcomplete");
    }

    private static GoogleSignInAccount account() throws Exception {
        // Built from JSON; the id, email, display name and server auth code are the fields later
        // assertions read.
        return GoogleSignInAccount.zab(new JSONObject().put("id", "1029384756").put("email", "player@gmail.com")
                .put("displayName", "Player One").put("expirationTime", 4102444800L).put("obfuscatedIdentifier", "obf-1")
                .put("serverAuthCode", "4/account-code").put("grantedScopes", new JSONArray().put("email")).toString());
    }

    /** What the sign-in service does once an account is signed in. */
    private void store(GoogleSignInAccount account) {
        zbn.zbc(activity).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
    }

    @Test
    public void setupAndIsSignedIn() throws Exception {
        assertEquals(true, call("isSupported"));
        store(account());
        // A stored account is not enough before setup; isSignedIn turns true only once setup has
        // run.
        assertEquals(false, call("isSignedIn"));
        setup();
        assertEquals(true, call("isSignedIn"));
        zbn.zbc(activity).zbd();
        assertEquals(false, call("isSignedIn"));
    }

    @Test
    public void signInResultGivesTheAccountAndCancelGivesError() throws Exception {
        // SignIn returns false before setup and true after it, and then starts the sign-in hub
        // activity for a result.
        assertEquals(false, call("signIn"));
        setup();
        assertEquals(true, call("signIn"));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), request.intent.getComponent().getClassName());

        Intent other = new Intent("air.com.solderix.GCPokerTwo.OTHER");
        // A result for request code 7 that carries an account is ignored: after idling, no event
        // is queued.
        activity.startActivityForResult(other, 7);
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(context.events.poll());

        // The canceled result reports its status 12501 as the code in the error JSON.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        assertEquals(12501, new JSONObject(event("googleidentity:error")).getInt("code"));

        // The listener stays registered after the error, so a later OK result for the same intent
        // yields a signin event with the account's email.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account()));
        assertEquals("player@gmail.com", new JSONObject(event("googleidentity:signin")).getString("email"));
    }

    @Test
    public void signInSilentlyNeedsAStoredAccount() throws Exception {
        setup();
        // With no stored account, signInSilently still returns true and the failure arrives as an
        // error event. After an account is stored, the retry signs in with its id.
        assertEquals(true, call("signInSilently"));
        event("googleidentity:error");
        store(account());
        call("signInSilently");
        assertEquals("1029384756", new JSONObject(event("googleidentity:signin")).getString("id"));
    }

    @Test
    public void signOutAndDisconnect() throws Exception {
        setup();
        store(account());
        // Each call returns true at once and reports completion with its own event. After signOut
        // the account no longer counts as signed in.
        assertEquals(true, call("signOut"));
        event("googleidentity:signout");
        assertEquals(false, call("isSignedIn"));
        assertEquals(true, call("disconnect"));
        event("googleidentity:disconnect");
    }

    @Test
    public void getUserGivesTheAccountOrEmpty() throws Exception {
        // With no account, getUser gives an empty string rather than null; with one, it gives the
        // account's JSON.
        assertEquals("", call("getUser"));
        store(account());
        JSONObject user = new JSONObject((String) call("getUser"));
        assertEquals("Player One", user.getString("displayName"));
        assertEquals("4/account-code", user.getString("serverAuthCode"));
    }

    @Test
    public void getTokenExchangesTheCodeAtTheEndpoint() throws Exception {
        // The server's TLS key comes from a PKCS12 file on the test classpath, opened with this
        // password.
        char[] password = "googleapis".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(getClass().getResourceAsStream("/googleapis.p12"), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        final BlockingQueue<String> forms = new LinkedBlockingQueue<String>();
        MockWebServer endpoint = new MockWebServer();
        // The second argument makes the server act as a proxy tunnel, so it expects a CONNECT
        // request before the TLS handshake.
        endpoint.useHttps(ssl.getSocketFactory(), true);
        endpoint.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // CONNECT gets an empty response, and peek's socket policy then upgrades the
                // connection to TLS after that response.
                if (request.getMethod().equals("CONNECT")) {
                    return new MockResponse();
                }
                String form = request.getBody().readUtf8();
                forms.add(form);
                // Every form is recorded. A form whose code is the form-encoded 4/bad gets an
                // invalid_grant error; any other form gets all three tokens.
                return new MockResponse().setBody(form.contains("code=4%2Fbad")
                        ? "{\"error\": \"invalid_grant\", \"error_description\": \"Bad Request\"}"
                        : "{\"access_token\": \"ya29.access\", \"refresh_token\": \"1//refresh\", \"id_token\": \"eyJ.id\"}");
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        endpoint.start(InetAddress.getByName("127.0.0.1"), 0);
        ProxySelector previous = ProxySelector.getDefault();
        // Every connection now goes through this proxy, so the token request reaches the local
        // server.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", endpoint.getPort())));
        try {
            setup();
            store(account());
            // With a null code, the controller exchanges the stored account's server auth code,
            // which the recorded form shows form-encoded.
            assertEquals(true, call("getToken", new FREObject("client-secret"), null));
            JSONObject token = new JSONObject(event("googleidentity:token:updated"));
            assertEquals("ya29.access", token.getString("accessToken"));
            assertEquals("1//refresh", token.getString("refreshToken"));
            assertEquals("eyJ.id", token.getString("idToken"));
            String form = forms.take();
            assertTrue(form, form.contains("grant_type=authorization_code") && form.contains("code=4%2Faccount-code"));

            call("getToken", new FREObject("client-secret"), new FREObject("4/bad"));
            // An error body from the endpoint gives a failed event with code 0.
            assertEquals(0, new JSONObject(event("googleidentity:token:failed")).getInt("code"));

            // With the server stopped, the request cannot connect, and the failed event carries
            // code 1000.
            endpoint.shutdown();
            call("getToken", new FREObject("client-secret"), new FREObject("4/code"));
            assertEquals(1000, new JSONObject(event("googleidentity:token:failed")).getInt("code"));
        } finally {
            // Restores the selector and stops the server even when an assertion above failed.
            ProxySelector.setDefault(previous);
            endpoint.shutdown();
        }
    }
}

/*
 * Checks each device function's result against state set through Robolectric shadows of system
 * services: settings, accounts, build info, telephony, audio, package manager, connectivity and
 * permissions. setUp starts the AIR activity, then initializes the extension and creates its
 * context. The call helper unwraps each result FREObject to a plain value, or to null.
 */
package com.solderix.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The device utilities, called as AIR calls them: through the extension, its context and the function map. */
@RunWith(RobolectricTestRunner.class)
public class AndroidExtensionTest {
    private Activity activity;
    private FREContext context;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppEntry.class).setup().get();
        FREExtension extension = new AndroidExtension();
        extension.initialize();
        context = extension.createContext("");
    }

    private Object call(String name, FREObject... args) {
        FREObject result = context.getFunctions().get(name).call(context, args);
        // A null result stays null, so tests can use assertNull on it.
        return result == null ? null : result.getValue();
    }

    @Test
    public void getVersionCodeGivesTheSdkLevel() {
        // The function returns the platform SDK level, not the app's version code.
        assertEquals(Build.VERSION.SDK_INT, call("getVersionCode"));
    }

    @Test
    public void getAndroidIdGivesTheSetting() {
        // The setting is written through the activity's content resolver, and the function reads
        // it back.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", call("getAndroidID"));
    }

    @Test
    public void getAccountIdentityGivesTheFirstGoogleAccount() {
        AccountManager accounts = AccountManager.get(activity);
        // An account of another type gives null; with two Google-type accounts, the first one
        // added is returned.
        shadowOf(accounts).addAccount(new Account("player@mail.ru", "ru.mail"));
        assertNull(call("getAccountIdentity"));
        shadowOf(accounts).addAccount(new Account("player@gmail.com", "com.google"));
        shadowOf(accounts).addAccount(new Account("other@gmail.com", "com.google"));
        assertEquals("player@gmail.com", call("getAccountIdentity"));
    }

    @Test
    public void getSerialNumberGivesTheSerial() {
        // ShadowBuild sets the serial that the function reads.
        ShadowBuild.setSerial("R58M12ABCDE");
        assertEquals("R58M12ABCDE", call("getSerialNumber"));
    }

    @Test
    public void getDeviceImeiGivesTheImeiOrNullWhenTheLookupThrows() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei("356938035643809");
        assertEquals("356938035643809", call("getDeviceImei"));
        // Without the phone-state permission the shadow's lookup throws, and the function returns
        // null instead of failing.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        assertNull(call("getDeviceImei"));
    }

    @Test
    public void isMusicActiveTellsWhetherMusicPlays() {
        // Music is reported inactive until the audio shadow says otherwise.
        assertEquals(false, call("isMusicActive"));
        shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        assertEquals(true, call("isMusicActive"));
    }

    @Test
    public void openMarketViewsTheLink() {
        // The link becomes the data of an ACTION_VIEW intent started on the activity.
        call("openMarket", new FREObject("market://details?id=air.com.solderix.GCPokerTwo"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=air.com.solderix.GCPokerTwo", started.getDataString());
    }

    @Test
    public void openMarketWithoutArgumentShowsToastAndStartsNothing() {
        // A call with no arguments is handled inside the function, which shows an error toast
        // rather than throwing.
        call("openMarket");
        assertEquals("Open market error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void getDistributionAppStoreNameGivesTheInstaller() {
        // No installer is recorded for the package until one is set.
        assertNull(call("getDistributionAppStoreName"));
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        assertEquals("com.android.vending", call("getDistributionAppStoreName"));
    }

    @Test
    public void isNetworkConnectedTellsWhetherTheActiveNetworkIsConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected active network gives true; no active network gives false rather than an
        // error.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(true, call("isNetworkConnected"));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(false, call("isNetworkConnected"));
    }

    @Test
    public void checkPermissionGivesTheCheckResult() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result is the raw check constant: 0 for granted and -1 for denied.
        assertEquals(PackageManager.PERMISSION_GRANTED, call("checkPermission", new FREObject(Manifest.permission.CAMERA)));
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_DENIED, call("checkPermission", new FREObject(Manifest.permission.CAMERA)));
        // A null permission name gives a null result.
        assertNull(call("checkPermission", new FREObject(null)));
    }
}

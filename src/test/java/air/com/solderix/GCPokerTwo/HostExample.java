/*
 * Loads each extension as the AIR runtime would, calling initialize and then createContext, and
 * prints its sorted function names. After each call it prints the result and drains the events
 * that call queued. All four contexts share one started activity.
 */
package air.com.solderix.GCPokerTwo;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.elrivex.ane.odnoklassniki.OdnoklassnikiExtension;
import com.elsarix.extension.googleidentity.GoogleIdentityExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeSet;

/**
 * The AIR host's part, under Robolectric: starts the AIR main activity, loads the four extensions
 * as AIR does, calls some of their functions, and prints what comes back and the events that
 * ActionScript would receive. Run by the README's start command, not by the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() {
        // The activity starts before any extension loads, as in the unit tests that set up each
        // context.
        Robolectric.buildActivity(AppEntry.class).setup();

        FREContext device = load(new com.solderix.ane.AndroidExtension());
        call(device, "getVersionCode");
        call(device, "getAndroidID");
        call(device, "isNetworkConnected");
        call(device, "checkPermission", new FREObject("android.permission.INTERNET"));

        FREContext push = load(new com.solderix.extension.AndroidExtension());
        call(push, "getDistributionAppStoreName");
        // getResourceId is a static method, so it is called directly rather than through the
        // function map.
        System.out.println("  getResourceId(drawable.default_icon) -> " + com.solderix.extension.AndroidExtension.getResourceId("drawable.default_icon"));

        FREContext ok = load(new OdnoklassnikiExtension());
        // Init with only the app id queues an error event; with a key added it queues success, as
        // the OK test checks.
        call(ok, "init", new FREObject("512000123456"));
        call(ok, "init", new FREObject("512000123456"), new FREObject("CBAFJIICEBABABABA"));
        call(ok, "logout");

        FREContext google = load(new GoogleIdentityExtension());
        call(google, "isSupported");
        call(google, "isSignedIn");
        call(google, "getUser");
        // Only this context is disposed, which removes its controller's activity-result listener.
        google.dispose();
    }

    private static FREContext load(FREExtension extension) {
        extension.initialize();
        FREContext context = extension.createContext("");
        // A TreeSet sorts the names, so the printed list does not depend on HashMap order.
        System.out.println(extension.getClass().getName() + " " + new TreeSet<String>(context.getFunctions().keySet()));
        return context;
    }

    private static void call(FREContext context, String name, FREObject... args) {
        FREObject result = context.getFunctions().get(name).call(context, args);
        System.out.println("  " + name + " -> " + (result == null ? null : result.getValue()));
        for (FREContext.StatusEvent event = context.events.poll(); event != null; event = context.events.poll()) {
            System.out.println("    event " + event);
        }
    }
}

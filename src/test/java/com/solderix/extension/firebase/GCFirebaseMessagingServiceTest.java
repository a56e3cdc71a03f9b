/*
 * Runs the push extension's Android code under Robolectric. Each test builds the AIR activity,
 * then either drives the extension's context and resource lookup or hands a Firebase message to
 * the messaging service. The helper receive builds the message bundle, calls onMessageReceived
 * directly, and inflates the posted notification's custom content view, so that text and icon can
 * read its views by id.
 */
package com.solderix.extension.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.google.firebase.messaging.RemoteMessage;
import com.solderix.extension.AndroidExtension;
import com.solderix.extension.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push extension's context, and the notification that the service posts as Android runs it. */
@RunWith(RobolectricTestRunner.class)
public class GCFirebaseMessagingServiceTest {
    private Context app;

    @Before
    public void setUp() {
        // setup runs onCreate, where the AppEntry stub registers itself as the AIR activity, so
        // FREContext.getActivity finds it in every test.
        app = Robolectric.buildActivity(AppEntry.class).setup().get().getApplication();
    }

    /** Delivers a message with the given notification part (title, body; null for none) and data pairs. */
    private View receive(String title, String body, String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", "0:1");
        if (title != null) {
            // gcm.n.e set to 1 marks the bundle as a notification message, so RemoteMessage
            // exposes the gcm.n title and body as its notification part.
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", body);
        }
        // Data arrives as key, value pairs; an odd count makes data[i + 1] run past the end and
        // throw.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        Robolectric.setupService(GCFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));

        // Reads the first notification posted in this test and checks that it went out on the
        // chanel_id channel.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("chanel_id", notification.getChannelId());
        // Inflates the custom RemoteViews into a throwaway parent so that its title, content and
        // icon views can be found by id.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View view) {
        // The Robolectric shadow reports which drawable resource the icon was created from, so the
        // icon is compared by resource id rather than by pixels.
        return shadowOf(((ImageView) view.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void contextFunctionsWorkAndResourcesResolveThroughIt() throws Exception {
        AndroidExtension extension = new AndroidExtension();
        // Before any context exists the lookup yields 0; after createContext the same name
        // resolves, which shows that lookups go through the context.
        assertEquals(0, AndroidExtension.getResourceId("drawable.default_icon"));
        FREContext context = extension.createContext("");
        // getVersionCode is called through the context's function map, by name, as ActionScript
        // would call it.
        assertNotNull(context.getFunctions().get("getVersionCode").call(context, new FREObject[0]).getValue());
        assertEquals(R.drawable.default_icon, AndroidExtension.getResourceId("drawable.default_icon"));
        assertEquals(R.string.notification_default_title, AndroidExtension.getResourceId("string.notification_default_title"));
        assertEquals(0, AndroidExtension.getResourceId("drawable.missing"));
        extension.dispose();
    }

    @Test
    public void notificationMessageIsPostedWithItsTextsAndTheLaunchIntent() {
        View view = receive("Tournament", "Starts in 5 minutes");
        assertEquals("Tournament", text(view, R.id.textTitle));
        assertEquals("Starts in 5 minutes", text(view, R.id.textContent));
        assertEquals(R.drawable.default_icon, icon(view));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(AppEntry.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOverridesTheNotificationPart() {
        View view = receive("Tournament", "Starts in 5 minutes", "title", "Bonus", "body", "Your chips are waiting");
        assertEquals("Bonus", text(view, R.id.textTitle));
        assertEquals("Your chips are waiting", text(view, R.id.textContent));
    }

    @Test
    public void localizationKeyNamingAStringGivesItAndAnUnknownOneKeepsThePlainText() {
        // notification_channel_name is an existing string resource, so the title shows its text,
        // Notifications; no_such_string matches nothing, so the plain body text is kept.
        View view = receive(null, null, "title", "Bonus", "titleLocalizationKey", "notification_channel_name",
                "body", "Your chips are waiting", "bodyLocalizationKey", "no_such_string");
        assertEquals("Notifications", text(view, R.id.textTitle));
        assertEquals("Your chips are waiting", text(view, R.id.textContent));
    }

    @Test
    public void imageResourceSetsTheIcon() {
        assertEquals(R.drawable.poker_icon_default, icon(receive("Tournament", "Starts", "imageResource", "poker_icon_default")));
    }

    @Test
    public void messageWithoutBodyShowsTheDefaults() {
        // A title in the data without a body is not enough: both texts fall back to the default
        // strings, and the icon falls back to default_icon.
        View view = receive(null, null, "title", "Bonus");
        assertEquals(app.getString(R.string.notification_default_title), text(view, R.id.textTitle));
        assertEquals(app.getString(R.string.notification_default_text), text(view, R.id.textContent));
        assertEquals(R.drawable.default_icon, icon(view));
    }
}

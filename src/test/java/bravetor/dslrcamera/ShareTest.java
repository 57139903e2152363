/*
 * Robolectric tests of ShareActivity. It shows and saves ImageEditingActivity.finalBitmap, builds
 * share, Facebook and home intents, and lists other apps. That list is either fetched as JSON,
 * here served by a JDK HttpServer on port 8099, or read from the "splash1_json" preference when
 * offline. A fetched list is stored in that preference, and a connectivity broadcast asks for it
 * again. A failed fetch leaves the list and the preference as they were. The Utils statics and
 * finalBitmap are shared state, so each test resets them first, and the server is stopped
 * afterwards so the port is free.
 */
package bravetor.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bravetor.dslrcamera.aaa_splash.activities.ImageEditingActivity;
import bravetor.dslrcamera.aaa_splash.activities.ShareActivity;
import bravetor.dslrcamera.aaa_splash.activities.SplashActivity;
import bravetor.dslrcamera.aaa_splash.parser.AppList;
import bravetor.dslrcamera.aaa_splash.parser.PreferencesUtils;
import bravetor.dslrcamera.aaa_splash.parser.Utils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Two apps plus an account link, so a successful fetch gives two list items.
     */
    private static final String APPS = "{\"ac_link\":\"http://a\",\"data\":[{\"app_name\":\"One\",\"package_name\":\"p.one\"},"
            + "{\"app_name\":\"Two\",\"package_name\":\"p.two\"}]}";

    private HttpServer server;
    /**
     * Written on the server's handler thread and read by the test thread, so it is volatile.
     */
    private volatile int hits;
    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Before
    public void setUp() {
        // Statics outlive each test in the same JVM, so they are reset before every test.
        ImageEditingActivity.finalBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Utils.splashAppLists = new ArrayList<>();
        Utils.exitAppLists = new ArrayList<>();
        Utils.accountLink = null;
    }

    @After
    public void tearDown() {
        // Frees port 8099; only the tests that called serve() have a server to stop.
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(final int status, final String body) throws IOException {
        // A backlog of 0 lets the system choose. The fixed port means serve() can run only once
        // per test.
        server = HttpServer.create(new InetSocketAddress(8099), 0);
        server.createContext("/apps.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // body.length() counts chars, which equals the byte count only for ASCII bodies
                // like these.
                exchange.sendResponseHeaders(status, body.length());
                exchange.getResponseBody().write(body.getBytes());
                exchange.close();
                // Counted after close(), so a non-zero count means the whole response was sent.
                hits++;
            }
        });
        server.start();
    }

    private static void idle() throws InterruptedException {
        // The sleep lets background work finish before the main looper runs what that work posted.
        Thread.sleep(25);
        ShadowLooper.idleMainLooper();
    }

    private ShareActivity open() {
        return Robolectric.buildActivity(ShareActivity.class).setup().get();
    }

    private ShareActivity offline(String stored) {
        PreferencesUtils.getInstance(app).setPrefString("splash1_json", stored);
        // A null active network makes the screen treat the device as offline, so it reads the
        // stored JSON.
        shadowOf(net).setActiveNetworkInfo(null);
        return open();
    }

    private static int items(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_splash_apps);
        // Zero items when no adapter has been set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void waitItems(Activity activity, int count) throws InterruptedException {
        // Up to 200 passes of 25 ms, about 5 seconds.
        for (int i = 0; i < 200 && items(activity) != count; i++) {
            idle();
        }
        assertEquals(count, items(activity));
    }

    @Test
    public void shareScreenShowsSavesAndSends() throws Exception {
        ShareActivity activity = open();
        ImageView image = activity.findViewById(R.id.main_share_image);
        assertSame(ImageEditingActivity.finalBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        TextView saved = activity.findViewById(R.id.txt_save);
        // Saving runs in the background; up to 600 passes of 25 ms, about 15 seconds, are allowed.
        for (int i = 0; i < 600 && !"Image Has Been Saved.".equals(saved.getText().toString()); i++) {
            idle();
        }
        assertEquals("Image Has Been Saved.", saved.getText().toString());

        activity.findViewById(R.id.ivMore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent, which carries the saved image.png as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("image.png", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // From here on, Robolectric throws ActivityNotFoundException for intents that no activity
        // resolves, so the Facebook launch fails and a toast shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.ivFacebook).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        // With no bitmap to share, the screen only shows a toast and starts nothing.
        ImageEditingActivity.finalBitmap = null;
        activity.findViewById(R.id.ivMore).performClick();
        assertEquals("Image could not be shared", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.icHome).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), home.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking checks that both flags are set, whatever other flags the intent carries.
        assertEquals(flags, home.getFlags() & flags);
        assertTrue(activity.isFinishing());

        // Back must still set RESULT_OK, even though home already finished the screen.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void listIsFetchedStoredAndOpensStore() throws Exception {
        serve(200, APPS);
        ShareActivity activity = open();
        waitItems(activity, 2);
        // The fetched JSON is stored verbatim, and its ac_link becomes Utils.accountLink.
        assertEquals(APPS, PreferencesUtils.getInstance(app).getPrefString("splash1_json"));
        assertEquals("http://a", Utils.accountLink);

        RecyclerView list = activity.findViewById(R.id.rv_splash_apps);
        // The RecyclerView creates its item views only after a layout pass; each item is a
        // TextView.
        list.layout(0, 0, 320, 100);
        assertEquals("One", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Clicking the second item opens the store page for its package.
        assertEquals(Uri.parse("market://details?id=p.two"), store.getData());
    }

    @Test
    public void offlineListComesFromPrefsAndNetworkChangeAsksAgain() throws Exception {
        // Kept so that the connected state can be restored after the offline start.
        NetworkInfo connected = net.getActiveNetworkInfo();
        ShareActivity activity = offline("{\"data\":[{\"app_name\":\"Old\",\"package_name\":\"p.old\"}]}");
        assertEquals(1, items(activity));

        serve(200, APPS);
        shadowOf(net).setActiveNetworkInfo(connected);
        // The connectivity broadcast makes the screen fetch again, replacing the one stored item
        // with the two served ones.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitItems(activity, 2);
    }

    @Test
    public void storedJsonWithoutDataShowsNoList() {
        ShareActivity activity = offline("{\"ac_link\":\"http://a\"}");
        // Stored JSON without a data array leaves the list hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rv_splash_apps).getVisibility());
    }

    @Test
    public void failingServerLeavesListAsItWas() throws Exception {
        ArrayList<AppList> cached = new ArrayList<>();
        cached.add(new AppList("Cached", "p.cached"));
        Utils.splashAppLists = cached;
        // The server answers 500 with a valid body, so only the status marks the failure.
        serve(500, APPS);
        ShareActivity activity = open();
        for (int i = 0; i < 200 && hits == 0; i++) {
            idle();
        }
        // Extra time after the hit, so any late handling of the failed response has run before the
        // checks.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, items(activity));
        // The failure must not replace the cached list object or store anything.
        assertSame(cached, Utils.splashAppLists);
        assertNull(PreferencesUtils.getInstance(app).getPrefString("splash1_json"));
    }
}

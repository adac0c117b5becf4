/*
 * Checks that Service_formulaires_db, started from the intent that MainActivity queues, sends each
 * stored form row to a local FormServer and deletes the row once it has been sent. Setup points
 * the app at that server by writing its address into the app preferences before the activity
 * launches, then stores two forms through the page bridge. The upload runs off the main thread, so
 * tests poll the row count; later cycles are driven by advancing the main looper clock 60 seconds
 * at a time.
 */
package com.cybedex.formbox.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cybedex.formbox.MainActivity;
import com.cybedex.formbox.MyApplication;
import com.cybedex.formbox.utils.Class_static;
import com.cybedex.formbox.utils.WebAppInterface;
import com.cybedex.stubs.FormServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

/** The upload of stored forms, with the service started as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceUploadTest {

    MyApplication app;
    /**
     * A fresh server for each test, stopped after it; the offline test replaces it with one on the
     * same port.
     */
    FormServer server;
    MainActivity activity;

    @Before
    public void serverAndTwoForms() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        server = new FormServer();
        // Written before the activity is built, so the address is in place when MainActivity
        // starts the service.
        app.getSharedPreferences(Class_static.TAG_APP_PREF, Context.MODE_PRIVATE).edit().putString("adresse_ip", server.address()).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The WebView is reached as the first child of the content view.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebAppInterface bridge = (WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
        bridge.insert_data_formulaire_db("f-1", "{\"nom\":\"Kouassi\"}");
        bridge.insert_data_formulaire_db("f-2", "{\"nom\":\"Traore\"}");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ServiceController<Service_formulaires_db> startService() {
        // Flags 0 and start id 1, as a first start delivers them.
        return Robolectric.buildService(Service_formulaires_db.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
    }

    private void awaitNoRowsLeft() throws InterruptedException {
        // Up to 100 polls of 100 ms, about ten seconds, ending early once no form row is left; the
        // loop never fails by itself, the assertion after it does.
        for (int i = 0; i < 100 && app.getDb().getData_formulaireCount() > 0; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void firstCycleUploadsEachFormAndDeletesItOnSuccess() throws Exception {
        startService();
        awaitNoRowsLeft();
        assertEquals(0, app.getDb().getData_formulaireCount());
        List<JSONObject> received = server.received();
        assertEquals(2, received.size());
        // The two bodies may arrive in either order, so the one for row id 1 is picked.
        JSONObject first = received.get(0).getInt("id") == 1 ? received.get(0) : received.get(1);
        assertEquals("f-1", first.getString("data_id"));
        assertEquals("{\"nom\":\"Kouassi\"}", first.getString("data"));
        assertEquals("save_data_formulaire", first.getString("type"));
        assertEquals(1, first.getInt("versionNumber"));
        assertEquals("1.0", first.getString("versionName"));
        // Device and location fields are sent even with no permission granted; only their presence
        // is checked.
        for (String key : new String[]{"imei", "imsi", "telephonyInfos", "locationInfos", "cellLocationInfos"}) {
            assertTrue(key, first.has(key));
        }
        // cellLocationInfos is nested JSON text, with cid 0 when no cell is set.
        assertEquals(0, new JSONObject(first.getString("cellLocationInfos")).getInt("cid"));
    }

    @Test
    public void rowsStayOfflineOrWhenTheServerIsDownAndGoOnALaterCycle() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network and no server: the first cycle must leave both rows in place.
        shadowOf(cm).setActiveNetworkInfo(null);
        int port = server.port();
        server.stop();
        // Started twice, as a second launch of the app's screen does: still one cycle a minute.
        startService().startCommand(0, 2);
        assertEquals(2, app.getDb().getData_formulaireCount());

        // Back online 60 s later, but nothing answers at the server's address.
        shadowOf(cm).setActiveNetworkInfo(network);
        // Advancing the main looper by 60 s fires the next cycle; the 2 s sleep gives its
        // background attempt time to fail against the closed port.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(2000);
        assertEquals(2, app.getDb().getData_formulaireCount());

        // A new server on the same port, so the stored address reaches it.
        server = new FormServer(port);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        awaitNoRowsLeft();
        assertEquals(0, app.getDb().getData_formulaireCount());
        // The extra second lets any duplicate arrive before counting; exactly two bodies means the
        // doubled start and the failed cycle sent no form twice.
        Thread.sleep(1000);
        assertEquals(2, server.received().size());
    }
}

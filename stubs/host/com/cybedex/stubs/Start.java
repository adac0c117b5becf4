/*
 * Stand-in for the Android device that hosts the app: Robolectric starts the app as Android
 * would, through its manifest, with the server stand-in (FormServer) up on localhost and the
 * "adresse_ip" preference pointed at it. It launches the launcher activity, stores two forms
 * through the page's bridge, runs the upload service's first cycle and prints what came back.
 * Run: mvn -q test -Dtest=Start
 */
package com.cybedex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cybedex.formbox.MyApplication;
import com.cybedex.formbox.service.Service_formulaires_db;
import com.cybedex.formbox.utils.Class_static;
import com.cybedex.formbox.utils.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FormServer server = new FormServer();
        app.getSharedPreferences(Class_static.TAG_APP_PREF, Context.MODE_PRIVATE).edit().putString("adresse_ip", server.address()).commit();
        System.out.println("application: " + app.getClass().getName() + ", install identifier " + ((MyApplication) app).getNitd());
        System.out.println("server stand-in: https://" + server.address() + "/mobile_web/");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebAppInterface bridge = (WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
        System.out.println("launched " + launcher.getName() + ": page " + shadowOf(webView).getLastLoadedUrl() + ", bridge \"Android\" = " + bridge.getClass().getName());
        System.out.println("app version " + bridge.getAppVersion() + ", GPS on " + bridge.isGPSDetected());

        System.out.println("stored forms " + bridge.insert_data_formulaire_db("demo-1", "{\"nom\":\"Kouassi\"}")
                + " and " + bridge.insert_data_formulaire_db("demo-2", "{\"nom\":\"Traore\"}") + ": " + bridge.get_all_data_formulaire_db());

        // Robolectric only records the Intent given to startService, whereas Android would create
        // and start the service itself, so the next step builds the service from that Intent and
        // sends it one start command by hand.
        Intent service = shadowOf(activity).getNextStartedService();
        System.out.println("service started: " + service.getComponent().getClassName());
        Robolectric.buildService(Service_formulaires_db.class, service).create().startCommand(0, 1);
        MyApplication myApplication = (MyApplication) app;
        for (int i = 0; i < 100 && myApplication.getDb().getData_formulaireCount() > 0; i++) {
            Thread.sleep(100);
        }
        System.out.println("first upload cycle: the server received " + server.received().size() + " forms");
        for (Object form : server.received()) {
            System.out.println("  " + form);
        }
        System.out.println("forms left on the phone: " + bridge.get_all_data_formulaire_db());
        server.stop();
    }
}

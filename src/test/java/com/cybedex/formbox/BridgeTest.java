/*
 * Drives the JavaScript bridge that MainActivity registers on its WebView under the name
 * "Android", calling its methods directly as the page would. Each call's answer, and the toasts,
 * dialogs, intents and Robolectric shadow state it produces, are then checked. Each test starts
 * from launch(), which builds a fresh activity and takes the registered bridge object from the
 * WebView's shadow; calling launch() again within a test gives a new activity and bridge over the
 * same application object. Bridge answers are strings throughout, so ids, counts, flags and JSON
 * all come back as text and are parsed here before they are compared.
 */
package com.cybedex.formbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.cybedex.formbox.utils.WebAppInterface;
import com.cybedex.sqlite.helper.DatabaseHelper;
import com.cybedex.sqlite.model.Data_attachement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** What the page reaches through the bridge that MainActivity registers. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * The Robolectric application cast to MyApplication, used for its database, permission grants
     * and location infos; it stays the same object across every launch() in a test.
     */
    MyApplication app;
    MainActivity activity;
    WebAppInterface bridge;

    @Before
    public void launch() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge is looked up by the name the page uses; the cast accepts null, so a missing
        // registration would only show up later as a NullPointerException in the test body.
        bridge = (WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("Android");
    }

    @Test
    public void startLoadsThePageStartsTheServiceAndMakesTheFolders() throws Exception {
        // The first launch from launch() is checked here: the page it loaded and the first service
        // it queued.
        assertEquals("https://app-server.example/mobile_web/", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("com.cybedex.formbox.service.Service_formulaires_db",
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // The six folders are expected under a relative sdcard directory, so the test creates one
        // in the working directory and launches a second activity while it exists.
        File sdcard = new File("sdcard");
        // Refuses to run if the folder is already there, because the finally block below removes
        // it recursively.
        assertFalse("a folder sdcard/ is in the way", sdcard.exists());
        try {
            sdcard.mkdir();
            Robolectric.buildActivity(MainActivity.class).setup();
            for (String dir : new String[]{"Camera", "Traitement", "Envois", "Archive", "Cache", "Update"}) {
                assertTrue(dir, new File(sdcard, "ACG_ID/" + dir).isDirectory());
            }
        } finally {
            // rm -r is used because File.delete removes only an empty directory; waitFor holds the
            // test until the removal has finished.
            new ProcessBuilder("rm", "-r", sdcard.getPath()).start().waitFor();
        }
    }

    @Test
    public void installIdentifierStaysAcrossLaunches() {
        String id = bridge.deviceTokenId();
        // The identifier is expected as 17 to 20 decimal digits.
        assertTrue(id, id.matches("\\d{17,20}"));
        // Running the application's onCreate again and building a new activity stands for a
        // relaunch; the new bridge giving the same id shows that the id is kept rather than drawn
        // again at each start.
        app.onCreate();
        WebAppInterface again = (WebAppInterface) shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get().webView)
                .getJavascriptInterface("Android");
        assertEquals(id, again.deviceTokenId());
    }

    @Test
    public void formStore() throws Exception {
        // With no form stored the page gets a fixed message text instead of form data.
        assertEquals("AUCUN FORMULAIRE DISPONIBLE !!!", bridge.getFormulaire());
        // Insert answers the new row id as text, counting from 1, and shows the toast checked two
        // lines below.
        assertEquals("1", bridge.insert_data_formulaire_db("f-1", "{\"a\":1}"));
        assertEquals("2", bridge.insert_data_formulaire_db("f-2", "{\"b\":2}"));
        assertEquals("LE FORMULAIRE A ETE AJOUTEE !!! ", ShadowToast.getTextOfLatestToast());
        // getFormulaire answers the stored data text itself, exactly as it was inserted, with no
        // JSON wrapper around it.
        assertEquals("{\"a\":1}", bridge.getFormulaire());
        assertEquals(2, new JSONArray(bridge.get_all_data_formulaire_db()).length());

        // One row comes back as a JSON object carrying data_id and a status that starts at 1 on
        // insert.
        JSONObject second = new JSONObject(bridge.get_data_formulaire_db("2"));
        assertEquals("f-2", second.getString("data_id"));
        assertEquals(1, second.getInt("status"));

        // Update answers the number of changed rows; its arguments are id, data, status and a
        // timestamp text, so status becomes 5 here before the column update sets it to 7.
        assertEquals("1", bridge.update_data_formulaire_db("2", "{\"b\":3}", "5", "2026-01-01 00:00:00"));
        assertEquals("1", bridge.update_data_formulaire_column_db("2", "status", "7"));
        // A column the table lacks yields an empty answer rather than a count, and the row keeps
        // the status 7 set on the line before.
        assertEquals("", bridge.update_data_formulaire_column_db("2", "colour", "red"));
        second = new JSONObject(bridge.get_data_formulaire_db("2"));
        assertEquals("{\"b\":3}", second.getString("data"));
        assertEquals(7, second.getInt("status"));

        // The selection uses ? placeholders with its arguments as a JSON array, so the number 7
        // and the string f-2 are both bound. Each element of the answer is itself JSON text, hence
        // getString followed by a second parse.
        JSONArray query = new JSONArray(bridge.get_query_data_formulaire_db("status = ? AND data_id = ?", "[7, \"f-2\"]"));
        assertEquals(1, query.length());
        assertEquals("f-2", new JSONObject(query.getString(0)).getString("data_id"));

        // A form that is not stored: nothing is updated, nothing is answered.
        assertEquals("0", bridge.update_data_formulaire_db("99", "{}", "1", "2026-01-01 00:00:00"));
        assertEquals("0", bridge.update_data_formulaire_column_db("99", "status", "1"));
        // A missing id reads back as an empty JSON object rather than an error.
        assertEquals("{}", bridge.get_data_formulaire_db("99"));

        // With row 1 deleted and row 2 at status 7, getFormulaire gives the empty message again,
        // while the list of all rows still holds row 2.
        assertEquals("1", bridge.delete_data_formulaire_db("1"));
        assertEquals("AUCUN FORMULAIRE DISPONIBLE !!!", bridge.getFormulaire());
        assertEquals(1, new JSONArray(bridge.get_all_data_formulaire_db()).length());
    }

    @Test
    public void numberedTables() throws Exception {
        // The same calls as for forms, with a table number first; row ids count per table, so
        // table 10's first row gets id 1 while table 3 already holds two.
        assertEquals("1", bridge.insert_data_table_db("3", "t-1", "x"));
        assertEquals("2", bridge.insert_data_table_db("3", "t-2", "y"));
        assertEquals("1", bridge.insert_data_table_db("10", "t-3", "z"));
        // Table 11 is refused with -1, while tables 3 and 10 are accepted.
        assertEquals("-1", bridge.insert_data_table_db("11", "t-4", "w"));
        assertEquals(2, new JSONArray(bridge.get_all_data_table_db("3")).length());
        assertEquals("t-3", new JSONObject(bridge.get_data_table_db("10", "1")).getString("data_id"));

        // Arguments are table, id, data, status and a timestamp text; one changed row answers 1.
        assertEquals("1", bridge.update_data_table_db("3", "2", "yy", "4", "2026-01-01 00:00:00"));
        assertEquals("1", bridge.update_data_table_column_db("3", "2", "data", "yyy"));
        // An unknown column answers empty, as on the form table, leaving the data yyy written on
        // the line before.
        assertEquals("", bridge.update_data_table_column_db("3", "2", "colour", "red"));
        JSONObject row = new JSONObject(bridge.get_data_table_db("3", "2"));
        assertEquals("yyy", row.getString("data"));
        assertEquals(4, row.getInt("status"));
        assertEquals(1, new JSONArray(bridge.get_query_data_table_db("3", "status = ?", "[4]")).length());
        // Table 10's row was never set to status 4, so the same query there finds nothing.
        assertEquals(0, new JSONArray(bridge.get_query_data_table_db("10", "status = ?", "[4]")).length());
        // A missing id answers 0 for both update kinds and an empty JSON object on read.
        assertEquals("0", bridge.update_data_table_db("3", "99", "q", "1", "2026-01-01 00:00:00"));
        assertEquals("0", bridge.update_data_table_column_db("3", "99", "data", "q"));
        assertEquals("{}", bridge.get_data_table_db("3", "99"));

        // Deleting from table 3 leaves table 10's row untouched.
        assertEquals("1", bridge.delete_data_table_db("3", "1"));
        assertEquals(1, new JSONArray(bridge.get_all_data_table_db("3")).length());
        assertEquals(1, new JSONArray(bridge.get_all_data_table_db("10")).length());
    }

    @Test
    public void attachmentRecords() {
        // Attachments are reached through DatabaseHelper, not the bridge; each record is addressed
        // by the pair of file id and form id.
        DatabaseHelper db = app.getDb();
        // The last argument is null, and the file date is then expected filled in with the
        // yyyy-MM-dd HH:mm:ss shape checked below.
        db.createData_attachement(new Data_attachement("file-1", "form-9", "Camera", "sdcard/ACG_ID/Camera/a.jpg", "recto", null));
        db.createData_attachement(new Data_attachement("file-2", "form-9", "Camera", "sdcard/ACG_ID/Camera/b.jpg", "verso", null));
        assertEquals(2, db.getData_attachementCount());
        Data_attachement first = db.getData_attachement("file-1", "form-9");
        assertEquals("recto", first.getDecription());
        assertTrue(first.getFile_date().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        first.setDossier("Envois");
        // The changed folder is written back and one updated row is answered.
        assertEquals(1, db.updateData_attachement(first));
        assertEquals("Envois", db.getData_attachement("file-1", "form-9").getDossier());
        db.deleteData_attachement("file-2", "form-9");
        // A deleted pair reads back as null rather than an empty record.
        assertNull(db.getData_attachement("file-2", "form-9"));
        assertEquals(1, db.getAllData_attachements().size());
        assertEquals("file-1", db.getAllData_attachements().get(0).getFile_id());
    }

    @Test
    public void deviceCellAndLocationInfos() throws Exception {
        // Without the permissions: nothing of the device is read.
        assertEquals("", new JSONObject(bridge.telephonyInfos()).getString("deviceid"));
        // Without permissions both JSON answers still carry their keys, with empty values.
        assertEquals("", new JSONObject(bridge.locationInfos()).getString("provider"));

        // The phone-numbers permission alone: the device refuses the phone-state reads.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Set to false, the shadow TelephonyManager refuses phone-state reads; even with a line
        // number set, the bridge is expected to answer an empty phonenumber rather than fail.
        shadowOf(tm).setReadPhoneStatePermission(false);
        shadowOf(tm).setLine1Number("+2250102030405");
        assertEquals("", new JSONObject(bridge.telephonyInfos()).getString("phonenumber"));
        // Restored so the reads after the grant below are allowed.
        shadowOf(tm).setReadPhoneStatePermission(true);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSubscriberId("612030123456789");
        shadowOf(tm).setNetworkOperator("61203");
        GsmCellLocation cell = new GsmCellLocation();
        // A GSM cell with location area code 4021 and cell id 17203.
        cell.setLacAndCid(4021, 17203);
        shadowOf(tm).setCellLocation(cell);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(5.3484);
        network.setLongitude(-4.0305);
        // Only the network provider has a last known fix at this point.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);

        JSONObject telephony = new JSONObject(bridge.telephonyInfos());
        // Android 15 gives ordinary apps neither the device id nor the subscriber id.
        assertEquals("", telephony.getString("deviceid"));
        // The phone number comes through once both the grant and the shadow's phone-state flag
        // allow it.
        assertEquals("+2250102030405", telephony.getString("phonenumber"));
        assertEquals("", telephony.getString("subscriberid"));
        JSONObject cellInfos = new JSONObject(bridge.cellLocationInfos());
        assertEquals(17203, cellInfos.getInt("cid"));
        assertEquals(4021, cellInfos.getInt("lac"));
        // The operator text 61203 is split into MCC 612 from its first three digits and MNC 3 from
        // the rest, the leading zero of 03 lost as it becomes an int.
        assertEquals(612, cellInfos.getInt("mcc"));
        assertEquals(3, cellInfos.getInt("mnc"));
        // A CDMA phone's cell: no GSM cell fields, the operator's codes stay.
        shadowOf(tm).setCellLocation(new CdmaCellLocation());
        cellInfos = new JSONObject(bridge.cellLocationInfos());
        // The CDMA cell gives cid 0, while the MCC from the operator text stays 612.
        assertEquals(0, cellInfos.getInt("cid"));
        assertEquals(612, cellInfos.getInt("mcc"));
        // No GPS fix: the network provider's position.
        JSONObject location = new JSONObject(bridge.locationInfos());
        assertEquals("network", location.getString("provider"));
        assertEquals(5.3484, location.getDouble("latitude"), 1e-9);

        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(6.8276);
        gps.setAltitude(212);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        // Read from the application directly: with a GPS fix present it is preferred over the
        // network fix, and its altitude is carried into the JSON.
        location = new JSONObject(app.getLocationInfos().toStringJson());
        assertEquals("gps", location.getString("provider"));
        assertEquals(212, location.getDouble("altitude"), 1e-9);
    }

    @Test
    public void gpsStateAndTheLocationSettingsPrompt() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The default answer is 1; GPS off with network on answers 0, so only the GPS provider
        // counts.
        assertEquals("1", bridge.isGPSDetected());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertEquals("0", bridge.isGPSDetected());

        // Message, then the positive and negative button labels.
        bridge.AlertDialog_ActionLocationSourceSettings("Activez le GPS", "OUI", "NON");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Activez le GPS", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void permissionAskedAndItsAnswerRead() {
        // Permissions are named without the android.permission prefix, as CAMERA below stands for
        // Manifest.permission.CAMERA; nothing is granted at start, so both checks answer 0.
        assertEquals("0", bridge.checkSelfPermission("READ_PHONE_STATE"));
        assertEquals("0", bridge.checkSelfPermissionReadPhoneState());

        bridge.checkForAndAskForPermission("CAMERA");
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Until a result is delivered, the callback read answers wait.
        assertEquals("wait", bridge.CallBalckCheckForAndAskForPermission("CAMERA"));
        // The result is delivered by calling the activity's handler directly with request code
        // 1900; a denial answers 0.
        activity.onRequestPermissionsResult(1900, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("0", bridge.CallBalckCheckForAndAskForPermission("CAMERA"));

        // The answer on location is not taken for the one on the phone state.
        launch();
        bridge.checkForAndAskForPermission("ACCESS_FINE_LOCATION");
        // The request code is taken from the shadow rather than written out.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // Empty means no answer is stored for the phone state.
        assertEquals("", bridge.CallBalckCheckForAndAskForPermissionReadPhoneState());
        assertEquals("0", bridge.CallBalckCheckForAndAskForPermission("ACCESS_FINE_LOCATION"));

        // Android answers one request at a time: the next one comes from a new screen.
        launch();
        bridge.checkForAndAskForPermissionReadPhoneState();
        // The phone-state request carries its own request code, 1902.
        assertEquals(1902, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("wait", bridge.CallBalckCheckForAndAskForPermissionReadPhoneState());
        // The grant is set on the application before the result reaches the handler.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(1902, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("1", bridge.CallBalckCheckForAndAskForPermissionReadPhoneState());
        // The answer is read once.
        assertEquals("", bridge.CallBalckCheckForAndAskForPermissionReadPhoneState());

        // Once granted, the self check answers 1.
        assertEquals("1", bridge.checkSelfPermission("READ_PHONE_STATE"));
        bridge.checkForAndAskForPermission("READ_PHONE_STATE");
        // Asking for a permission already held answers 1 straight away, with no result delivered.
        assertEquals("1", bridge.CallBalckCheckForAndAskForPermission("READ_PHONE_STATE"));
    }

    @Test
    public void messages() {
        // The toast shows the given text as it is.
        bridge.showToast("Bonjour");
        assertEquals("Bonjour", ShadowToast.getTextOfLatestToast());
        // Title first, then the message, both shown in an AlertDialog.
        bridge.showText("Titre", "Le texte");
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals("Titre", dialog.getTitle().toString());
        assertEquals("Le texte", dialog.getMessage().toString());
    }

    @Test
    public void phoneActions() {
        // The number is expected trimmed, with its inner spaces percent-encoded in the tel URI.
        bridge.appel(" 01 02 03 ");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01%2002%2003", dial.getData().toString());

        // The send intent is wrapped in a chooser, so it is read back from EXTRA_INTENT.
        bridge.share("Sujet", "Texte");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Sujet", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Texte", send.getStringExtra(Intent.EXTRA_TEXT));

        // Opens the store details page for the app's own package id.
        bridge.openAppInPlayStore();
        assertEquals("https://play.google.com/store/apps/details?id=com.cybedex.formbox",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        // The variant with a parameter opens the given address unchanged.
        bridge.openAppInPlayStoreWidthParam("https://example.org/app");
        assertEquals("https://example.org/app", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void vibration() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern is a JSON array of millisecond timings, and its fourth value, 300, reaches
        // the vibrator.
        bridge.vibrator("[0, 200, 100, 300]", "0");
        assertEquals(300, shadowOf(vibrator).getPattern()[3]);
        // With 0 as the second argument the pattern repeats from index 0; with 1 the repeat is -1,
        // which Vibrator takes as play once.
        assertEquals(0, shadowOf(vibrator).getRepeat());
        bridge.vibrator_cancel();
        assertTrue(shadowOf(vibrator).isCancelled());
        bridge.vibrator("[500]", "1");
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void appInfo() throws Exception {
        // The version arrives as JSON with a numeric versionNumber and a text versionName;
        // getUser_id answers a fixed name text.
        JSONObject version = new JSONObject(bridge.getAppVersion());
        assertEquals(1, version.getInt("versionNumber"));
        assertEquals("1.0", version.getString("versionName"));
        assertEquals("JEAN MARTIN", bridge.getUser_id());
    }
}

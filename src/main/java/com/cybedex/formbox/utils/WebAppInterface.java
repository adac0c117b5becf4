/*
 * Exposes Android actions and SQLite storage to a WebView page. Each @JavascriptInterface method
 * can be called from script, takes and returns strings, and turns them into intents, dialogs,
 * vibration, location reads or calls on the application's DatabaseHelper. Form rows and numbered
 * data tables can be created, read, updated and deleted, and reads come back as JSON text. The
 * scanner methods start an activity, then keep the calling bridge thread polling static flags
 * every five seconds until some other code stores a result through the static setters; after
 * reading the result they reset both. Permission requests take two steps: a check-and-ask call
 * writes a pending marker into shared preferences, and the page then polls a callback method that
 * answers "wait" until that marker changes.
 */
package com.cybedex.formbox.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cybedex.formbox.AndroidBarcodeQr;
import com.cybedex.formbox.MyApplication;
import com.cybedex.formbox.model.LocationInfos;
import com.cybedex.ocr.CaptureActivity;
import com.cybedex.sqlite.helper.DatabaseHelper;
import com.cybedex.sqlite.model.Data_formulaire;
import com.cybedex.sqlite.model.Data_table;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {

    /**
     * The activity starts intents, shows toasts and dialogs, and is the target of permission
     * requests; the same object is also kept in context. The database helper and the preferences
     * come from it in the constructor.
     */
    Activity activity;
    MyApplication myApplication;
    DatabaseHelper db;
    Context context;
    SharedPreferences settings;
    /**
     * Full permission name chosen by the last permission method called; each of those methods
     * overwrites it before using it.
     */
    private String permission = "";
    // volatile: set on the main thread, read by the bridge call that waits on its own thread
    public static volatile boolean FIN_TRAITEMENT_SCANNEUR = false;
    /**
     * Scanned text that lancer_activity_scanner reads once FIN_TRAITEMENT_SCANNEUR turns true. It
     * is not volatile, so the waiting thread is sure to see it only if it is written before the
     * volatile flag is set. Being static, it is shared by every instance.
     */
    public static String SCANNEUR_RESULTAT;
    /**
     * OCR/MRZ flag and result, used the same way: the flag ends the wait in
     * lancer_activity_scanner_ocr, and the JSON text is what that call returns.
     */
    public static volatile boolean FIN_TRAITEMENT_SCANNEUR_OCR_MRZ = false;
    public static String SCANNEUR_OCR_MRZ_RESULTAT_STRJSON;

    /**
     * Instantiate the interface and set the context
     */
    public WebAppInterface(Activity activity) {
        this.activity = activity;
        context = activity;
        // The cast requires the application class to be MyApplication; any other class throws
        // ClassCastException here, before db is set.
        myApplication = (MyApplication) activity.getApplicationContext();
        db = myApplication.getDb();
        // Private preferences file that also holds the waiting_status_<code> and status_<code>
        // keys used by the permission handshake.
        this.settings = context.getSharedPreferences(Class_static.TAG_APP_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Show a toast from the web page
     */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void appel(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // Surrounding spaces are trimmed and reserved characters inside are percent-encoded, so "
        // 1 23 " becomes tel:1%2023.
        callIntent.setData(Uri.parse("tel:" + Uri.encode(number.trim())));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(callIntent);
    }

    @JavascriptInterface
    public String getUser_id() {

        // Returns the same fixed text on every call; nothing about the device or a signed-in user
        // is read.
        return "JEAN MARTIN";
    }

    @JavascriptInterface
    public String getFormulaire() {
        String data = "";

        // Always reads the form row with id 1. When that row is absent, the page receives a fixed
        // message in place of form data, and both come back as plain strings.
        Data_formulaire dfd = db.getData_formulaire(1);
        if (dfd != null) {
            data = dfd.getData();
        } else {
            data = "AUCUN FORMULAIRE DISPONIBLE !!!";
        }

        return data;
    }

    @JavascriptInterface
    public void showText(String title, String text) {

        // No buttons are set, so only the cancel gestures close this dialog, and the page gets no
        // answer.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .show();

    }

    @JavascriptInterface
    public String isGPSDetected() {
        String result = "0";
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // The result is "1" only when the GPS provider is enabled. If isProviderEnabled throws,
        // the caught exception leaves gps_enabled false, so the answer is "0".
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (gps_enabled == true) {
            result = "1";
        } else {
            result = "0";
        }

        return result;
    }

    @JavascriptInterface
    public void AlertDialog_ActionLocationSourceSettings(String getGPSmessage, String getPositiveButton, String getNegativeButton) {

        // The positive button opens the system location settings. The negative button has a null
        // listener, so it only dismisses the dialog. The page is not told which button was
        // pressed.
        new AlertDialog.Builder(context)
                .setMessage(getGPSmessage)
                .setPositiveButton(getPositiveButton, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(getNegativeButton, null).show();

    }

    @JavascriptInterface
    public String insert_data_formulaire_db(String data_id, String data) {

        Data_formulaire data_formulaire = new Data_formulaire();
        Log.d("WebAppInterface", " insert_data_formulaire_db ");

        // The page supplies only data_id and data; a new row always starts with status 1 and a
        // creation time taken from db.getDateTime().
        data_formulaire.setData_id(data_id);
        data_formulaire.setData(data);
        data_formulaire.setStatus(1);
        data_formulaire.setCreated_at(db.getDateTime());
        long id = db.createData_formulaire(data_formulaire);
        String toast = "LE FORMULAIRE A ETE AJOUTEE !!! ";
        Toast.makeText(activity, toast, Toast.LENGTH_LONG).show();

        // The id from createData_formulaire comes back as decimal text, e.g. 42 gives "42". The
        // toast is shown whatever that value is.
        return "" + id;
    }

    @JavascriptInterface
    public String delete_data_formulaire_db(String id) {
        // id must be decimal text, or Long.valueOf throws NumberFormatException out of the bridge
        // call. "1" is returned without checking whether a row existed.
        db.deleteData_formulaire(Long.valueOf(id));
        return "1";
    }

    @JavascriptInterface
    public String update_data_formulaire_db(String id, String data, String status, String created_at) {

        // A missing row gives "0". Otherwise all three fields are replaced: status is parsed with
        // Integer.valueOf ("2" gives 2), and created_at is stored as given rather than re-stamped.
        Data_formulaire data_formulaire = db.getData_formulaire(Long.valueOf(id));
        if (data_formulaire == null) return "0";
        data_formulaire.setData(data);
        data_formulaire.setStatus(Integer.valueOf(status));
        data_formulaire.setCreated_at(created_at);
        int u_id = db.updateData_formulaire(data_formulaire);

        // The count from updateData_formulaire, as text.
        return String.valueOf(u_id);
    }

    @JavascriptInterface
    public String update_data_formulaire_column_db(String id, String column, String data) {

        Data_formulaire data_formulaire = db.getData_formulaire(Long.valueOf(id));
        if (data_formulaire == null) return "0";

        // Only one of data, status or created_at is replaced, and the name must match exactly. Any
        // other name returns "" with nothing written, which the page can tell apart from "0" for a
        // missing row.
        if(column.equals("data")){

            data_formulaire.setData(data);

        }else if(column.equals("status")){

            // When the column is status, data must be integer text, or Integer.valueOf throws.
            data_formulaire.setStatus(Integer.valueOf(data));

        }else if(column.equals("created_at")){
            data_formulaire.setCreated_at(data);
        }else{
            return "";
        }

        int u_id = db.updateData_formulaire(data_formulaire);

        return String.valueOf(u_id);
    }

    @JavascriptInterface
    public String get_data_formulaire_db(String id) {

        Data_formulaire data_formulaire = db.getData_formulaire(Long.valueOf(id));

        Log.d("WebAppInterface", " get_data_formulaire_db id=" + id);
        JSONObject jsonOb = new JSONObject();
        // A missing row gives "{}". Otherwise the object carries id, data_id, data, created (taken
        // from created_at) and status, e.g.
        // {"id":3,"data_id":"f-2","data":"...","created":"...","status":1}.
        if (data_formulaire == null) return jsonOb.toString();
        try {

            jsonOb.put("id", data_formulaire.getId());
            jsonOb.put("data_id", data_formulaire.getData_id());
            jsonOb.put("data", data_formulaire.getData());
            jsonOb.put("created", data_formulaire.getCreated_at());
            jsonOb.put("status", data_formulaire.getStatus());

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return jsonOb.toString();
    }

    @JavascriptInterface
    public String get_all_data_formulaire_db() {

        Log.d("WebAppInterface", " get_all_data_formulaire_db ");
        JSONArray jsonAr = new JSONArray();
        // Each array element is the object's JSON text, not a nested object. The page therefore
        // gets a list of strings and must parse each one again. An empty table gives "[]".
        for (Data_formulaire dp : db.getAllData_formulaires()) {
            int id = dp.getId();
            Log.d("WebAppInterface", " get_all_data_formulaire_db id=" + id);
            JSONObject jsonOb = new JSONObject();
            try {
                jsonOb.put("id", dp.getId());
                jsonOb.put("data_id", dp.getData_id());
                jsonOb.put("data", dp.getData());
                jsonOb.put("created", dp.getCreated_at());
                jsonOb.put("status", dp.getStatus());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // jsonOb.toString() is what makes each element a string; a put that fails only logs,
            // and the object is still added without the remaining keys.
            jsonAr.put(jsonOb.toString());
        }

        return jsonAr.toString();
    }

    /**
     * The forms that match the condition, whose values come as a JSON array and take the place of
     * each "?" in it, e.g. ("status = ? AND data_id = ?", '[7, "f-2"]').
     */
    @JavascriptInterface
    public String get_query_data_formulaire_db(String selection, String str_args) {

        JSONArray jsonAr = new JSONArray();
        // Values from the JSON array are bound to the "?" marks in order. Text that is not a JSON
        // array gives an empty array, so the selection runs with no values.
        String[] args = traitement_data_args(str_args);
        // selection is passed to the helper unchanged and forms the condition of the query.
        for (Data_formulaire dp : db.getQueryData_formulaires(selection, args)) {
            int id = dp.getId();
            Log.d("WebAppInterface", " get_all_data_formulaire_db id=" + id);
            JSONObject jsonOb = new JSONObject();
            try {
                jsonOb.put("id", dp.getId());
                jsonOb.put("data_id", dp.getData_id());
                jsonOb.put("data", dp.getData());
                jsonOb.put("created", dp.getCreated_at());
                jsonOb.put("status", dp.getStatus());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            jsonAr.put(jsonOb.toString());
        }

        return jsonAr.toString();
    }

    @JavascriptInterface
    public String insert_data_table_db(String index, String data_id, String data) {

        Data_table data_table = new Data_table();

        data_table.setData_id(data_id);
        data_table.setData(data);
        data_table.setStatus(1);
        data_table.setCreated_at(db.getDateTime());
        // index chooses which data table the helper writes to and must be integer text. As with
        // forms, a new row starts with status 1 and the helper's timestamp.
        long id = db.createData_table(data_table, Integer.valueOf(index));

        return "" + id;
    }

    @JavascriptInterface
    public String delete_data_table_db(String index, String id) {
        // Both index and id must be numeric text; "1" is returned without checking whether a row
        // existed.
        db.deleteData_table(Long.valueOf(id), Integer.valueOf(index));
        return "1";
    }

    @JavascriptInterface
    public String update_data_table_db(String index, String id, String data, String status, String created_at) {

        // The table row is looked up by id inside the table chosen by index. The update rules
        // match update_data_formulaire_db: "0" for a missing row, otherwise all three fields are
        // replaced.
        Data_table data_table = db.getData_table(Long.valueOf(id), Integer.valueOf(index));
        if (data_table == null) return "0";
        data_table.setData(data);
        data_table.setStatus(Integer.valueOf(status));
        data_table.setCreated_at(created_at);
        int u_id = db.updateData_table(data_table, Integer.valueOf(index));

        return String.valueOf(u_id);
    }

    @JavascriptInterface
    public String update_data_table_column_db(String index, String id, String column, String data) {

        Data_table data_table = db.getData_table(Long.valueOf(id), Integer.valueOf(index));
        if (data_table == null) return "0";

        // Same column names and return values as update_data_formulaire_column_db, applied to the
        // table chosen by index.
        if(column.equals("data")){

            data_table.setData(data);

        }else if(column.equals("status")){

            data_table.setStatus(Integer.valueOf(data));

        }else if(column.equals("created_at")){
            data_table.setCreated_at(data);
        }else{
            return "";
        }

        int u_id = db.updateData_table(data_table, Integer.valueOf(index));

        return String.valueOf(u_id);
    }

    @JavascriptInterface
    public String get_data_table_db(String index, String id) {

        Data_table data_table = db.getData_table(Long.valueOf(id), Integer.valueOf(index));

        Log.d("WebAppInterface", " get_data_table_db id=" + id);
        JSONObject jsonOb = new JSONObject();
        // Same "{}" for a missing row and the same keys as get_data_formulaire_db.
        if (data_table == null) return jsonOb.toString();
        try {

            jsonOb.put("id", data_table.getId());
            jsonOb.put("data_id", data_table.getData_id());
            jsonOb.put("data", data_table.getData());
            jsonOb.put("created", data_table.getCreated_at());
            jsonOb.put("status", data_table.getStatus());

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return jsonOb.toString();
    }

    @JavascriptInterface
    public String get_all_data_table_db(String index) {


        JSONArray jsonAr = new JSONArray();
        // Like get_all_data_formulaire_db, each element is the JSON text of one row in the table
        // chosen by index.
        for (Data_table dp : db.getAllData_tables(Integer.valueOf(index))) {
            int id = dp.getId();
            Log.d("WebAppInterface", " get_all_data_table_db id=" + id);
            JSONObject jsonOb = new JSONObject();
            try {
                jsonOb.put("id", dp.getId());
                jsonOb.put("data_id", dp.getData_id());
                jsonOb.put("data", dp.getData());
                jsonOb.put("created", dp.getCreated_at());
                jsonOb.put("status", dp.getStatus());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            jsonAr.put(jsonOb.toString());
        }

        return jsonAr.toString();
    }

    /**
     * The rows of table index that match the condition, with its values as in
     * get_query_data_formulaire_db.
     */
    @JavascriptInterface
    public String get_query_data_table_db(String index, String selection, String str_args) {

        JSONArray jsonAr = new JSONArray();
        String[] args = traitement_data_args(str_args);
        // Values are converted as in the form query; index must be integer text before the helper
        // is reached.
        for (Data_table dp : db.getQueryData_tables(Integer.valueOf(index), selection, args)) {
            int id = dp.getId();
            Log.d("WebAppInterface", " get_all_data_table_db id=" + id);
            JSONObject jsonOb = new JSONObject();
            try {
                jsonOb.put("id", dp.getId());
                jsonOb.put("data_id", dp.getData_id());
                jsonOb.put("data", dp.getData());
                jsonOb.put("created", dp.getCreated_at());
                jsonOb.put("status", dp.getStatus());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            jsonAr.put(jsonOb.toString());
        }

        return jsonAr.toString();
    }

    @JavascriptInterface
    public void vibrator(String str_pattern, String pos) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Fallback when parsing fails: the caught exception leaves this array of ten zeros in
        // place, so no time is spent vibrating.
        long[] pattern = new long[10];
        int rep = -1;

        try {
            // The pattern is in milliseconds, alternating off and on and starting with a delay:
            // "[0,200,100,200]" buzzes 200 ms, pauses 100 ms, then buzzes 200 ms.
            pattern = traitement_data_vibrator(str_pattern);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // -1: play the pattern once; 0: repeat it from the start until vibrator_cancel()
        if (pos.equals("0")) rep = 0;
        v.vibrate(pattern, rep);
    }


    /**
     * Turns JSON array text into the long[] that Vibrator.vibrate expects, e.g. "[0, 500]" gives
     * {0, 500}. Text that is not an array, or an element that cannot be read as a number, throws
     * JSONException; vibrator catches it.
     */
    public long[] traitement_data_vibrator(String str_pattern) throws JSONException {
        JSONArray jArray = new JSONArray(str_pattern);
        long[] pattern = new long[jArray.length()];

        for (int i = 0; i < jArray.length(); i++) {
            long val = jArray.getLong(i);
            pattern[i] = val;
        }

        return pattern;
    }

    /**
     * The query values that the page gives as a JSON array; none when it is not one.
     */
    public String[] traitement_data_args(String str_args) {
        try {
            JSONArray jArray = new JSONArray(str_args);
            String[] args = new String[jArray.length()];

            for (int i = 0; i < jArray.length(); i++) {
                // getString coerces each element to text, so '[7, "f-2"]' gives {"7", "f-2"}.
                args[i] = jArray.getString(i);
            }

            return args;
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors are logged and give an empty array rather than an exception, so the
            // caller's query still runs.
            return new String[0];
        }
    }

    @JavascriptInterface
    public void vibrator_cancel() {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Stops any vibration, including a pattern started with pos "0" that would otherwise
        // repeat.
        v.cancel();
    }

    /*
      Scanner
     */
    @JavascriptInterface
    public String lancer_activity_scanner(String ligne) {
        Log.d("WebAppInterface", " lancer_activity_scanner ");
        // ligne is only written to the log; it does not reach the scanner.
        Intent scannerIntent = new Intent(activity, AndroidBarcodeQr.class);
        // start the Android Barcode QR Scanner
        scannerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(scannerIntent);
        Log.d("WebAppInterface", " lancer_activity_scanner ligne=" + ligne);

        // wait until the scanner activity reports its result
        while (isFIN_TRAITEMENT_SCANNEUR() == false) {
            try {
                // Bridge calls run on a background thread, so this sleep holds the page's call
                // open rather than the UI. Because the flag is checked every 5 seconds, the answer
                // can arrive up to 5 seconds after the result is ready. An interrupt is only
                // logged, and the wait goes on.
                TimeUnit.SECONDS.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        String contenu = getSCANNEUR_RESULTAT();
        JSONObject jsonOb = new JSONObject();
        try {
            // The answer pairs the device token from the application with the scanned content, as
            // {"DEVICE_TOKEN_ID":"...","HASH_CODE":"..."}.
            jsonOb.put("DEVICE_TOKEN_ID", myApplication.getNitd());
            jsonOb.put("HASH_CODE", contenu);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Clearing the result and lowering the flag after reading them makes the next scan wait
        // for fresh output. Clearing them before the read would lose this result.
        setSCANNEUR_RESULTAT("");
        setFIN_TRAITEMENT_SCANNEUR(false);

        return jsonOb.toString();
    }

    /*
     Scanner ocr mrz
     */
    @JavascriptInterface
    public String lancer_activity_scanner_ocr(String params) {
        Log.d("WebAppInterface", " lancer_activity_scanner_ocr ");
        Intent scannerIntent = new Intent(activity, CaptureActivity.class);

        // Unlike the barcode scanner, this capture is started for a result with its own request
        // code, so the activity can route the outcome by that code.
        activity.startActivityForResult(scannerIntent, Class_static.CAPTURE_ACTIVITY_RESULT_OCR_MRZ);
        Log.d("WebAppInterface", " lancer_activity_scanner_ocr params=" + params);

        // wait until the OCR activity reports its result
        while (isFinTraitementScanneurOcrMrz() == false) {
            try {
                TimeUnit.SECONDS.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Returned as the JSON text the capture side stored, without the device token and with no
        // extra wrapping.
        String contenu = getScanneurOcrMrzResultatStrjson();

        setScanneurOcrMrzResultatStrjson("");
        // Reset after the read, for the same reason as in the barcode scanner.
        setFinTraitementScanneurOcrMrz(false);

        return contenu;
    }

    /*
     * Permissions
     */
    @JavascriptInterface
    public String checkSelfPermissionReadPhoneState() {
        this.permission = "android.permission.READ_PHONE_STATE";
        String res;
        // Three answers: "1" when granted; "-1" when denied and the system says a rationale should
        // be shown; "0" when denied otherwise, which also covers a permission never asked for.
        // Nothing is requested here.
        if (ContextCompat.checkSelfPermission(activity,
                permission) != PackageManager.PERMISSION_GRANTED) { // no ok

            Log.i("WebAppInterface", "checkSelfPermission ");
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {
                Log.i("WebAppInterface", "shouldShowRequestPermissionRationale false");
                res = "-1";
            } else {

                Log.i("WebAppInterface", "no shouldShowRequestPermissionRationale false");
                res = "0";
            }
        } else {
            Log.i("WebAppInterface", "checkForAndAskForPermissions true ");
            res = "1";
        }

        return res;
    }

    @JavascriptInterface
    public void checkForAndAskForPermissionReadPhoneState() {
        this.permission = "android.permission.READ_PHONE_STATE";
        int request_code = Class_static.READ_PHONE_STATE_REQUEST;
        String msg;

        if (ContextCompat.checkSelfPermission(activity,
                permission) != PackageManager.PERMISSION_GRANTED) { // no ok
            msg = "checkSelfPermission " + request_code;
            Log.i("WebAppInterface", msg);

            // Marks the request as pending: waiting_status "0" makes the callback answer "wait",
            // and status is preset to "9". commit writes synchronously, so the marker is stored
            // before the permission dialog opens.
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("waiting_status_" + request_code, "0");
            editor.putString("status_" + request_code, "9");
            editor.commit();

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {

                msg = "shouldShowRequestPermissionRationale " + request_code;
                Log.i("WebAppInterface", msg);
                // Both branches make the same request; no rationale is shown to the user in
                // either.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, request_code);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, request_code);
            }
        } else {
            msg = "checkForAndAskForPermissions true " + request_code;
            Log.i("WebAppInterface", msg);

            // Already granted: both keys are set to "1", so the next callback poll returns "1" at
            // once, without any dialog.
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("waiting_status_" + request_code, "1");
            editor.putString("status_" + request_code, "1");
            editor.commit();
        }
    }

    @JavascriptInterface
    public String CallBalckCheckForAndAskForPermissionReadPhoneState() {
        String msg, rep, rep_val;
        int request_code = Class_static.READ_PHONE_STATE_REQUEST;

        // A missing key reads as "-1", so a poll with no earlier ask skips the wait and returns
        // the stored status, "" by default.
        rep = settings.getString("waiting_status_" + request_code, "-1");
        msg = "CallBalckCheckForAndAskForPermissionsReadPhoneState rep = " + rep;
        Log.i("WebAppInterface", msg);
        if (rep.equals("0")) {
            return "wait";
        } else {
            // Reading the status also resets both keys, so after a grant the first poll returns
            // "1" and a second returns "".
            rep_val = settings.getString("status_" + request_code, "");
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("waiting_status_" + request_code, "-1");
            editor.putString("status_" + request_code, "");
            editor.commit();

            return rep_val;
        }
    }

    @JavascriptInterface
    public String checkSelfPermission(String str_permission) {

        int valeur;
        // Names from the page are short forms and must match exactly; the two switches turn e.g.
        // "CAMERA" into "android.permission.CAMERA". An unknown name leaves permission empty
        // before the check.
        switch (str_permission) {
            case "READ_PHONE_STATE":
                valeur = 0;
                break;
            case "ACCESS_FINE_LOCATION":
                valeur = 1;
                break;
            case "CAMERA":
                valeur = 2;
                break;
            case "ACCESS_NETWORK_STATE":
                valeur = 3;
                break;
            default:
                valeur = -1;
        }

        switch (valeur) {
            case 0:
                permission = "android.permission.READ_PHONE_STATE";
                break;
            case 1:
                permission = "android.permission.ACCESS_FINE_LOCATION";
                break;
            case 2:
                permission = "android.permission.CAMERA";
                break;
            case 3:
                permission = "android.permission.ACCESS_NETWORK_STATE";
                break;
            default:
                permission = "";
        }

        String res;
        // Same three answers as checkSelfPermissionReadPhoneState. ACCESS_NETWORK_STATE is a
        // normal permission, granted at install when declared, so it normally answers "1".
        if (ContextCompat.checkSelfPermission(activity,
                permission) != PackageManager.PERMISSION_GRANTED) { // no ok

            Log.i("permission_Log", "checkSelfPermission ");
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {
                Log.i("WebAppInterface", "shouldShowRequestPermissionRationale false");
                res = "-1";
            } else {

                Log.i("WebAppInterface", "no shouldShowRequestPermissionRationale false");
                res = "0";
            }
        } else {
            Log.i("WebAppInterface", "checkForAndAskForPermissions true ");
            res = "1";
        }

        return res;
    }


    @JavascriptInterface
    public void checkForAndAskForPermission(String str_permission) {
        int valeur;
        switch (str_permission) {
            case "READ_PHONE_STATE":
                valeur = 0;
                break;
            case "ACCESS_FINE_LOCATION":
                valeur = 1;
                break;
            case "CAMERA":
                valeur = 2;
                break;
            case "ACCESS_NETWORK_STATE":
                valeur = 3;
                break;
            default:
                valeur = -1;
        }

        // request_code names the preference keys and the system request. It stays 0 for an unknown
        // name, and ACCESS_NETWORK_STATE uses the literal 1.
        int request_code = 0;

        switch (valeur) {
            case 0:
                permission = "android.permission.READ_PHONE_STATE";
                request_code = Class_static.READ_PHONE_STATE_REQUEST;
                break;
            case 1:
                permission = "android.permission.ACCESS_FINE_LOCATION";
                request_code = Class_static.ACCESS_FINE_LOCATION_REQUEST;
                break;
            case 2:
                permission = "android.permission.CAMERA";
                request_code = Class_static.CAMERA_REQUEST;
                break;
            case 3:
                permission = "android.permission.ACCESS_NETWORK_STATE";
                request_code = 1;
                break;
            default:
                permission = "";
        }

        String msg;

        if (ContextCompat.checkSelfPermission(activity,
                permission) != PackageManager.PERMISSION_GRANTED) { // no ok
            msg = "checkSelfPermission " + request_code;
            Log.i("WebAppInterface", msg);

            // Pending marker as in the READ_PHONE_STATE version, except that status is preset to
            // "" instead of "9".
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("waiting_status_" + request_code, "0");
            editor.putString("status_" + request_code, "");
            editor.commit();

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {

                msg = "shouldShowRequestPermissionRationale " + request_code;
                Log.i("WebAppInterface", msg);
                ActivityCompat.requestPermissions(activity, new String[]{permission}, request_code);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, request_code);
            }
        } else {
            msg = "checkForAndAskForPermissions true " + request_code;
            Log.i("WebAppInterface", msg);

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("waiting_status_" + request_code, "1");
            editor.putString("status_" + request_code, "1");
            editor.commit();
        }
    }

    @JavascriptInterface
    public String CallBalckCheckForAndAskForPermission(String str_permission) {

        int valeur;
        switch (str_permission) {
            case "READ_PHONE_STATE":
                valeur = 0;
                break;
            case "ACCESS_FINE_LOCATION":
                valeur = 1;
                break;
            case "CAMERA":
                valeur = 2;
                break;
            case "ACCESS_NETWORK_STATE":
                valeur = 3;
                break;
            default:
                valeur = -1;
        }

        int request_code = 0;

        // Uses the same mapping as checkForAndAskForPermission, so the poll reads the keys written
        // under the same request code. With no default case, an unknown name leaves request_code
        // at 0 and reads the keys stored under 0.
        switch (valeur) {
            case 0:
                permission = "android.permission.READ_PHONE_STATE";
                request_code = Class_static.READ_PHONE_STATE_REQUEST;
                break;
            case 1:
                permission = "android.permission.ACCESS_FINE_LOCATION";
                request_code = Class_static.ACCESS_FINE_LOCATION_REQUEST;
                break;
            case 2:
                permission = "android.permission.CAMERA";
                request_code = Class_static.CAMERA_REQUEST;
                break;
            case 3:
                permission = "android.permission.ACCESS_NETWORK_STATE";
                request_code = 1;
                break;
        }

        String msg, rep, rep_val;

        // Same "wait", answer and reset rules as
        // CallBalckCheckForAndAskForPermissionReadPhoneState.
        rep = settings.getString("waiting_status_" + request_code, "-1");
        msg = "CallBalckCheckForAndAskForPermissionsReadPhoneState rep = " + rep;
        Log.i("WebAppInterface", msg);
        if (rep.equals("0")) {
            return "wait";
        } else {
            rep_val = settings.getString("status_" + request_code, "");
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("waiting_status_" + request_code, "-1");
            editor.putString("status_" + request_code, "");
            editor.commit();

            return rep_val;
        }
    }


    @JavascriptInterface
    public String deviceTokenId() {
        return myApplication.getNitd();
    }

    @JavascriptInterface
    public String telephonyInfos() {
        // Serializes state held by the application object through toStringJson.
        return myApplication.getTelephonyInfos().toStringJson();
    }

    @JavascriptInterface
    public String cellLocationInfos() {
        return myApplication.getCellLocationInfos().toStringJson();
    }

    @JavascriptInterface
    public String locationInfos() {

        // A new locator is created on each call. When it returns no location, the page receives
        // the JSON of a LocationInfos built by the no-argument constructor.
        GPSLocator gpsLocator = new GPSLocator(activity);
        Location location = gpsLocator.GetLocation();
        LocationInfos locationInfos = new LocationInfos();

        if (location != null) {

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            float accuracy = location.getAccuracy();
            double altitude = location.getAltitude();
            float bearing = location.getBearing();

            // Values that Location offers only from API 26 (O) stay 0 on older devices, so the
            // page cannot tell a real zero from a value that was not available.
            float bearingAccuracyDegrees = 0.0f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bearingAccuracyDegrees = location.getBearingAccuracyDegrees();
            }

            long elapsedRealtimeNanos = location.getElapsedRealtimeNanos();

            double elapsedRealtimeUncertaintyNanos = 0.0;
            // The elapsed-time uncertainty needs API 29 (Q) and stays 0.0 below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                elapsedRealtimeUncertaintyNanos = location.getElapsedRealtimeUncertaintyNanos();
            }

            String provider = location.getProvider();
            float speed = location.getSpeed();

            float speedAccuracyMetersPerSecond = 0.0f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                speedAccuracyMetersPerSecond = location.getSpeedAccuracyMetersPerSecond();
            }

            long time = location.getTime();

            float verticalAccuracyMeters = 0.0f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                verticalAccuracyMeters = location.getVerticalAccuracyMeters();
            }

            locationInfos = new LocationInfos(latitude, longitude, accuracy, altitude, bearing, bearingAccuracyDegrees,
                    elapsedRealtimeNanos, elapsedRealtimeUncertaintyNanos, provider, speed, speedAccuracyMetersPerSecond,
                    time, verticalAccuracyMeters);

            Log.i("WebAppInterface", "locationInfos != null " + locationInfos.toStringJson());

        }

        return locationInfos.toStringJson();
    }

    /**
     * Same check-and-request as the public methods, but it writes no preferences, so a callback
     * poll has no pending marker for a request made this way.
     */
    private void checkForAndAskForPermissions(Activity activity, String permission, int request_code) {
        String msg;
        if (ContextCompat.checkSelfPermission(activity,
                permission) != PackageManager.PERMISSION_GRANTED) { // no ok
            msg = "checkSelfPermission " + request_code;
            Log.i("WebAppInterface", msg);
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {
                msg = "shouldShowRequestPermissionRationale " + request_code;
                Log.i("WebAppInterface", msg);
                ActivityCompat.requestPermissions(activity, new String[]{permission}, request_code);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, request_code);
            }
        } else {
            msg = "checkForAndAskForPermissions true " + request_code;
            Log.i("WebAppInterface", msg);
        }
    }

    /**
     * Static accessors shared by every instance and by other classes: the wait loops read through
     * the is/get methods, and whatever finishes a scan writes through the set methods.
     */
    public static boolean isFIN_TRAITEMENT_SCANNEUR() {
        return FIN_TRAITEMENT_SCANNEUR;
    }

    public static void setFIN_TRAITEMENT_SCANNEUR(boolean fIN_TRAITEMENT_SCANNEUR) {
        FIN_TRAITEMENT_SCANNEUR = fIN_TRAITEMENT_SCANNEUR;
    }

    public static String getSCANNEUR_RESULTAT() {
        return SCANNEUR_RESULTAT;
    }

    public static void setSCANNEUR_RESULTAT(String sCANNEUR_RESULTAT) {
        SCANNEUR_RESULTAT = sCANNEUR_RESULTAT;
    }

    public static boolean isFinTraitementScanneurOcrMrz() {
        return FIN_TRAITEMENT_SCANNEUR_OCR_MRZ;
    }

    public static void setFinTraitementScanneurOcrMrz(boolean finTraitementScanneurOcrMrz) {
        FIN_TRAITEMENT_SCANNEUR_OCR_MRZ = finTraitementScanneurOcrMrz;
    }

    public static String getScanneurOcrMrzResultatStrjson() {
        return SCANNEUR_OCR_MRZ_RESULTAT_STRJSON;
    }

    public static void setScanneurOcrMrzResultatStrjson(String scanneurOcrMrzResultatStrjson) {
        SCANNEUR_OCR_MRZ_RESULTAT_STRJSON = scanneurOcrMrzResultatStrjson;
    }

    @JavascriptInterface
    public void share(String title, String text) {

        // Plain-text share through a system chooser titled "Share text via"; title goes in the
        // subject extra and text in the body extra.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

        context.startActivity(Intent.createChooser(sharingIntent, "Share text via"));
    }

    @JavascriptInterface
    public String getAppVersion() {

        PackageInfo pinfo = null;
        try {
            // The package's own info is read with no flags.
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int versionNumber = pinfo.versionCode;
        String versionName = pinfo.versionName;

        JSONObject jsonOb = new JSONObject();
        try {

            // versionNumber comes from the int versionCode and versionName from the package info,
            // under those two keys.
            jsonOb.put("versionNumber", versionNumber);
            jsonOb.put("versionName", versionName);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return jsonOb.toString();
    }

    @JavascriptInterface
    public void openAppInPlayStore() {
        final String appPackageName = context.getPackageName();

        Intent i = new Intent(Intent.ACTION_VIEW);
        // Opens the store details page for this app's own package id with ACTION_VIEW; whichever
        // app handles that address opens it.
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
        context.startActivity(i);
    }

    @JavascriptInterface
    public void openAppInPlayStoreWidthParam(String url) {

        Intent i = new Intent(Intent.ACTION_VIEW);
        // Any URI text from the page is opened with ACTION_VIEW, and its scheme decides which app
        // handles it. A URI that no app can handle makes startActivity throw
        // ActivityNotFoundException.
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

}

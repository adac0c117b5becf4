/*
 * Every minute while started, the service reads all stored form records from the app database and,
 * if a network is up, posts each record on its own thread as a JSON payload. The payload also
 * carries device identifiers, the app version and the telephony, location and cell snapshots held
 * by the application object. The server address comes from shared preferences, read in onCreate
 * and again on each start. A record is deleted only when the server's reply has success equal to
 * 1, using the id read from that reply; any other reply, or a null one, leaves the record stored
 * for a later tick.
 */
package com.cybedex.formbox.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.cybedex.formbox.MyApplication;
import com.cybedex.formbox.model.CellLocationInfos;
import com.cybedex.formbox.model.LocationInfos;
import com.cybedex.formbox.model.TelephonyInfos;
import com.cybedex.formbox.utils.Class_static;
import com.cybedex.formbox.utils.FonctionUtils;
import com.cybedex.sqlite.helper.DatabaseHelper;
import com.cybedex.sqlite.model.Data_formulaire;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * -- Cette Service envoie les données des formulaires au serveur
 */
public class Service_formulaires_db extends Service {

    private static String TAG = "Service_formulaires_db";

    // variable local du service
    String adresse_ip = "127.0.0.1";
    String login, motdepasse;
    Runnable mHandlerTask;
    Handler mHandler;

    Context context;
    MyApplication myApplication;

    /**
     * Taken from the application object on each start and on each online pass, so the service
     * shares the application's database helper instead of creating its own.
     */
    DatabaseHelper db;

    //location info
    TelephonyInfos telephonyInfos;
    /**
     * Snapshot references are refreshed in process() before each upload pass, so these values from
     * onStart are replaced before they are sent.
     */
    CellLocationInfos cellLocationInfos;
    LocationInfos locationInfos;

    SharedPreferences settings;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through startService
        // and onStart.
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(TAG, ">>> onRebind Service formulaires db");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, ">>> onCreate Service formulaires db");

        // When a key was never saved, the defaults apply: the loopback address and an empty login.
        settings = getSharedPreferences(Class_static.TAG_APP_PREF, MODE_PRIVATE);
        adresse_ip = settings.getString("adresse_ip", "127.0.0.1");
        login = settings.getString("login", "");
        motdepasse = settings.getString("motdepasse", "---");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d(TAG, ">>> onStart Service formulaires db");
        // The address is read again on every start, so a value saved to preferences after creation
        // takes effect once the service is started again.
        settings = getSharedPreferences(Class_static.TAG_APP_PREF, MODE_PRIVATE);
        adresse_ip = settings.getString("adresse_ip", "127.0.0.1");
        context = this;
        // The cast needs MyApplication to be the app's application class; otherwise it throws
        // ClassCastException.
        myApplication = (MyApplication) getApplicationContext();

        telephonyInfos = myApplication.getTelephonyInfos();
        cellLocationInfos = myApplication.getCellLocationInfos();
        locationInfos = myApplication.getLocationInfos();

        db = myApplication.getDb();

        // The Handler binds to the thread that calls onStart, so process() runs there and leaves
        // the uploads to worker threads. A new start replaces the chain of an earlier one.
        if (mHandler != null) mHandler.removeCallbacks(mHandlerTask);
        mHandler = new Handler();
        // After each run, the task posts itself again 60000 ms after process() returns, so the
        // interval counts from the end of one pass.
        int INTERVAL = 60000;//1 min
        mHandlerTask = new Runnable() {
            @Override
            public void run() {

                process();
                Log.d(TAG, "Service formulaires db -- DATE NOW()" + new Date());
                mHandler.postDelayed(mHandlerTask, INTERVAL);
            }
        };
        // Calling run directly does the first pass at once on the calling thread; only the passes
        // after it wait for postDelayed.
        mHandlerTask.run();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending callback ends the chain of passes, but upload threads that have
        // already started keep running.
        if (mHandler != null) mHandler.removeCallbacks(mHandlerTask);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Vérifie si le téléphone est connecté
     *
     * @return
     */
    public boolean isOnline() {
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false; a network that is still connecting counts as online.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Processus pour envoyer les données au serveur
     */
    public void process() {

        Log.d(TAG, "Service formulaires db -- isonline ?");
        // When offline, the pass does nothing, and every record stays in the database for the next
        // tick.
        if (isOnline() == false)
            Log.d(TAG, "Service formulaires db -- offline");
        else {
            // Reading these again on each online pass makes the payload carry the snapshots the
            // application object holds now, not the ones it held at start.
            telephonyInfos = myApplication.getTelephonyInfos();
            cellLocationInfos = myApplication.getCellLocationInfos();
            locationInfos = myApplication.getLocationInfos();
            db = myApplication.getDb();


            Log.d(TAG, "Service formulaires db -- Data_formulaires");
            Log.d(TAG, "Service formulaires db -- Nbre formulaure prospection : " + db.getData_formulaireCount());

            // get all forms
            List<Data_formulaire> list = db.getAllData_formulaires();
            // One thread is started per record and none is joined, so process() returns before any
            // upload finishes.
            for (final Data_formulaire dp : list) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String data = dp.getData();
                        int id = dp.getId();
                        PackageInfo pinfo = null;
                        try {
                            // The package's own info supplies versionCode and versionName, and
                            // both are sent with every record.
                            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        int versionNumber = pinfo.versionCode;
                        String versionName = pinfo.versionName;

                        // Each record's thread writes IMEI and IMSI to preferences; because of the
                        // "" + concatenation, a null getter result is stored as the text "null".
                        savePreferences("imei", "" + telephonyInfos.getDeviceid());
                        savePreferences("imsi", "" + telephonyInfos.getSubscriberid());
                        String imei = telephonyInfos.getDeviceid();
                        String imsi = telephonyInfos.getSubscriberid();

                        //on envoie le formulaire
                        Log.d(TAG, "Service formulaires db -- JsonArray.toString début ");
                        JSONObject jsonOb = new JSONObject();
                        try {
                            jsonOb.put("imei", imei);
                            jsonOb.put("imsi", imsi);
                            jsonOb.put("versionNumber", versionNumber);
                            jsonOb.put("versionName", versionName);
                            // toStringJson returns a String, so the telephony snapshot is placed
                            // in the payload as a string holding JSON, not as a nested object.
                            jsonOb.put("telephonyInfos", telephonyInfos.toStringJson());
                            jsonOb.put("locationInfos", locationInfos.toStringJson());
                            jsonOb.put("cellLocationInfos", cellLocationInfos.toStringJson());
                            jsonOb.put("data", data);
                            jsonOb.put("id", id);
                            jsonOb.put("data_id", dp.getData_id());
                            jsonOb.put("type", "save_data_formulaire");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        JSONObject resultat = FonctionUtils.uploadtoServerAtJsonWithoutThread(jsonOb, adresse_ip, "mobile_web", "traitement_save_data_formulaire.php");
                        Log.d(TAG, "Service formulaires db -- resultat:" + resultat);

                        if (resultat != null) {
                            try {
                                // getInt throws JSONException when the key is missing or not
                                // numeric; the catch logs it, and the record stays stored.
                                int success = resultat.getInt(Class_static.TAG_SUCCESS);
                                if (success == 1) {
                                    Log.d(TAG, "success : " + success);
                                    // The row is deleted by the id the server returns, not by the
                                    // local id sent, so the reply has to echo that id under the id
                                    // key.
                                    db.deleteData_formulaire(resultat.getInt(Class_static.TAG_ID));
                                }
                            } catch (JSONException e) {
                                Log.d(TAG, "JSONException : " + e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            Log.d(TAG, "resultat == null ");
                        }
                        // The count is taken when this thread ends, so rows that other upload
                        // threads are still handling are included.
                        Log.d(TAG, "Service formulaires db -- fin traitement -- nbre line restante:" + db.getData_formulaireCount());
                    }
                });
                thread.start();
            }
        }
    }

    private void savePreferences(String key, boolean value) {
        SharedPreferences settings = getSharedPreferences(Class_static.TAG_APP_PREF, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private void savePreferences(String key, int value) {
        SharedPreferences settings = getSharedPreferences(Class_static.TAG_APP_PREF, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * This is called from the upload threads for the IMEI and IMSI keys; commit writes
     * synchronously and blocks the calling thread until the write ends.
     */
    private void savePreferences(String key, String value) {
        SharedPreferences settings = getSharedPreferences(Class_static.TAG_APP_PREF, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }
}

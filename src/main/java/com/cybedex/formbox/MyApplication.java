/*
 * Application object that sets up shared state when the process starts and gives the rest of the
 * app one place to reach it. onCreate builds the database helper and the empty telephony, cell and
 * location holders, and opens the private preferences. It writes the server address on every start
 * and a generated identifier only the first time. The three info getters refresh their cached
 * field from the device before returning it. getInstance returns null until onCreate has run, so
 * callers must not use it earlier.
 */
package com.cybedex.formbox;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.cybedex.formbox.model.CellLocationInfos;
import com.cybedex.formbox.model.LocationInfos;
import com.cybedex.formbox.model.TelephonyInfos;
import com.cybedex.formbox.utils.Class_static;
import com.cybedex.formbox.utils.GPSLocator;
import com.cybedex.sqlite.helper.DatabaseHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class MyApplication extends Application{
    /**
     * Created once in onCreate and shared through getDb; setDb can swap it for the whole app.
     */
    private DatabaseHelper db;

    /**
     * Set in onCreate; getInstance returns this static.
     */
    private static MyApplication mInstance;
    private int nbreCapture =0;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, a 10 MiB threshold; the L suffix makes the product a
     * long.
     */
    private Long espaceStockageMin = 10 * 1024 * 1024L;
    /**
     * Storage roots that repertoire checks, each joined to the folder names with separateur.
     */
    private String Sdcard = "sdcard";
    private String Sdcard1 = "sdcard1";
    private String separateur = "/";

    private String dirscanid = "ACG_ID";
    private String dirCamera = "Camera";
    private String dirTraitement = "Traitement";
    private String dirEnvois = "Envois";
    private String dirArchive = "Archive";
    private String dirCache = "Cache";
    private String dirUpdate = "Update";
    private String dirSignature = "Signature";

    /**
     * Folder paths relative to a storage root, e.g. "ACG_ID/Camera"; repertoire prefixes the root
     * and separateur to each.
     */
    private String absolueDirCamera = dirscanid + "/" + dirCamera;

    private String absolueDirTraitement = dirscanid + "/" + dirTraitement;

    private String absolueDirEnvois = dirscanid + "/" + dirEnvois;

    private String absolueDirArchive = dirscanid + "/" + dirArchive;

    private String absolueDirCache = dirscanid + "/" + dirCache;

    private String absolueDirUpdate = dirscanid + "/" + dirUpdate;

    private String absolueSignature = dirscanid + "/" + dirSignature;

    /**
     * Cached results that the display* methods replace and the matching getters return.
     */
    TelephonyInfos telephonyInfos;
    CellLocationInfos cellLocationInfos;
    LocationInfos locationInfos;

    SharedPreferences settings;

    /**
     * Identifier kept in preferences under "nitd", so it stays the same across restarts once
     * generated.
     */
    String nitd;
    String adresse_ip = "app-server.example";

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        db = new DatabaseHelper(getApplicationContext());
        telephonyInfos = new TelephonyInfos();
        cellLocationInfos = new CellLocationInfos();
        locationInfos = new LocationInfos();
        // Private preferences shared under the key from Class_static; the "nitd" and "adresse_ip"
        // entries are read by that name.
        settings = getSharedPreferences(Class_static.TAG_APP_PREF,MODE_PRIVATE);
        // Empty default marks a first run, when no identifier has been stored yet.
        nitd = settings.getString("nitd","");

        SharedPreferences.Editor editor = settings.edit();
        // Written on every start, so any stored address is replaced by the field's value.
        editor.putString("adresse_ip",adresse_ip);
        // Only a missing identifier is generated; an existing one is kept.
        if(nitd.equals(""))
        {
            nitd = nitd();
            editor.putString("nitd",nitd);

        }


        // commit writes synchronously, so both entries are stored before onCreate returns.
        editor.commit();
    }

    /**
     * Returns null if called before onCreate has assigned mInstance.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Builds an identifier from a 14-character timestamp followed by three random numbers. Each
     * number comes from nextInt(10) + 1, so it lies in 1..10 and adds one or two digits. For
     * example, draws of 3, 10 and 7 append "3107", which gives a 20-character result. The total
     * length therefore ranges from 17 to 20.
     */
    public String nitd()
    {
        // Field order is year, hour of day, month, minute, day of month and second, with each
        // field after the year two digits wide.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyHHMMmmddss", Locale.getDefault());
        Date currentTime = new Date();
        String dateTime = sdf.format(currentTime);
        Random rand = new Random();

        int min =1, max=10;
        int randomNum1 = rand.nextInt((max - min) + 1) + min;
        int randomNum2 = rand.nextInt((max - min) + 1) + min;
        int randomNum3 = rand.nextInt((max - min) + 1) + min;

        String nb = dateTime+""+randomNum1+""+randomNum2+""+randomNum3;

        return nb;
    }
    /**
     * Builds the ACG_ID folder tree under each storage root that exists, and does nothing for a
     * root that is absent. File.mkdir creates only one level, so ACG_ID must exist before its
     * subfolders. If ACG_ID is already there, only the missing subfolders are created. Otherwise
     * ACG_ID is created first and then each subfolder.
     */
    public  void repertoire(){

        if(new File(Sdcard).exists()) {
            if (new File(Sdcard + separateur + dirscanid).exists()) {

                if (!new File(Sdcard + separateur + absolueDirCamera).exists()) {
                    new File(Sdcard + separateur + absolueDirCamera).mkdir();
                }

                if (!new File(Sdcard + separateur + absolueDirTraitement).exists()) {
                    new File(Sdcard + separateur + absolueDirTraitement).mkdir();
                }

                if (!new File(Sdcard + separateur + absolueDirEnvois).exists()) {
                    new File(Sdcard + separateur + absolueDirEnvois).mkdir();
                }

                if (!new File(Sdcard + separateur + absolueDirArchive).exists()) {
                    new File(Sdcard + separateur + absolueDirArchive).mkdir();
                }

                if (!new File(Sdcard + separateur + absolueDirCache).exists()) {
                    new File(Sdcard + separateur + absolueDirCache).mkdir();
                }

                if (!new File(Sdcard + separateur + absolueDirUpdate).exists()) {
                    new File(Sdcard + separateur + absolueDirUpdate).mkdir();
                }


            } else {

                // Parent first: the subfolder mkdir calls below depend on this folder existing.
                new File(Sdcard + separateur + dirscanid).mkdir();
                new File(Sdcard + separateur + absolueDirCamera).mkdir();
                new File(Sdcard + separateur + absolueDirTraitement).mkdir();
                new File(Sdcard + separateur + absolueDirEnvois).mkdir();
                new File(Sdcard + separateur + absolueDirArchive).mkdir();
                new File(Sdcard + separateur + absolueDirUpdate).mkdir();
                new File(Sdcard + separateur + absolueDirCache).mkdir();
            }
        }


        // Second root, handled independently of the first, so both roots can end up with the tree.
        if(new File(Sdcard1).exists()) {
            if (new File(Sdcard1 + separateur + dirscanid).exists()) {

                if (!new File(Sdcard1 + separateur + absolueDirCamera).exists()) {
                    new File(Sdcard1 + separateur + absolueDirCamera).mkdir();
                }

                if (!new File(Sdcard1 + separateur + absolueDirTraitement).exists()) {
                    new File(Sdcard1 + separateur + absolueDirTraitement).mkdir();
                }

                if (!new File(Sdcard1 + separateur + absolueDirEnvois).exists()) {
                    new File(Sdcard1 + separateur + absolueDirEnvois).mkdir();
                }

                if (!new File(Sdcard1 + separateur + absolueDirArchive).exists()) {
                    new File(Sdcard1 + separateur + absolueDirArchive).mkdir();
                }

                if (!new File(Sdcard1 + separateur + absolueDirCache).exists()) {
                    new File(Sdcard1 + separateur + absolueDirCache).mkdir();
                }

                if (!new File(Sdcard1 + separateur + absolueDirUpdate).exists()) {
                    new File(Sdcard1 + separateur + absolueDirUpdate).mkdir();
                }


            } else {
                new File(Sdcard1 + separateur + dirscanid).mkdir();
                new File(Sdcard1 + separateur + absolueDirCamera).mkdir();
                new File(Sdcard1 + separateur + absolueDirTraitement).mkdir();
                new File(Sdcard1 + separateur + absolueDirEnvois).mkdir();
                new File(Sdcard1 + separateur + absolueDirArchive).mkdir();
                new File(Sdcard1 + separateur + absolueDirUpdate).mkdir();
                new File(Sdcard1 + separateur + absolueDirCache).mkdir();
                new File(Sdcard+separateur+absolueDirArchive).mkdir();

            }
        }
    }

    /**
     * Reads the SIM, operator and device details from TelephonyManager and stores them in
     * telephonyInfos, replacing the previous object.
     */
    private void displayTelephonyInfo() {
        Log.i("displayTelephonyInfo","<<------- START ------- >>");
        //Récuperation du Manager
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Built only after every read has succeeded, so a read that throws leaves the previous
        // telephonyInfos in place.
        TelephonyInfos infos;
        // Sans permission téléphone, on garde les informations actuelles
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // The reads below need READ_PHONE_STATE. Without it the previous object is kept, which
            // is the empty one from onCreate if no read has succeeded.
            return;
        }

        //Récuperation des informations
        // From Android 10 the device id, SIM serial and subscriber id are refused to ordinary
        // apps, and from Android 11 the number needs READ_PHONE_NUMBERS: those stay "".
        boolean ids = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        String deviceid = ids ? tm.getDeviceId() : "";
        String phonenumber = Build.VERSION.SDK_INT < Build.VERSION_CODES.R || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED ? tm.getLine1Number() : "";
        // These reads are not gated by API level here, unlike the identifiers above.
        String softwareversion = tm.getDeviceSoftwareVersion();
        String operatorname = tm.getNetworkOperatorName();
        String simcountrycode = tm.getSimCountryIso();
        String simoperator = tm.getSimOperatorName();
        String simserialno = ids ? tm.getSimSerialNumber() : "";
        String subscriberid = ids ? tm.getSubscriberId() : "";
        // The raw integer codes are turned into labels by the two switch helpers below, with
        // unlisted codes becoming "UNKNOWN".
        String networktype = getNetworkTypeString(tm.getNetworkType());
        String phonetype = getPhoneTypeString(tm.getPhoneType());

        infos = new TelephonyInfos(deviceid,phonenumber,softwareversion,operatorname,
                simcountrycode,simoperator,simserialno,subscriberid,networktype,phonetype);

        telephonyInfos = infos;

    }

    /**
     * Rebuilds cellLocationInfos from the operator code and, with fine-location permission, the
     * serving GSM cell.
     */
    private void displayCellLocationInfos()
    {
        Log.i("displayCellLocationInfos","<<------- START ------- >>");
        // on recupere notre TelephonyManager
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // On recupere le network operator
        String networkOperator = telephonyManager.getNetworkOperator();
        // A fresh object on each call, so values from an earlier call never carry over.
        cellLocationInfos = new CellLocationInfos();

        // Defaults that remain when the operator code is empty or the cell cannot be read.
        int cid = 0, lac=0, psc=0,mcc=0,mnc=0;
        // On verifie qu'il a bien ete recupere
        if(!TextUtils.isEmpty(networkOperator)){
            // on recupere le mcc
            mcc = Integer.parseInt(networkOperator.substring(0, 3));
            // et le mnc
            mnc =  Integer.parseInt(networkOperator.substring(3));

            cellLocationInfos.setMcc(mcc);
            cellLocationInfos.setMnc(mnc);
        }

        // Without fine location, the cell fields are set to 0 while any mcc and mnc already set
        // are kept.
        if(ActivityCompat.checkSelfPermission(MyApplication.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            cellLocationInfos.setCid(cid);
            cellLocationInfos.setLac(lac);
            cellLocationInfos.setPsc(psc);
        }
        else {

            // on recupere la CellLocation
            CellLocation cellLocation = telephonyManager.getCellLocation();
            // A CDMA phone gives no GsmCellLocation, and the cell may be unknown (null): the cell
            // fields then stay 0, as without the permission.
            if (!(cellLocation instanceof GsmCellLocation)) return;
            GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
            // on recupere le cid, le lac et le psc de la cellule
            cid = gsmCellLocation.getCid();
            lac = gsmCellLocation.getLac();
            psc = gsmCellLocation.getPsc();

            // Replaces the object built above, carrying over the mcc and mnc parsed earlier (still
            // 0 if the operator string was empty).
            cellLocationInfos = new CellLocationInfos(cid,lac,psc,mcc,mnc);
        }
    }

    /**
     * Asks GPSLocator for a fix and copies its fields into a new LocationInfos. If no fix comes
     * back, the object stays empty.
     */
    private void displayLocationInfos()
    {
        Log.i("displayLocationInfos","<<------- START ------- >>");
       GPSLocator locator = new GPSLocator(this);
        Location location = locator.GetLocation();
        // Reset before the null check, so a failed fix clears the previous location instead of
        // keeping it.
        locationInfos = new LocationInfos();
        if(location != null ){
            double latitude = location.getLatitude();
            double longitude=location.getLongitude();
            float accuracy = location.getAccuracy();
            double altitude = location.getAltitude();
            float bearing = location.getBearing();
            // These defaults stay when the Android version is too old for the matching getter.
            float bearingAccuracyDegrees = 0.0f;
            long elapsedRealtimeNanos = 0;
            double elapsedRealtimeUncertaintyNanos = 0;
            float speedAccuracyMetersPerSecond = 0.0f;
            float verticalAccuracyMeters = 0.0f;
            // API 26 added the bearing, speed and vertical accuracy getters.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                bearingAccuracyDegrees = location.getBearingAccuracyDegrees();
                speedAccuracyMetersPerSecond = location.getSpeedAccuracyMetersPerSecond();
                verticalAccuracyMeters = location.getVerticalAccuracyMeters();
            }
            elapsedRealtimeNanos = location.getElapsedRealtimeNanos();
            // API 29 added the elapsed-realtime uncertainty getter.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                elapsedRealtimeUncertaintyNanos = location.getElapsedRealtimeUncertaintyNanos();
            }
            String provider = location.getProvider();
            float speed =location.getSpeed();

            long time = location.getTime();


            locationInfos = new LocationInfos(latitude, longitude,  accuracy, altitude,  bearing,  bearingAccuracyDegrees,  elapsedRealtimeNanos,  elapsedRealtimeUncertaintyNanos,  provider,  speed,  speedAccuracyMetersPerSecond,  time,  verticalAccuracyMeters);

        }
        // locationInfos is never null at this point, because it was assigned before the if.
        Log.i("locationInfos_Log","locationInfos != null "+locationInfos.toStringJson());
    }
    /**
     * Renvoie le type de réseau utilisé
     */
    private String getNetworkTypeString(int type) {
        // Default for any code not listed below, including types added to Android later.
        String typeString = "UNKNOWN";
        switch (type)
        {
            case TelephonyManager.NETWORK_TYPE_1xRTT :
                typeString = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA :
                typeString = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE :
                typeString = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0 :
                typeString = "EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A :
                typeString = "EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B :
                typeString = "EVDO_B";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS :
                typeString = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA :
                typeString = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA :
                typeString = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP :
                typeString = "HSPAP";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA :
                typeString = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE :
                typeString = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD :
                typeString = "EHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS :
                typeString = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_GSM:
                typeString = "GSM";
                break;
            case TelephonyManager.NETWORK_TYPE_NR:
                typeString = "NR";
                break;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                typeString = "IWLAN";
                break;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                typeString = "TD_SCDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                typeString = "IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN :
                typeString = "UNKNOWN";
                break;
        }
        return typeString;
    }

    /**
     * Renvoie le type de téléphone utilisé
     */
    private String getPhoneTypeString(int type) {
        // Default for unlisted codes; PHONE_TYPE_NONE is mapped to the same label below.
        String typeString = "UNKNOWN";
        switch (type)
        {
            case TelephonyManager.PHONE_TYPE_CDMA :
                typeString = "CDMA";
                break;
            case TelephonyManager.PHONE_TYPE_GSM :
                typeString = "GSM";
                break;
            case  TelephonyManager.PHONE_TYPE_SIP :
                typeString = "SIP";
                break;
            case TelephonyManager.PHONE_TYPE_NONE :
                typeString = "UNKNOWN";
                break;
        }

        return typeString;
    }

    /**
     * Each call re-reads the device first, so a value passed to setTelephonyInfos is replaced on
     * the next get.
     */
    public TelephonyInfos getTelephonyInfos() {
        displayTelephonyInfo();
        return telephonyInfos;
    }

    public void setTelephonyInfos(TelephonyInfos telephonyInfos) {
        this.telephonyInfos = telephonyInfos;
    }

    /**
     * Re-reads operator and cell on every call; a value passed to setCellLocationInfos is replaced
     * on the next get.
     */
    public CellLocationInfos getCellLocationInfos() {
        displayCellLocationInfos();
        return cellLocationInfos;
    }

    public void setCellLocationInfos(CellLocationInfos cellLocationInfos) {
        this.cellLocationInfos = cellLocationInfos;
    }

    /**
     * Requests a new fix on every call, so the result is empty whenever no location is available
     * at that moment.
     */
    public LocationInfos getLocationInfos() {
        displayLocationInfos();
        return locationInfos;
    }

    public void setLocationInfos(LocationInfos locationInfos) {
        this.locationInfos = locationInfos;
    }

    public DatabaseHelper getDb() {
        return db;
    }

    public void setDb(DatabaseHelper db) {
        this.db = db;
    }

    /**
     * Value loaded or generated in onCreate.
     */
    public String getNitd() {
        return nitd;
    }

    /**
     * Changes only the in-memory value; the preferences keep the old identifier, which onCreate
     * reloads on the next start.
     */
    public void setNitd(String nitd) {
        this.nitd = nitd;
    }
}

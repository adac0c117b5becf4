package com.cybedex.formbox;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.cybedex.formbox.service.Service_formulaires_db;
import com.cybedex.formbox.utils.Class_static;
import com.cybedex.formbox.utils.WebAppInterface;
import com.cybedex.ocr.CaptureActivity;

/**
 * The launcher: the server's form page in a WebView, with the Java bridge WebAppInterface under
 * the name "Android". It also makes the working folders and starts the upload service.
 */
public class MainActivity extends Activity {

    WebView webView;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences(Class_static.TAG_APP_PREF, MODE_PRIVATE);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        setContentView(webView);

        MyApplication.getInstance().repertoire();
        startService(new Intent(this, Service_formulaires_db.class));

        webView.loadUrl("https://" + settings.getString("adresse_ip", "") + "/mobile_web/");
    }

    /**
     * Writes the answer that CallBalckCheckForAndAskForPermission... reads: "status_" is "1" when
     * granted, else "0", and "waiting_status_" is no longer "0".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("waiting_status_" + requestCode, "1");
        editor.putString("status_" + requestCode, granted ? "1" : "0");
        editor.commit();
    }

    /**
     * Hands the MRZ capture's JSON ("" when cancelled) to the bridge call that waits for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Class_static.CAPTURE_ACTIVITY_RESULT_OCR_MRZ) {
            String json = "";
            if (resultCode == RESULT_OK && data != null) {
                json = data.getStringExtra(CaptureActivity.EXTRA_MRZ_JSON);
            }
            WebAppInterface.setScanneurOcrMrzResultatStrjson(json);
            WebAppInterface.setFinTraitementScanneurOcrMrz(true);
        }
    }
}

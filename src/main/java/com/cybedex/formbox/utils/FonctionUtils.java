package com.cybedex.formbox.utils;

import android.util.Log;

import org.json.JSONObject;

/**
 * Cette classe va intégrer des fonction qui sont relative à la communication de mms vers le serveur ou autre
 */
public class FonctionUtils {

    /**
     * Envoie les données du téléphone vers le serveur ( Mode Sans Thread )
     *
     * @param jsonOb
     * @return
     */
    public static JSONObject uploadtoServerAtJsonWithoutThread(JSONObject jsonOb, String adresse_ip, String dossier, String fichier) {
        Log.d("FonctionUtils", "uploadtoServerAtJsonWithThread class utils : " + adresse_ip);
        String url = "https://" + adresse_ip + (!dossier.trim().equals("") ? "/" + dossier : dossier) + "/" + fichier;
        Log.d("FonctionUtils", "uploadtoServerAtJsonWithThread class utils url : " + url);

        JSONParser jsonParser = new JSONParser();
        JSONObject json = jsonParser.makeHttpRequest(url, "POST", jsonOb);

        return json;
    }
}

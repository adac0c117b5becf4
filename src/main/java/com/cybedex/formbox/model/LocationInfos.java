/*
 * Holds one position snapshot in plain fields and writes them as a JSON string, one key per field.
 * The empty constructor leaves every number at 0 and the provider at "".
 */
package com.cybedex.formbox.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Classe qui represente la dernière position connue du téléphone
 *
 */
public class LocationInfos {

    /**
     * These are never read back except by toStringJson(); there are no getters.
     */
    double latitude, longitude, altitude, elapsedRealtimeUncertaintyNanos;
    float accuracy, bearing, bearingAccuracyDegrees, speed, speedAccuracyMetersPerSecond, verticalAccuracyMeters;
    long elapsedRealtimeNanos, time;
    String provider;

    /**
     * Constructeur vide : aucune position, tout à 0 et le provider à ""
     */
    public LocationInfos() {
        // "" instead of null keeps the "provider" key in the JSON: JSONObject.put() with a null
        // value removes the key instead of writing it.
        this.provider = "";
    }

    /**
     * Constructeur complet, dans l'ordre des getters de android.location.Location
     */
    public LocationInfos(double latitude, double longitude, float accuracy, double altitude, float bearing, float bearingAccuracyDegrees, long elapsedRealtimeNanos, double elapsedRealtimeUncertaintyNanos, String provider, float speed, float speedAccuracyMetersPerSecond, long time, float verticalAccuracyMeters) {
        // The parameter order differs from the field order, and several neighbours share a numeric
        // type (accuracy is float, altitude double). Swapped arguments compile without error.
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.bearing = bearing;
        this.bearingAccuracyDegrees = bearingAccuracyDegrees;
        this.elapsedRealtimeNanos = elapsedRealtimeNanos;
        this.elapsedRealtimeUncertaintyNanos = elapsedRealtimeUncertaintyNanos;
        this.provider = provider;
        this.speed = speed;
        this.speedAccuracyMetersPerSecond = speedAccuracyMetersPerSecond;
        this.time = time;
        this.verticalAccuracyMeters = verticalAccuracyMeters;
    }

    /**
     * Affichage des contenus de cette classe sur format Json, chaque clé étant le nom du champ
     *
     * @return
     */
    public String toStringJson() {
        // put() with a double rejects NaN and infinity, and floats are widened to double for it.
        JSONObject jsonOb = new JSONObject();

        try {
            jsonOb.put("latitude", latitude);
            jsonOb.put("longitude", longitude);
            jsonOb.put("accuracy", accuracy);
            jsonOb.put("altitude", altitude);
            jsonOb.put("bearing", bearing);
            jsonOb.put("bearingAccuracyDegrees", bearingAccuracyDegrees);
            jsonOb.put("elapsedRealtimeNanos", elapsedRealtimeNanos);
            jsonOb.put("elapsedRealtimeUncertaintyNanos", elapsedRealtimeUncertaintyNanos);
            jsonOb.put("provider", provider);
            jsonOb.put("speed", speed);
            jsonOb.put("speedAccuracyMetersPerSecond", speedAccuracyMetersPerSecond);
            jsonOb.put("time", time);
            jsonOb.put("verticalAccuracyMeters", verticalAccuracyMeters);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return jsonOb.toString();
    }
}

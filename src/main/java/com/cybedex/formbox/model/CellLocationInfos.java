package com.cybedex.formbox.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Classe qui represente la cellule du réseau mobile où se trouve le téléphone
 *
 */
public class CellLocationInfos {

    int cid, lac, psc, mcc, mnc;

    /**
     * Constructeur vide : tout à 0
     */
    public CellLocationInfos() {
    }

    public CellLocationInfos(int cid, int lac, int psc, int mcc, int mnc) {
        this.cid = cid;
        this.lac = lac;
        this.psc = psc;
        this.mcc = mcc;
        this.mnc = mnc;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setLac(int lac) {
        this.lac = lac;
    }

    public void setPsc(int psc) {
        this.psc = psc;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    /**
     * Affichage des contenus de cette classe sur format Json, chaque clé étant le nom du champ
     *
     * @return
     */
    public String toStringJson() {
        JSONObject jsonOb = new JSONObject();

        try {
            jsonOb.put("cid", cid);
            jsonOb.put("lac", lac);
            jsonOb.put("psc", psc);
            jsonOb.put("mcc", mcc);
            jsonOb.put("mnc", mnc);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return jsonOb.toString();
    }
}

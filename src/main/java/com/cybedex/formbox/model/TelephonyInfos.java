package com.cybedex.formbox.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Classe qui representent les infos du téléphones du client
 *
 */
public class TelephonyInfos {

    /**
     * The ten fields keep one fixed order, and toString, toStringNoSplit and toStringJson each
     * list them in that order. A new field has to be added to all three.
     */
    String deviceid, phonenumber, softwareversion, operatorname, simcountrycode, simoperator, simserialno, subscriberid, networktype, phonetype;

    /**
     * Constructeur vide
     */
    public TelephonyInfos() {
        // Every field starts as "" rather than null, so an object built this way never prints
        // "null" in its string forms.
        this.deviceid = "";
        this.phonenumber = "";
        this.softwareversion = "";
        this.operatorname = "";
        this.simcountrycode = "";
        this.simoperator = "";
        this.simserialno = "";
        this.subscriberid = "";
        this.networktype = "";
        this.phonetype = "";
    }

    /**
     * Constructeur complet
     *
     * @param deviceid
     * @param phonenumber
     * @param softwareversion
     * @param operatorname
     * @param simcountrycode
     * @param simoperator
     * @param simserialno
     * @param subscriberid
     * @param networktype
     * @param phonetype
     */
    public TelephonyInfos(String deviceid, String phonenumber, String softwareversion, String operatorname, String simcountrycode, String simoperator, String simserialno, String subscriberid, String networktype, String phonetype) {
        // Arguments are stored as given, with no null check. A null shows as "null" in toString
        // and toStringNoSplit, and org.json's put drops that key from toStringJson.
        this.deviceid = deviceid;
        this.phonenumber = phonenumber;
        this.softwareversion = softwareversion;
        this.operatorname = operatorname;
        this.simcountrycode = simcountrycode;
        this.simoperator = simoperator;
        this.simserialno = simserialno;
        this.subscriberid = subscriberid;
        this.networktype = networktype;
        this.phonetype = phonetype;
    }

    /**
     * Getter DeviceId.. L'id du téléphone
     *
     * @return
     */
    public String getDeviceid() {
        return deviceid;
    }

    /**
     * Setter DeviceId.. L'id du téléphone
     *
     * @param deviceid
     */
    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    /**
     * Getter PhoneNumber.. Le numéro de téléphone
     *
     * @return
     */
    public String getPhonenumber() {
        return phonenumber;
    }

    /**
     * Setter PhoneNumber.. Le numéro de téléphone
     *
     * @param phonenumber
     */
    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    /**
     * Getter SoftwareVersion.. Version du téléphone
     *
     * @return
     */
    public String getSoftwareversion() {
        return softwareversion;
    }

    /**
     * Setter SoftwareVersion.. Version du téléphone
     *
     * @param softwareversion
     */
    public void setSoftwareversion(String softwareversion) {
        this.softwareversion = softwareversion;
    }

    /**
     * Getter OperatorName.. L'Operateur Télécom du téléphone
     *
     * @return
     */
    public String getOperatorname() {
        return operatorname;
    }

    /**
     * Setter OperatorName.. L'Operateur Télécom du téléphone
     *
     * @param operatorname
     */
    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    /**
     * Getter SimCountryCode.. Le code Pays
     *
     * @return
     */
    public String getSimcountrycode() {
        return simcountrycode;
    }

    /**
     * Setter SimCountryCode.. Le code Pays
     *
     * @param simcountrycode
     */
    public void setSimcountrycode(String simcountrycode) {
        this.simcountrycode = simcountrycode;
    }

    /**
     * Getter SimOperator.. Operateur Telecom de la SIM
     *
     * @return
     */
    public String getSimoperator() {
        return simoperator;
    }

    /**
     * Setter SimOperator.. Operateur Telecom de la SIM
     *
     * @param simoperator
     */
    public void setSimoperator(String simoperator) {
        this.simoperator = simoperator;
    }

    /**
     * Getter SimSerialNo.. Serial Number de la SIM
     *
     * @return
     */
    public String getSimserialno() {
        return simserialno;
    }

    /**
     * Setter SimSerialNo.. Serial Number de la SIM
     *
     * @param simserialno
     */
    public void setSimserialno(String simserialno) {
        this.simserialno = simserialno;
    }

    /**
     * Getter SubscriberId.. L'identité de l'abonné (IMSI)
     *
     * @return
     */
    public String getSubscriberid() {
        return subscriberid;
    }

    /**
     * Setter SubscriberId.. L'identité de l'abonné (IMSI)
     *
     * @param subscriberid
     */
    public void setSubscriberid(String subscriberid) {
        this.subscriberid = subscriberid;
    }

    /**
     * Getter NetworkType.. Le type de réseau : GPRS, WIFI..
     *
     * @return
     */
    public String getNetworktype() {
        return networktype;
    }

    /**
     * Setter NetworkType.. Le type de réseau : GPRS, WIFI..
     *
     * @param networktype
     */
    public void setNetworktype(String networktype) {
        this.networktype = networktype;
    }

    /**
     * Getter PhoneType.. Le type du téléphone
     *
     * @return
     */
    public String getPhonetype() {
        return phonetype;
    }

    /**
     * Setter PhoneType.. Le type du téléphone
     *
     * @param phonetype
     */
    public void setPhonetype(String phonetype) {
        this.phonetype = phonetype;
    }

    @Override
    public String toString() {
        // Prints every identifier, including subscriber id and SIM serial, so anything that logs
        // this object writes them out.
        return "TelephonyInfos [deviceid=" + deviceid + ", phonenumber=" + phonenumber + ", softwareversion=" + softwareversion + ", operatorname=" + operatorname + ", simcountrycode=" + simcountrycode + ", simoperator=" + simoperator + ", simserialno=" + simserialno + ", subscriberid=" + subscriberid + ", networktype=" + networktype + ", phonetype=" + phonetype + "]";
    }

    /**
     * Affichage des contenus de cette classe, séparés par "###"
     *
     * @return
     */
    public String toStringNoSplit() {
        // Ten fields joined by nine "###" separators, with no escaping. Deviceid "A" and
        // phonenumber "B" start the result as "A###B###". A value that itself contains "###" adds
        // an extra piece when the text is split.
        return deviceid + "###" + phonenumber + "###" + softwareversion + "###" + operatorname + "###" + simcountrycode + "###" + simoperator + "###" + simserialno + "###" + subscriberid + "###" + networktype + "###" + phonetype;
    }

    /**
     * Affichage des contenus de cette classe sur format Json
     *
     * @return
     */
    public String toStringJson() {
        // Every value is put as a string, and each key is the field name.
        JSONObject jsonOb = new JSONObject();

        try {
            jsonOb.put("deviceid", deviceid);
            jsonOb.put("phonenumber", phonenumber);
            jsonOb.put("softwareversion", softwareversion);
            jsonOb.put("operatorname", operatorname);
            jsonOb.put("simcountrycode", simcountrycode);
            jsonOb.put("simoperator", simoperator);
            jsonOb.put("simserialno", simserialno);
            jsonOb.put("subscriberid", subscriberid);
            jsonOb.put("networktype", networktype);
            jsonOb.put("phonetype", phonetype);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Callers receive JSON text, not a JSONObject. Putting it into another JSONObject stores
        // it as one quoted string.
        return jsonOb.toString();
    }
}

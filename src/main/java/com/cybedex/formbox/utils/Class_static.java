/*
 * Holds constants shared across the app: integer request codes, string keys and column names, and
 * the name of the preference file. The string fields are static but not final, so any code can
 * reassign them at run time, and every reader then sees the new value. The upload service in this
 * document reads TAG_SUCCESS and TAG_ID to parse server replies and TAG_APP_PREF to open its
 * preferences.
 */
package com.cybedex.formbox.utils;

public class Class_static {

    // PERMISSION
    public static final int CAMERA_REQUEST = 1900;
    /**
     * The codes 1900 to 1904 are all distinct, so a callback can tell which request it answers by
     * comparing its code against them.
     */
    public static final int RECORD_AUDIO_REQUEST = 1901;
    public static final int ACCESS_FINE_LOCATION_REQUEST = 1904;
    public static final int READ_PHONE_STATE_REQUEST = 1902;
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST = 1903;

    /**
     * 9901 lies outside the 1900 to 1904 range, so it cannot collide with the permission codes.
     */
    public static final int CAPTURE_ACTIVITY_RESULT_OCR_MRZ = 9901;

    // PARAMETRES COMMUNES
    public static String
            TAG_SUCCESS = "success",
            TAG_ID = "id",
            // TABLE DATA FORM
            TAG_NEW_FORMULAIRE = "new_formulaire",
            TAG_MODIFY_FC = "modify_fc",
            TAG_NEW_FC = "new_fc",
            TAG_NEW_QUARTIER_BY_VILLE = "new_quartier_by_ville",
            TAG_NEW_OFFRE_PRODUIT = "new_offre_produit",
            TAG_INFOS_USER = "infos_user",
            TAG_INFOS_APP = "infos_app",
            TAG_DATA = "data",
            // TABLE PROFIL
            TAG_TABLE_USER_ID = "USER_ID",
            TAG_TABLE_LOGIN = "LOGIN",
            TAG_TABLE_NOM = "NOM",
            TAG_TABLE_PRENOM = "PRENOM",
            TAG_TABLE_ACTIVE = "ACTIVE",
            TAG_TABLE_FORCE_UPDATE = "FORCE_UPDATE",
            //TABLE PROFIL SOLDIER
            TAG_TABLE_PROFIL_FORMULAIRE_SOLDIERS_ID = "PROFIL_FORMULAIRE_SOLDIERS_ID",
            TAG_TABLE_PROFIL_FORMULAIRE_SOLDIERS_NAME = "PROFIL_FORMULAIRE_SOLDIERS_NAME",
            // TABLE TEMPLATE
            TAG_TABLE_TEMPLATE_PROSPECTION_FDV_NAME = "TEMPLATE_PROSPECTION_FDV_NAME",
            TAG_TABLE_OBJET_PROSPECTION = "OBJET_PROSPECTION",
            TAG_TABLE_FORMULAIRE_PROSPECT_NAME = "FORMULAIRE_PROSPECT_NAME",
            TAG_TABLE_ENTREPRISE_ID = "ENTREPRISE_ID",
            TAG_TABLE_FORMULAIRE_PROSPECT_ID = "FORMULAIRE_PROSPECT_ID",
            TAG_TABLE_TEMPLATE_PROSPECTION_FDV_ID = "TEMPLATE_PROSPECTION_FDV_ID",
            TAG_TABLE_VERSION_NUMBER = "VERSION_NUMBER",
            TAG_TABLE_URL = "URL",
            TAG_TABLE_FORMULAIRE_DATA = "FORMULAIRE_DATA",
            TAG_TABLE_FORMULAIRE_DATA_VERSION = "FORMULAIRE_DATA_VERSION";

    /**
     * Changing this value points every reader at a different preference file, so the saved
     * address, login and IMEI entries would seem to be missing.
     */
    public static String TAG_APP_PREF = "MMS_PREF";
}

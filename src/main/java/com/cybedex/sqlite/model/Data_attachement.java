/*
 * Holds six String values describing one attachment record as a plain mutable bean, filled either
 * all at once through the six-argument constructor or field by field through setters after the
 * empty constructor; nothing is validated or converted, so every value stays as the caller's text.
 */
package com.cybedex.sqlite.model;

public class Data_attachement {
    /**
     * Package-private, so classes in the same package can read or change these without the
     * accessors.
     */
    String file_id, external_id, dossier,file_url,decription,file_date;

    /**
     * All parameters are String, so passing two in swapped order still compiles.
     */
    public Data_attachement(String file_id,String external_id,String dossier,String file_url,String decription,String file_date)
    {
        this.file_id=file_id;
        this.external_id=external_id;
        this.dossier=dossier;
        this.file_url=file_url;
        this.decription=decription;
        this.file_date=file_date;
    }
    /**
     * Every field stays null until a setter runs.
     */
    public Data_attachement() {
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getExternal_id() {
        return external_id;
    }

    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }

    public String getDossier() {
        return dossier;
    }

    public void setDossier(String dossier) {
        this.dossier = dossier;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getFile_date() {
        return file_date;
    }

    public void setFile_date(String file_date) {
        this.file_date = file_date;
    }

    @Override
    public String toString() {
        // Null fields appear as the text "null".
        return "Data_attachement [file_id=" + file_id + ", external_id=" + external_id + ", dossier="
                + dossier + ", file_url=" + file_url + ", decription=" + decription + ", file_date=" + file_date + "]";
    }
}

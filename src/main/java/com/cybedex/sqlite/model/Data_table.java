/*
 * Holds the id, data_id, data, status and creation-time fields with plain accessors. The ints
 * default to 0 and the strings to null until set.
 */
package com.cybedex.sqlite.model;

/**
 * Holds one row of the numbered tables (table_1 to table_10), which all share this shape.
 */
public class Data_table {
    int id, status;
    String data_id, data, created_at;

    public Data_table() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}

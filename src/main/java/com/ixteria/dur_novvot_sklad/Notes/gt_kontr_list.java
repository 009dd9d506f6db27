/*
 * Gson target for each element of the list passed to onGetResult_gt_kontr, with five JSON keys
 * mapped to String fields of the same name. Gson binds by annotation and field, not by declaration
 * order, so declaring time and qarzi_val after some accessors changes nothing.
 */
package com.ixteria.dur_novvot_sklad.Notes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class gt_kontr_list {

    /**
     * region_id uses the same key name as gt_rgn_list.
     */
    @SerializedName("region_id")
    @Expose
    private String region_id;
    @SerializedName("kontr_id")
    @Expose
    private String kontr_id;
    @SerializedName("kontr_nomi")
    @Expose
    private String kontr_nomi;
    /**
     * Amounts stay strings. Gson's String handling also accepts a JSON number here and keeps its
     * text, so any numeric parsing is up to whoever reads the field.
     */
    @SerializedName("qarzi_som")
    @Expose
    private String qarzi_som;

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getKontr_id() {
        return kontr_id;
    }

    public void setKontr_id(String kontr_id) {
        this.kontr_id = kontr_id;
    }

    public String getKontr_nomi() {
        return kontr_nomi;
    }

    public void setKontr_nomi(String kontr_nomi) {
        this.kontr_nomi = kontr_nomi;
    }

    public String getQarzi_som() {
        return qarzi_som;
    }

    public void setQarzi_som(String qarzi_som) {
        this.qarzi_som = qarzi_som;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("qarzi_val")
    @Expose
    private String qarzi_val;

    public String getQarzi_val() {
        return qarzi_val;
    }

    public void setQarzi_val(String qarzi_val) {
        this.qarzi_val = qarzi_val;
    }
}

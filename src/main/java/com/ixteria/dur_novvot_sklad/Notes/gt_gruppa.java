/*
 * Gson target for each element of the list that MainMenuPresenter.gt_gruppa receives from the
 * gt_brend call. The three JSON keys map to String fields of the same name.
 */
package com.ixteria.dur_novvot_sklad.Notes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class gt_gruppa {

    /**
     * The same key name, gruppa_id, appears in gt_tvr_list.
     */
    @SerializedName("gruppa_id")
    @Expose
    private String gruppa_id;
    @SerializedName("gruppa_nomi")
    @Expose
    private String gruppa_nomi;
    @SerializedName("time")
    @Expose
    private String time;

    public String getGruppa_id() {
        return gruppa_id;
    }

    public void setGruppa_id(String gruppa_id) {
        this.gruppa_id = gruppa_id;
    }

    public String getGruppa_nomi() {
        return gruppa_nomi;
    }

    public void setGruppa_nomi(String gruppa_nomi) {
        this.gruppa_nomi = gruppa_nomi;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

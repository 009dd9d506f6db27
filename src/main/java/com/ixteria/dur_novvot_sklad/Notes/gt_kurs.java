/*
 * Gson target for elements of the list passed to onGetResult_gt_kurs, holding one String read from
 * the xozirgi_kurs key.
 */
package com.ixteria.dur_novvot_sklad.Notes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class gt_kurs {

    @SerializedName("xozirgi_kurs")
    @Expose
    private String xozirgi_kurs;

    public String getXozirgi_kurs() {
        return xozirgi_kurs;
    }

    public void setXozirgi_kurs(String xozirgi_kurs) {
        this.xozirgi_kurs = xozirgi_kurs;
    }
}

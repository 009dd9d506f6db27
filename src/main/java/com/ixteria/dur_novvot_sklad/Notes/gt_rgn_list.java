/*
 * Gson target for elements of the list passed to onGetResult_gt_rgn, with two String fields bound
 * to their JSON keys.
 */
package com.ixteria.dur_novvot_sklad.Notes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class gt_rgn_list {

    @SerializedName("region_id")
    @Expose
    private String region_id;
    @SerializedName("region_nomi")
    @Expose
    private String region_nomi;

    /**
     * Gson can create instances without running this constructor and then sets both fields from
     * the JSON keys directly.
     */
    public gt_rgn_list(String region_id, String region_nomi) {
        this.region_id = region_id;
        this.region_nomi = region_nomi;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_nomi() {
        return region_nomi;
    }

    public void setRegion_nomi(String region_nomi) {
        this.region_nomi = region_nomi;
    }
}

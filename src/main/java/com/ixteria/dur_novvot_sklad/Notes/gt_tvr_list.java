/*
 * Gson target for each element of the list that MainMenuPresenter.gt_tvr hands to
 * onGetResult_gt_tvr. Each of the eleven JSON keys is bound by @SerializedName to a String field
 * of the same name, with a plain getter and setter for each. Nothing is converted or checked here,
 * so a key missing from the JSON leaves its field null, and a JSON number arrives as its text.
 */
package com.ixteria.dur_novvot_sklad.Notes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class gt_tvr_list {

    /**
     * This key name matches the id key in gt_gruppa.
     */
    @SerializedName("gruppa_id")
    @Expose
    private String gruppa_id;
    @SerializedName("tovar_id")
    @Expose
    private String tovar_id;
    @SerializedName("nomi")
    @Expose
    private String nomi;
    /**
     * Kept as a String, with no set of allowed values enforced here.
     */
    @SerializedName("valyuta_turi")
    @Expose
    private String valyuta_turi;
    /**
     * The four price fields form a two-by-two set: two kinds, chakana and optom, each with a _som
     * and a _val variant, like the qarzi_som and qarzi_val pair in gt_kontr_list.
     */
    @SerializedName("sotish_narxi_chakana_som")
    @Expose
    private String sotish_narxi_chakana_som;
    @SerializedName("sotish_narxi_chakana_val")
    @Expose
    private String sotish_narxi_chakana_val;
    @SerializedName("sotish_narxi_optom_som")
    @Expose
    private String sotish_narxi_optom_som;
    @SerializedName("sotish_narxi_optom_val")
    @Expose
    private String sotish_narxi_optom_val;
    @SerializedName("blokdagi_soni")
    @Expose
    private String blokdagi_soni;
    @SerializedName("qoldiq")
    @Expose
    private String qoldiq;
    /**
     * The time key appears in gt_gruppa and gt_kontr_list as well, and each reads it as an
     * uninterpreted String.
     */
    @SerializedName("time")
    @Expose
    private String time;

    public String getGruppa_id() {
        return gruppa_id;
    }

    public void setGruppa_id(String gruppa_id) {
        this.gruppa_id = gruppa_id;
    }

    public String getTovar_id() {
        return tovar_id;
    }

    public void setTovar_id(String tovar_id) {
        this.tovar_id = tovar_id;
    }

    public String getNomi() {
        return nomi;
    }

    public void setNomi(String nomi) {
        this.nomi = nomi;
    }

    public String getValyuta_turi() {
        return valyuta_turi;
    }

    public void setValyuta_turi(String valyuta_turi) {
        this.valyuta_turi = valyuta_turi;
    }

    public String getSotish_narxi_chakana_som() {
        return sotish_narxi_chakana_som;
    }

    public void setSotish_narxi_chakana_som(String sotish_narxi_chakana_som) {
        this.sotish_narxi_chakana_som = sotish_narxi_chakana_som;
    }

    public String getSotish_narxi_chakana_val() {
        return sotish_narxi_chakana_val;
    }

    public void setSotish_narxi_chakana_val(String sotish_narxi_chakana_val) {
        this.sotish_narxi_chakana_val = sotish_narxi_chakana_val;
    }

    public String getSotish_narxi_optom_som() {
        return sotish_narxi_optom_som;
    }

    public void setSotish_narxi_optom_som(String sotish_narxi_optom_som) {
        this.sotish_narxi_optom_som = sotish_narxi_optom_som;
    }

    public String getSotish_narxi_optom_val() {
        return sotish_narxi_optom_val;
    }

    public void setSotish_narxi_optom_val(String sotish_narxi_optom_val) {
        this.sotish_narxi_optom_val = sotish_narxi_optom_val;
    }

    public String getBlokdagi_soni() {
        return blokdagi_soni;
    }

    public void setBlokdagi_soni(String blokdagi_soni) {
        this.blokdagi_soni = blokdagi_soni;
    }

    public String getQoldiq() {
        return qoldiq;
    }

    public void setQoldiq(String qoldiq) {
        this.qoldiq = qoldiq;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

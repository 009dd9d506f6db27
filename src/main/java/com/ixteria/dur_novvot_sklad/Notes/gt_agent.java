/*
 * Gson target for the single object that MainMenuPresenter.get_agent receives. @SerializedName
 * binds each JSON key to the field of the same name, and every value is kept as a String.
 */
package com.ixteria.dur_novvot_sklad.Notes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class gt_agent {

    @SerializedName("agent_id")
    @Expose
    private String agent_id;
    @SerializedName("fio")
    @Expose
    private String fio;
    @SerializedName("boshagan")
    @Expose
    private String boshagan;
    @SerializedName("telefon")
    @Expose
    private String telefon;
    @SerializedName("parol")
    @Expose
    private String parol;

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getFio() {
        return fio;
    }

    public void setFio(String fio) {
        this.fio = fio;
    }

    public String getBoshagan() {
        return boshagan;
    }

    public void setBoshagan(String boshagan) {
        this.boshagan = boshagan;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getParol() {
        return parol;
    }

    public void setParol(String parol) {
        this.parol = parol;
    }
}

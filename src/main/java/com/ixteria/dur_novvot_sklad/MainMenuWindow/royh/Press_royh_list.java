/*
 * Holds one row for Press_royh_adapter: four identifying and display strings, plus three more that
 * only the seven-argument constructor or the setters fill. The adapter shows getNomi in each row
 * and matches filter queries against its upper-cased value.
 */
package com.ixteria.dur_novvot_sklad.MainMenuWindow.royh;

public class Press_royh_list {

    String Reg_id;
    String Reg_nomi;
    String Id;
    /**
     * Must be non-null for any row given to the adapter, since filtering calls toUpperCase on it.
     */
    String Nomi;
    String Qarzi_naqd;
    String Qarzi_perech;
    String Vaqti;

    public Press_royh_list(String reg_id, String reg_nomi, String id, String nomi, String qarzi_naqd, String qarzi_perech, String vaqti) {
        Reg_id = reg_id;
        Reg_nomi = reg_nomi;
        Id = id;
        Nomi = nomi;
        Qarzi_naqd = qarzi_naqd;
        Qarzi_perech = qarzi_perech;
        Vaqti = vaqti;
    }

    /**
     * Leaves Qarzi_naqd, Qarzi_perech and Vaqti null until their setters are called.
     */
    public Press_royh_list(String reg_id, String reg_nomi, String id, String nomi) {
        Reg_id = reg_id;
        Reg_nomi = reg_nomi;
        Id = id;
        Nomi = nomi;
    }

    public String getReg_id() {
        return Reg_id;
    }

    public String getQarzi_naqd() {
        return Qarzi_naqd;
    }

    public void setQarzi_naqd(String qarzi_naqd) {
        Qarzi_naqd = qarzi_naqd;
    }

    public String getQarzi_perech() {
        return Qarzi_perech;
    }

    public void setQarzi_perech(String qarzi_perech) {
        Qarzi_perech = qarzi_perech;
    }

    public String getVaqti() {
        return Vaqti;
    }

    public void setVaqti(String vaqti) {
        Vaqti = vaqti;
    }

    public void setReg_id(String reg_id) {
        Reg_id = reg_id;
    }

    public String getReg_nomi() {
        return Reg_nomi;
    }

    public void setReg_nomi(String reg_nomi) {
        Reg_nomi = reg_nomi;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getNomi() {
        return Nomi;
    }

    public void setNomi(String nomi) {
        Nomi = nomi;
    }
}

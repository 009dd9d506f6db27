/*
 * Holds one product row of the sale list as strings: ids, name, currency type, two prices, block
 * size, time, stock and pending order count. Values are stored as given, with no parsing or
 * checks. getSavdoList creates each note; the adapter reads the name, both prices and the order
 * count, and a tap hands the whole note to the buy dialog.
 */
package com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Savdo;

public class SavdoNote {

    /**
     * getSavdoList always passes an empty string here.
     */
    private String Id;
    private String tovar_id;
    private String tovar_nomi;
    private String valyuta_turi;
    /**
     * Price shown with the som label; for currency type other than "1" it is derived from
     * narxi_val and the rate.
     */
    private String narxi_s;
    /**
     * Price shown with a dollar sign; for currency type "1" it is derived from narxi_s and the
     * rate.
     */
    private String narxi_val;
    private String blokdagi_soni;
    /**
     * The adapter compares this string with "0" exactly to decide whether to show the count line.
     */
    private String zak_soni;
    private String time;
    private String qoldiq;

    /**
     * Argument order differs from field order: time and qoldiq come before zak_soni, so callers
     * must pass the order count last.
     */
    public SavdoNote(String id, String tovar_id, String tovar_nomi, String valyuta_turi, String narxi_s, String narxi_val, String blokdagi_soni, String time, String qoldiq, String zak_soni) {
        this.Id = id;
        this.tovar_id = tovar_id;
        this.tovar_nomi = tovar_nomi;
        this.valyuta_turi = valyuta_turi;
        this.narxi_s = narxi_s;
        this.narxi_val = narxi_val;
        this.blokdagi_soni = blokdagi_soni;
        this.time = time;
        this.qoldiq = qoldiq;
        this.zak_soni = zak_soni;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getTovar_id() {
        return tovar_id;
    }

    public void setTovar_id(String tovar_id) {
        this.tovar_id = tovar_id;
    }

    public String getTovar_nomi() {
        return tovar_nomi;
    }

    public void setTovar_nomi(String tovar_nomi) {
        this.tovar_nomi = tovar_nomi;
    }

    public String getValyuta_turi() {
        return valyuta_turi;
    }

    public void setValyuta_turi(String valyuta_turi) {
        this.valyuta_turi = valyuta_turi;
    }

    public String getNarxi_s() {
        return narxi_s;
    }

    public void setNarxi_s(String narxi_s) {
        this.narxi_s = narxi_s;
    }

    public String getNarxi_val() {
        return narxi_val;
    }

    public void setNarxi_val(String narxi_val) {
        this.narxi_val = narxi_val;
    }

    public String getBlokdagi_soni() {
        return blokdagi_soni;
    }

    public void setBlokdagi_soni(String blokdagi_soni) {
        this.blokdagi_soni = blokdagi_soni;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getQoldiq() {
        return qoldiq;
    }

    public void setQoldiq(String qoldiq) {
        this.qoldiq = qoldiq;
    }

    public String getZak_soni() {
        return zak_soni;
    }

    public void setZak_soni(String zak_soni) {
        this.zak_soni = zak_soni;
    }
}

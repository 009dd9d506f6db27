/*
 * Plain data holder for one cart or order-history row, with every value kept as a String. The
 * constructor fills every field except dok_nomi, which stays null unless setDok_nomi is called.
 * KorzinaAdapter shows the shop name only when it is non-null.
 */
package com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Korzina;

public class KorzinaNote {

    /**
     * In rows built by getKorzina, summaa_sum holds the parsed sum as text, such as "1250000.0".
     * turi picks the adapter's currency suffix: "1" for $ and "0" for сўм.
     */
    private String Id, tovar_id, tovar_nomi, tovar_blokdagi_soni, soni, blok_soni, narxi, summaa_sum, turi, vaqti;
    /**
     * Stays null for cart rows, which keeps the shop name view in KorzinaAdapter hidden for them.
     */
    private String dok_nomi;

    /**
     * The argument order is not the query's column order. vaqti comes last here, while getKorzina
     * reads it from column 7 and passes it last.
     */
    public KorzinaNote(String id, String tovar_id, String tovar_nomi, String tovar_blokdagi_soni, String soni, String blok_soni, String narxi, String summaa_sum, String turi, String vaqti) {
        Id = id;
        this.tovar_id = tovar_id;
        this.tovar_nomi = tovar_nomi;
        this.tovar_blokdagi_soni = tovar_blokdagi_soni;
        this.soni = soni;
        this.blok_soni = blok_soni;
        this.narxi = narxi;
        this.summaa_sum = summaa_sum;
        this.turi = turi;
        this.vaqti = vaqti;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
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

    public String getTovar_blokdagi_soni() {
        return tovar_blokdagi_soni;
    }

    public void setTovar_blokdagi_soni(String tovar_blokdagi_soni) {
        this.tovar_blokdagi_soni = tovar_blokdagi_soni;
    }

    public String getSoni() {
        return soni;
    }

    public void setSoni(String soni) {
        this.soni = soni;
    }

    public String getBlok_soni() {
        return blok_soni;
    }

    public void setBlok_soni(String blok_soni) {
        this.blok_soni = blok_soni;
    }

    public String getNarxi() {
        return narxi;
    }

    public void setNarxi(String narxi) {
        this.narxi = narxi;
    }

    public String getSummaa_sum() {
        return summaa_sum;
    }

    public void setSummaa_sum(String summaa_sum) {
        this.summaa_sum = summaa_sum;
    }

    public String getTuri() {
        return turi;
    }

    public void setTuri(String turi) {
        this.turi = turi;
    }

    public String getVaqti() {
        return vaqti;
    }

    public void setVaqti(String vaqti) {
        this.vaqti = vaqti;
    }

    public String getDok_nomi() {
        return dok_nomi;
    }

    public void setDok_nomi(String dok_nomi) {
        this.dok_nomi = dok_nomi;
    }
}

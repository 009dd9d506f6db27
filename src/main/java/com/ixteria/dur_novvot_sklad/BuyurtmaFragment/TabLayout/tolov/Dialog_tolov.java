/*
 * Payment dialog that shows the order total and shop name from the "user" preferences, collects
 * cash, currency and card amounts, and on save queues the cart's unsaved rows as one packed text
 * record. The save handler builds the payment part into the field tol_txt, and insert_jonatishga
 * then reads it, so tol_txt must be filled before that call. After queuing, the cart rows are
 * marked saved and the agent's order counter is advanced. The cart and counter are then refreshed,
 * the caller is notified, and the dialog closes.
 */
package com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.tolov;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.BuyurtmaFragment;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Korzina.Fragment_korzina;
import com.ixteria.dur_novvot_sklad.DatabaseHelper;
import com.ixteria.dur_novvot_sklad.Decimal_formatter;
import com.ixteria.dur_novvot_sklad.MainActivity;
import com.ixteria.dur_novvot_sklad.MainMenuWindow.MainMenuFragment;
import com.ixteria.dur_novvot_sklad.R;
import com.ixteria.dur_novvot_sklad.Splash;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Dialog_tolov extends Dialog {
    /**
     * Called from the save handler just before dismiss, on both the normal and the failure path;
     * the exit button does not call it.
     */
    private ItemClickListener mClickListener;

    public Dialog_tolov(Context context,ItemClickListener clickListener) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        mClickListener = clickListener;
    }

    public interface ItemClickListener {
        void onBack();
    }

    TextView txt_u_sum, dokon_nomi;
    EditText edt_summa_palstik, edt_summa_val,edt_summa_sum;
    Button btn_chiqish, btn_saqlash;

    String summa_val;
    /**
     * Filled with the "^"-joined payment amounts in the save handler and appended as-is into the
     * header built by insert_jonatishga.
     */
    String tol_txt = "";
    String tan_dokon_id,tan_region_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tolov_by);

        txt_u_sum = findViewById(R.id.txt_u_sum);
        dokon_nomi = findViewById(R.id.dokon_nomi);
        edt_summa_palstik = findViewById(R.id.edt_summa_palstik);
        edt_summa_val = findViewById(R.id.edt_summa_val);
        edt_summa_sum = findViewById(R.id.edt_summa_sum);

        btn_chiqish = findViewById(R.id.btn_chiqish);
        btn_saqlash = findViewById(R.id.btn_saqlash);

        btn_chiqish.setOnClickListener(v -> {
            dismiss();
        });

        // Keys here are written by DialogBuyurtma's shop pick and save; umum_summa defaults to
        // "0", so an unset total shows as a formatted zero.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        final String dokon_nomi = sharedPreferences.getString("tan_dokon_nomi", "");
        tan_dokon_id = sharedPreferences.getString("tan_dokon_id", "");
        tan_region_id = sharedPreferences.getString("tan_region_id", "");
        final String valyuta_turi = sharedPreferences.getString("valyuta_turi", "");
        final String umum_summa = sharedPreferences.getString("umum_summa", "0");
        // Only "0" selects the сўм suffix; "1" and also the empty default fall to the "$" branch.
        if (valyuta_turi.equals("0")) {
            txt_u_sum.setText(Decimal_formatter.getDecimalFormattedString(umum_summa) + " сўм");
        } else {
            txt_u_sum.setText(Decimal_formatter.getDecimalFormattedString(umum_summa) + " $");
        }

        // Qualified with the class because the local string dokon_nomi shadows the TextView field
        // of the same name.
        Dialog_tolov.this.dokon_nomi.setText(dokon_nomi);

        // Only the card and cash fields get the formatter; the save handler strips spaces from all
        // three fields anyway.
        edt_summa_palstik.addTextChangedListener(new Decimal_formatter(edt_summa_palstik));
        edt_summa_sum.addTextChangedListener(new Decimal_formatter(edt_summa_sum));

        btn_saqlash.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String saqlash_vaqti = simpleDateFormat.format(calendar.getTime());

            try {
                DatabaseHelper mdb = Splash.Mal_ulanish(getContext());

                // Payment amounts joined with "^": sum, currency, card; empty fields become "0"
                if (!edt_summa_sum.getText().toString().equals("")) {
                    // Example: cash "150 000", currency empty, card "20 000" gives
                    // "150000^0^20000^"; the trailing "^" lets insert_jonatishga append the rate
                    // directly.
                    tol_txt += edt_summa_sum.getText().toString().replaceAll(" ", "") + "^";
                } else {
                    tol_txt += "0^";
                }

                if (!edt_summa_val.getText().toString().equals("")) {
                    tol_txt +=  edt_summa_val.getText().toString().replaceAll(" ", "") + "^";
                } else {
                    tol_txt += "0^";
                }

                if (!edt_summa_palstik.getText().toString().equals("")) {
                    tol_txt += edt_summa_palstik.getText().toString().replaceAll(" ", "") + "^";
                } else {
                    tol_txt += "0^";
                }

                // An empty or unparsable id leaves zakaz_id at 0, so the next id becomes 1; a
                // parse failure is only logged.
                String getZakazId = BuyurtmaFragment.getZakazid(getContext());
                long zakaz_id = 0;
                if (!getZakazId.equals("")) {
                    try {
                        zakaz_id = Long.parseLong(getZakazId);
                    } catch (Exception e) {
                        Splash.XATOLIK_YOZISH(e, getContext());
                    }
                }
                long next_zakaz_id = zakaz_id + 1;

                // Must run after insert_jonatishga, which selects only rows with saqlandi = 0;
                // flipping them first would leave nothing to queue.
                String change_zakaz = "UPDATE " + Splash.tb_zakaz + " SET saqlandi = 1 WHERE saqlandi = 0";
                // No WHERE clause, so every row of the agent table receives the new order id.
                String change_agent = "UPDATE " + Splash.tb_agent + " SET zakaz_id = '" + next_zakaz_id + "'";

                try {
                    insert_jonatishga(getContext());
                    mdb.queryData(change_zakaz);
                    mdb.queryData(change_agent);
                } catch (Exception e) {
                    Splash.XATOLIK_YOZISH(e, getContext());
                }
                // Runs whether or not the inner block failed, so the cart view reflects whatever
                // rows are still unsaved.
                Fragment_korzina.getKorzina(getContext());
                BuyurtmaFragment.counter(getContext());
            } catch (Exception e) {
                // Only reached when something outside the inner try throws. The order is still
                // queued and its cart rows marked saved, so a later save does not queue them again;
                // the agent counter is not advanced.
                insert_jonatishga(getContext());
                Splash.Mal_ulanish(getContext()).queryData("UPDATE " + Splash.tb_zakaz + " SET saqlandi = 1 WHERE saqlandi = 0");
                Splash.XATOLIK_YOZISH(e, getContext());
            }
            mClickListener.onBack();
            dismiss();
        });

    }

    /**
     * Packs the record as header then items. Example: agent 7, shop 12, savdo_turi 0, valyuta_turi
     * 1, tol_txt "150000^0^20000^", rate K gives "7^12^<time>^0^1^150000^0^20000^K~", followed by
     * "5^3^1200@9^1^800@" for two items. When no unsaved rows exist, nothing is inserted.
     */
    private void insert_jonatishga(Context context) {
        String zakaz_id = BuyurtmaFragment.getZakazid(context);
        String zakaz_raqam = BuyurtmaFragment.getZakazRaqam(context);
        DatabaseHelper mdb = Splash.Mal_ulanish(context);
        String zakaz_txt = "";
        Cursor cur = mdb.getData("SELECT tovar_id, soni, narxi, turi FROM " + Splash.tb_zakaz + " WHERE saqlandi = 0 ");
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                String tovar_id = cur.getString(0);
                String soni = cur.getString(1);
                String valyuta_summa = cur.getString(2);
                String turi = cur.getString(3);
                // Each item is tovar_id^soni^narxi terminated by "@"; the last item keeps its "@".
                zakaz_txt += tovar_id + "^" + soni + "^" + valyuta_summa + "@";
            } while (cur.moveToNext());

            String agent_id = BuyurtmaFragment.getAgentid(context);
            SharedPreferences sharedPreferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
            final String dokon_id = sharedPreferences.getString("tan_dokon_id", "");
            final String savdo_turi = sharedPreferences.getString("savdo_turi", "");
            final String valyuta_turi = sharedPreferences.getString("valyuta_turi", "");
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String saqlash_vaqti = simpleDateFormat.format(calendar.getTime());
            // "~" separates the header from the item list in the stored text.
            String info = agent_id + "^" + dokon_id + "^" + saqlash_vaqti + "^" + savdo_turi + "^" + valyuta_turi + "^" + tol_txt + MainActivity.getKurs(getContext()) + "~";

            String sql_jonatishga = "INSERT INTO " + Splash.tb_zakaz_jonatishga + " (Id, zakaz_id, zakaz_raqam, zakaz_txt) VALUES (null, ?, ?, ?)";
            // The three values are passed separately from the SQL to the DatabaseHelper overload
            // rather than concatenated into it.
            mdb.queryData(zakaz_id, zakaz_raqam, info + zakaz_txt, sql_jonatishga);
        }
        if (cur != null) cur.close();
        // Called even when nothing was queued, so the main menu figures refresh on every save.
        MainMenuFragment.updateInfo(getContext());
    }

}

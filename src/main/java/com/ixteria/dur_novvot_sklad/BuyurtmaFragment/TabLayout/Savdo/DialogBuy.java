/*
 * Shows a dialog for the order quantity of one product, keeps its price total current, and writes
 * the order to the local tb_zakaz table. onCreate fills savdoNote, either as passed in or rebuilt
 * from a stored order row, then fills the views and wires the text watchers and buttons. Every
 * quantity change ends in hisoblash, which multiplies count_son by the note's price for the active
 * currency. Saving checks count_son against the note's stock, then inserts or updates a row. The
 * refresh button starts QoldiqYangilashTask, which asks the server for the current stock and
 * writes it back into savdoNote, the screen and tb_tovar.
 */
package com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Savdo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.BuyurtmaFragment;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Korzina.Fragment_korzina;
import com.ixteria.dur_novvot_sklad.DatabaseHelper;
import com.ixteria.dur_novvot_sklad.MainActivity;
import com.ixteria.dur_novvot_sklad.R;
import com.ixteria.dur_novvot_sklad.ServerPaths;
import com.ixteria.dur_novvot_sklad.Splash;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Dialog for entering how many units or blocks of one product to order, with the order total shown
 * live. With new_buy true it adds a new order row from the passed savdoNote; otherwise it rebuilds
 * savdoNote from the stored order row zakaz_i and updates that order row.
 */
public class DialogBuy extends Dialog {

    Context context;
    /**
     * The product shown and saved; in the edit path onCreate replaces the passed note with one
     * rebuilt from the database.
     */
    SavdoNote savdoNote;
    TextView txt_nomi, txt_qoldiq, txt_blok_soni, txt_qoldiq_vaqti, txt_summa, txt_s_narx_som, txt_s_narx_val;
    RadioButton radio_som, radio_val;
    RadioGroup radio_group;
    EditText edt_soni, edt_soni_blok;
    Button btn_chiqish, btn_saqlash;
    ImageButton btn_minus, btn_plus, btn_minus_blok, btn_plus_blok;
    ImageView btn_update;


    /**
     * Unit price for the active currency; it is set only when saving and then written to the narxi
     * column.
     */
    double price = 0;
    /**
     * count_son is the unit quantity and starts at 1 for a new order; count_blok is the block
     * count. hisoblash fills one of the two totals and zeroes the other.
     */
    double count_son = 1, count_blok = 0, jami_summa_sum = 0, jami_summa_val = 0;

    /**
     * kurs is the exchange rate read in onCreate and used to derive the price in the other
     * currency.
     */
    float kurs, narhi;
    boolean new_buy = true;
    /**
     * Id of the tb_zakaz row being edited; it is used only when new_buy is false.
     */
    String zakaz_i;

    /**
     * Only stores the arguments; views are looked up later in onCreate, after the layout is set.
     */
    public DialogBuy(@NonNull Context context, boolean new_buy, SavdoNote savdoNote, String zakaz_i) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.context = context;
        this.savdoNote = savdoNote;
        this.new_buy = new_buy;
        this.zakaz_i = zakaz_i;
    }

    /**
     * Must run after setContentView, because findViewById looks up views in the dialog's content.
     */
    private void init() {
        txt_nomi = findViewById(R.id.txt_nomi);
        txt_qoldiq = findViewById(R.id.txt_qoldiq);
        txt_blok_soni = findViewById(R.id.txt_blok_soni);
        txt_qoldiq_vaqti = findViewById(R.id.txt_qoldiq_vaqti);
        txt_summa = findViewById(R.id.txt_summa);

        radio_som = findViewById(R.id.radio_som);
        radio_val = findViewById(R.id.radio_val);
        radio_group = findViewById(R.id.radio_group);
        txt_s_narx_som = findViewById(R.id.txt_s_narx_som);
        txt_s_narx_val = findViewById(R.id.txt_s_narx_val);
        btn_update = findViewById(R.id.btn_update);

        btn_minus = findViewById(R.id.btn_minus);
        btn_plus = findViewById(R.id.btn_plus);
        btn_minus_blok = findViewById(R.id.btn_minus_blok);
        btn_plus_blok = findViewById(R.id.btn_plus_blok);

        edt_soni = findViewById(R.id.edt_soni);
        edt_soni_blok = findViewById(R.id.edt_soni_blok);

        btn_chiqish = findViewById(R.id.btn_chiqish);
        btn_saqlash = findViewById(R.id.btn_saqlash);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tovar_info);

        init();

        // The rate comes back as a string and must parse as a float, since the price conversions
        // below divide or multiply by it.
        kurs = Float.parseFloat(MainActivity.getKurs(getContext()));

        // Edit path: the product, prices and stored quantity are read back from the database
        // instead of coming from the caller.
        if (!new_buy) {
            DatabaseHelper mdb = Splash.Mal_ulanish(context);
            SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String savdo_turi = sharedPreferences.getString("savdo_turi", "");
            String valyuta_turi = sharedPreferences.getString("valyuta_turi", "");
            // The LEFT JOIN with a WHERE on zak.Id keeps only products that have order row
            // zakaz_i. COALESCE makes a null zak.soni count as '0' in the sum, and zakaz_i is
            // escaped with sqlEscapeString before it goes into the SQL text.
            Cursor cr = mdb.getData("SELECT  tov.gruppa_id , tov.tovar_id, tov.nomi, tov.valyuta_turi, " +
                    "tov.sotish_narxi_chakana_som, tov.sotish_narxi_chakana_val, tov.sotish_narxi_optom_som, tov.sotish_narxi_optom_val, " +
                    "tov.blokdagi_soni, tov.qoldiq, tov.time, sum(COALESCE(zak.soni,'0')) AS soni " +
                    "FROM " + Splash.tb_tovar + " AS tov " +
                    "LEFT JOIN " + Splash.tb_zakaz + " AS zak ON zak.tovar_id=tov.tovar_id " +
                    "WHERE zak.Id = " + DatabaseUtils.sqlEscapeString(zakaz_i) + " " +
                    "GROUP BY tov.tovar_id " +
                    "ORDER BY tov.nomi ASC");
            // If the cursor is empty, savdoNote keeps the value passed to the constructor. If
            // several rows return, each one overwrites savdoNote, so the last one in nomi order is
            // kept.
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();

                do {
                    String gruppa_id = cr.getString(0);
                    String tovar_id = cr.getString(1);
                    String tovar_nomi = cr.getString(2);
                    String valyutaTuri = cr.getString(3);
                    String sotish_narxi_chakana_som = cr.getString(4);
                    String sotish_narxi_chakana_val = cr.getString(5);
                    String sotish_narxi_optom_som = cr.getString(6);
                    String sotish_narxi_optom_val = cr.getString(7);
                    String blokdagi_soni = cr.getString(8);
                    String qoldiq = cr.getString(9);
                    String time = cr.getString(10);
                    String soni = cr.getString(11);

                    // An empty block size becomes "1", so the later Double.parseDouble of
                    // blokdagi_soni and the division by it get a number.
                    if (blokdagi_soni.equals("")) blokdagi_soni = "1";
                    float narxi_chakana_s = 0, narxi_chakana_v, narxi_optom_s, narxi_optom_v;

                    // Prices are stored as text, so commas become dots and spaces are removed
                    // before parsing: "12 000,5" gives 12000.5. An empty column gives 0.
                    narxi_chakana_s = (!sotish_narxi_chakana_som.equals("")
                            ? Float.parseFloat(sotish_narxi_chakana_som.replaceAll(",", ".")
                            .replaceAll(" ", "").replaceAll("\\s+", ""))
                            : 0);
                    narxi_chakana_v = (!sotish_narxi_chakana_val.equals("")
                            ? Float.parseFloat(sotish_narxi_chakana_val.replaceAll(",", ".")
                            .replaceAll(" ", "").replaceAll("\\s+", ""))
                            : 0);

                    narxi_optom_s = (!sotish_narxi_optom_som.equals("")
                            ? Float.parseFloat(sotish_narxi_optom_som.replaceAll(",", ".")
                            .replaceAll(" ", "").replaceAll("\\s+", ""))
                            : 0);
                    narxi_optom_v = (!sotish_narxi_optom_val.equals("")
                            ? Float.parseFloat(sotish_narxi_optom_val.replaceAll(",", ".")
                            .replaceAll(" ", "").replaceAll("\\s+", ""))
                            : 0);

                    // When savdo_turi is "0" the chakana prices are used; any other value uses the
                    // optom prices.
                    if (savdo_turi.equals("0")) {
                        // When valyutaTuri is "1" the som price is stored and the dollar price is
                        // derived from it. A som price of 12000 at kurs 12000 gives "1.00". The
                        // comma to dot swap undoes a locale that formats decimals with a comma.
                        if (valyutaTuri.equals("1")) {
                            savdoNote = new SavdoNote(
                                    "", tovar_id, tovar_nomi, valyutaTuri,
                                    sotish_narxi_chakana_som,
                                    String.format("%.2f", narxi_chakana_s / kurs).replaceAll(",", "."),
                                    blokdagi_soni, time, qoldiq, soni);
                        } else {
                            // Here the dollar price is stored and the som price is derived from
                            // it. 2.5 at kurs 12000 gives "30000.0" by float to string
                            // concatenation.
                            savdoNote = new SavdoNote(
                                    "", tovar_id, tovar_nomi, valyutaTuri,
                                    narxi_chakana_v * kurs + "",
                                    sotish_narxi_chakana_val,
                                    blokdagi_soni, time, qoldiq, soni);

                        }
                    } else {
                        if (valyutaTuri.equals("1")) {
                            savdoNote = new SavdoNote(
                                    "", tovar_id, tovar_nomi, valyutaTuri,
                                    sotish_narxi_optom_som,
                                    String.format("%.2f", narxi_optom_s / kurs).replaceAll(",", "."),
                                    blokdagi_soni, time, qoldiq, soni);
                        } else {
                            savdoNote = new SavdoNote(
                                    "", tovar_id, tovar_nomi, valyutaTuri,
                                    kurs * narxi_optom_v + "",
                                    sotish_narxi_optom_val,
                                    blokdagi_soni, time, qoldiq, soni);
                        }
                    }
                }
                while (cr.moveToNext());

            }
            // The cursor is closed whether or not it had rows.
            if (cr != null) cr.close();

            // These setText calls run before any TextWatcher is attached, so they set the fields
            // without changing the counts.
            edt_soni.setText(savdoNote.getZak_soni());
            count_son = Double.parseDouble(savdoNote.getZak_soni());
            // The block field shows the whole blocks in the stored units. 25 units with 12 per
            // block gives floor(2.08) = 2.0.
            edt_soni_blok.setText("" + Math.floor(count_son / Double.parseDouble(savdoNote.getBlokdagi_soni())));
        } else {
            // A new order starts at 1 unit and "0.0" blocks; count_son already holds 1.
            edt_soni.setText("" + count_son);
            edt_soni_blok.setText("0.0");
        }
        // Only the price in the active currency is shown: "0" shows som; any other value,
        // including unset, shows the dollar price.
        if (context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("valyuta_turi", "").equals("0")) {
            txt_s_narx_som.setVisibility(View.VISIBLE);
            txt_s_narx_val.setVisibility(View.GONE);
        } else {
            txt_s_narx_som.setVisibility(View.GONE);
            txt_s_narx_val.setVisibility(View.VISIBLE);
        }

        // Sends the agent id, request type "3" and the product id in the order that doInBackground
        // reads them. THREAD_POOL_EXECUTOR lets the task run beside other AsyncTasks instead of
        // queuing behind them.
        btn_update.setOnClickListener(view -> new QoldiqYangilashTask(getContext()).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                MainActivity.getAgentid(context), "3", savdoNote.getTovar_id()));

        txt_nomi.setText(savdoNote.getTovar_nomi());
        txt_qoldiq.setText(savdoNote.getQoldiq() + " ");
        txt_qoldiq_vaqti.setText(savdoNote.getTime());

        // Puts the cursor at the end of the prefilled text so typing appends.
        edt_soni.setSelection(edt_soni.getText().length());
        edt_soni_blok.setSelection(edt_soni_blok.getText().length());

        txt_blok_soni.setText(context.getString(R.string._tovar_miqdor_soni) + " (" + savdoNote.getBlokdagi_soni() + ")");

        // Computes the first total from the initial count_son before any listener can change it.
        hisoblash();

        txt_s_narx_som.setText(savdoNote.getNarxi_s() + " " + getContext().getString(R.string.som));
        txt_s_narx_val.setText(savdoNote.getNarxi_val() + " $");

        // Typing a block count rewrites the unit field, whose own watcher then sets count_son and
        // recomputes the total.
        edt_soni_blok.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!(s.toString().trim().equals(""))) {
                    try {
                        count_blok = Double.parseDouble(s.toString().trim().replaceAll(" ", ""));
                        hisoblash();
                        // A block count of 0 resets the units to "1.0" rather than 0.
                        if (count_blok == 0) {
                            edt_soni.setText("1.0");
                        } else {
                            // Units are the block size times the block count: 3 blocks of 12 gives
                            // "36.0". A parse failure is passed to Splash.XATOLIK_YOZISH and
                            // leaves the fields unchanged.
                            edt_soni.setText(String.format("%s", Double.parseDouble(savdoNote.getBlokdagi_soni().trim().replaceAll(" ", "")) * count_blok));
                        }
                    } catch (Exception e) {
                        Splash.XATOLIK_YOZISH(e,context);
                    }


                } else {
                    // An empty block field sets count_blok to 0 but leaves the unit field and
                    // count_son as they were.
                    count_blok = 0;
                    hisoblash();
                }
                // Focus and cursor return to the block field after the unit field was rewritten.
                edt_soni_blok.setSelection(edt_soni_blok.getText().length());
                edt_soni_blok.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Every change to the unit text updates count_son and the total; the block field is not
        // updated from here.
        edt_soni.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                String count_s = text.toString();
                if (!(count_s.equals(""))) {
                    // "00" is rewritten to "0"; that setText fires this watcher again, which
                    // parses "0" and sets count_son to 0.
                    if (count_s.equals("00")) {
                        edt_soni.setText("0");
                    } else {
                        // This parse has no try block, so text that is not a number throws out of
                        // the watcher.
                        count_son = Double.parseDouble(edt_soni.getText().toString().trim().replaceAll(" ", ""));
                        hisoblash();
                    }
                } else {
                    // An empty field counts as 0 units, so the total shows 0.
                    count_son = 0;
                    hisoblash();
                }
                edt_soni.setSelection(edt_soni.getText().length());
                edt_soni.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Adds one unit to the number in the field: "2.0" becomes "3.0". The setText fires the
        // unit watcher, which sets count_son and the total again before the hisoblash call that
        // follows.
        btn_plus.setOnClickListener(v -> {
            if (!(edt_soni.getText().toString().trim().equals(""))) {
                try {
                    count_son = Double.parseDouble(edt_soni.getText().toString().trim().replaceAll(" ", ""));
                    edt_soni.setText("" + (count_son += 1.0));
                    hisoblash();
                } catch (Exception e) {
                    Splash.XATOLIK_YOZISH(e,context);
                }
            } else {
                // An empty field becomes 1 unit instead of adding to nothing.
                count_son = 1;
                edt_soni.setText("1");
                hisoblash();
            }
        });
        // The decrement is skipped when the text is "0.0" or the count is below 1, so the count
        // never goes negative.
        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(edt_soni.getText().toString().trim().equals(""))) {
                    if (!(edt_soni.getText().toString().trim().equals("0.0"))) {
                        try {
                            count_son = Double.parseDouble(edt_soni.getText().toString().trim().replaceAll(" ", ""));
                            if (count_son >= 1) edt_soni.setText("" + (count_son -= 1.0));
                            hisoblash();
                        } catch (Exception e) {
                            Splash.XATOLIK_YOZISH(e,context);
                        }
                    }
                } else {
                    // An empty field becomes "0.0", since count_son is a double.
                    count_son = 0;
                    edt_soni.setText("" + count_son);
                    hisoblash();
                }
            }
        });
        // Adds one block; the setText fires the block watcher, which rewrites the units. "2.0"
        // becomes "3.0", so with 12 per block the units become "36.0".
        btn_plus_blok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(edt_soni_blok.getText().toString().trim().equals(""))) {
                    try {
                        count_blok = Double.parseDouble(edt_soni_blok.getText().toString().trim().replaceAll(" ", ""));
                        edt_soni_blok.setText("" + (count_blok += 1.0));
                    } catch (Exception e) {
                        Splash.XATOLIK_YOZISH(e,context);
                    }
                } else {
                    // An empty field becomes "1", so the watcher sets the units to one block.
                    count_blok = 1;
                    edt_soni_blok.setText("1");
                }
            }
        });
        // Removes one block, never going below 0. Reaching 0 makes the block watcher reset the
        // units to "1.0". Text of "0.0" or a count below 1 leaves the field as it is.
        btn_minus_blok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(edt_soni_blok.getText().toString().trim().equals(""))) {
                    if (!(edt_soni_blok.getText().toString().trim().equals("0.0"))) {
                        try {
                            count_blok = Double.parseDouble(edt_soni_blok.getText().toString().trim().replaceAll(" ", ""));
                            if (count_blok >= 1) edt_soni_blok.setText("" + (count_blok -= 1.0));
                        } catch (Exception e) {
                            Splash.XATOLIK_YOZISH(e,context);
                        }
                    }
                } else {
                    // An empty field becomes "0", which the block watcher turns into 1.0 units.
                    count_blok = 0;
                    edt_soni_blok.setText("0");
                }
            }
        });
        btn_chiqish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Saves only when the known stock covers the unit count. With stock 10, ordering 10 is
        // accepted and 11 refused. An empty stock counts as 0.
        btn_saqlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    float qoldiq =
                            !savdoNote.getQoldiq().equals("") ? Float.parseFloat(savdoNote.getQoldiq())
                                    : 0;
                    if (qoldiq >= count_son) {
                        Calendar cal = Calendar.getInstance();
                        // The save time uses the pattern "HH:mm:ss dd.MM.yyyy" in the device's
                        // local time; the stock task uses the same pattern.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd.MM.yyyy");
                        String time = sdf.format(cal.getTime());

                        SharedPreferences sharedPreferences = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
                        String dokon_id = sharedPreferences.getString("tan_dokon_id", "");
                        String dok_nomi = sharedPreferences.getString("tan_dokon_nomi", "");
                        String region_id = sharedPreferences.getString("tan_region_id", "");
                        // Here valyuta_turi defaults to "0", so with the key unset the save takes
                        // the som branch.
                        String valyuta_turi = sharedPreferences.getString("valyuta_turi", "0");


                        String tovar_id = savdoNote.getTovar_id();
                        String nomi = savdoNote.getTovar_nomi();
                        String blokdagi_soni = savdoNote.getBlokdagi_soni();
                        String soni = count_son + "";
                        String summa_sum;

                        // The total is always written to the summa_sum column, with "0" passed for
                        // summa_val; the currency is recorded by passing valyuta_turi for turi.
                        if (valyuta_turi.equals("0")) {
                            summa_sum = (jami_summa_sum + "").replaceAll(" ", "");
                            price = Double.parseDouble(savdoNote.getNarxi_s().trim().replaceAll(" ", "").replaceAll(",", "."));
                        } else {
                            // In dollar mode the total is narrowed to float and formatted with two
                            // decimals: 7.5 is stored as "7.50".
                            summa_sum = String.format("%.2f", Float.parseFloat(jami_summa_val + "")).replaceAll(",", ".");
                            price = Double.parseDouble(savdoNote.getNarxi_val().trim().replaceAll(" ", "").replaceAll(",", "."));
                        }
                        String narxi = price + "";

                        // A new order is saved only when both the quantity and the price are
                        // nonzero; otherwise a toast is shown and the dialog stays open.
                        if (new_buy) {

                            if (count_son == 0) {
                                Toast.makeText(context, "Миқдорни киритинг!", Toast.LENGTH_SHORT).show();
                            } else {
                                if (price == 0) {
                                    Toast.makeText(context, "Нархи киритинг!", Toast.LENGTH_SHORT).show();

                                } else {
                                    try {

                                        // The order number comes from
                                        // BuyurtmaFragment.getZakazRaqam and is stored with the
                                        // row as zakaz_raqam.
                                        String zak_raqam = BuyurtmaFragment.getZakazRaqam(context);

                                        String sql = "INSERT INTO " + Splash.tb_zakaz +
                                                " (region_id, dokon_id, dok_nomi, tovar_id, nomi," +
                                                " soni, blokdagi_soni, narxi, vaqti, zakaz_raqam, summa_sum, summa_val, turi)" +
                                                " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

                                        // Values are passed in the same order as the 13
                                        // placeholders in the INSERT, ending with the SQL text.
                                        Splash.Mal_ulanish(context).queryData(region_id, dokon_id, dok_nomi,
                                                tovar_id, nomi, soni,
                                                blokdagi_soni, narxi, time, zak_raqam, summa_sum, "0", valyuta_turi,
                                                sql);

                                        // Calls BuyurtmaFragment.counter and
                                        // Fragment_savdo.getSavdoList after the insert; they are
                                        // skipped if the insert throws.
                                        BuyurtmaFragment.counter(getContext());
                                        Fragment_savdo.getSavdoList(context);
                                    } catch (Exception e) {
                                        Splash.XATOLIK_YOZISH(e,context);
                                    }
                                    // The dialog closes even when the insert throws; the error
                                    // goes to Splash.XATOLIK_YOZISH.
                                    dismiss();
                                }
                            }

                        } else {
                            // The edit path has no zero quantity or zero price check, so a
                            // quantity of 0 is written as it is.
                            try {
                                DatabaseHelper mdb = Splash.Mal_ulanish(context);
                                // Only the edited order row zakaz_i gets the new quantity and price.
                                String sql = "UPDATE " + Splash.tb_zakaz + " SET soni = ?, narxi = ?, vaqti = ?,summa_sum = ?,summa_val = ?, turi = ? " +
                                        "WHERE Id = ?";
                                // Arguments follow the placeholders: soni, narxi, vaqti,
                                // summa_sum, summa_val as "0", turi, then zakaz_i for the WHERE
                                // clause.
                                mdb.queryData(soni + "", narxi, time, summa_sum, "0", valyuta_turi, zakaz_i, sql);

                                Fragment_korzina.getKorzina(context);
                            } catch (Exception e) {
                                Splash.XATOLIK_YOZISH(e,context);
                            }
                            // As with the insert, the dialog closes even if the update fails.
                            dismiss();
                        }
                    } else {
                        // When the stock is too low, nothing is written and the dialog stays open
                        // for another quantity.
                        Toast.makeText(context, "Махсулот қолдиғи йетарли емас", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Splash.XATOLIK_YOZISH(e,getContext());
                }
            }
        });

    }

    /**
     * Recomputes the total from count_son and the note's price for the currency in preferences. A
     * som price "12 000" times 3 units gives 36000 and shows "36000.00 сум"; a dollar price 2.5
     * times 3 gives "7.50 $".
     */
    private void hisoblash() {
        try {
            // The currency is read from preferences on each call, so a change there applies to the
            // next recompute.
            String valyuta = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("valyuta_turi", "");
            if (valyuta.equals("0")) {
                jami_summa_sum = Double.parseDouble(savdoNote.getNarxi_s().trim().replaceAll(" ", "").replaceAll(",", ".")) * count_son;
                txt_summa.setText(String.format("%.2f", jami_summa_sum).replaceAll(",", ".") + " сум");
                jami_summa_val = 0;
            } else if (valyuta.equals("1")) {
                jami_summa_val = Double.parseDouble(savdoNote.getNarxi_val().trim().replaceAll(" ", "").replaceAll(",", ".")) * count_son;
                txt_summa.setText(String.format("%.2f", Float.parseFloat(jami_summa_val + "")).replaceAll(",", ".") + " $");
                jami_summa_sum = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface DialogBuySaveBtn {
        void onItemClick();
    }

    /**
     * toggleSoftInput switches the keyboard's shown state; SHOW_FORCED asks for it to stay up
     * until closed explicitly.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * HIDE_IMPLICIT_ONLY hides the keyboard only if it was not shown with a forced request.
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }
    /**
     * Gets a product's current stock from the server in two steps: one POST registers a request
     * and returns its id, and a loop then polls for the answer with that id. doInBackground
     * returns "ok", "inter" or "no", and onPostExecute turns that into a screen update or a
     * snackbar.
     */
    private class QoldiqYangilashTask extends AsyncTask<String, String, String> {

        ProgressDialog dialog;

        Context context;
        /**
         * The cleaned stock answer, set in doInBackground and read in onPostExecute.
         */
        String qoldiq = "";
        /**
         * Cleared when the progress dialog is cancelled or storing the answer fails; the polling
         * loop stops once it is false.
         */
        boolean tugadi = true;
        /**
         * qur holds the raw text of the latest poll answer.
         */
        String tovarId = "", userId = "", sorovTuri = "", qur = "";

        QoldiqYangilashTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = new ProgressDialog(context);
                dialog.setTitle("");
                // Cancelling the dialog, for example with the back key, clears tugadi, so the
                // polling loop ends and the task returns "no". A touch outside does not cancel it.
                dialog.setOnCancelListener(dialogInterface -> tugadi = false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("Маълумот юкланмоқда...");
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * params must be user id, request type and product id, in that order, as passed by the
         * btn_update listener.
         */
        @Override
        protected String doInBackground(String... params) {
            userId = params[0];
            sorovTuri = params[1];
            tovarId = params[2];
            try {
                String serverUrl = Splash.SERVER_URL + ServerPaths.in_svl + ServerPaths.php;
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("user_id", userId));
                nameValuePairs.add(new BasicNameValuePair("sorov_turi", sorovTuri));
                nameValuePairs.add(new BasicNameValuePair("sorov_izox", tovarId));
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serverUrl);
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                String sorovId = httpClient.execute(httpPost, new BasicResponseHandler());
                // An empty reply, "no_c" or "no" means no request id was issued, so the task
                // returns "no" without polling.
                if (sorovId == null || sorovId.equals("") || sorovId.equals("no_c") || sorovId.equals("no")) {
                    return "no";
                }
                // Poll for the answer to the request until it arrives or the dialog is cancelled
                while (tugadi) {
                    // Connectivity is checked before each poll; losing it returns "inter", which
                    // shows the low connection snackbar.
                    if (!Splash.isOnline(context)) {
                        return "inter";
                    }
                    try {
                        String serverUrl2 = Splash.SERVER_URL + ServerPaths.gt_jvb + ServerPaths.php;
                        List<NameValuePair> nameValuePairs2 = new ArrayList<>();
                        nameValuePairs2.add(new BasicNameValuePair("user_id", userId));
                        nameValuePairs2.add(new BasicNameValuePair("sorov_id", sorovId));
                        HttpClient httpClient2 = new DefaultHttpClient();
                        HttpPost httpPost2 = new HttpPost(serverUrl2);
                        httpPost2.setEntity(new UrlEncodedFormEntity(nameValuePairs2, "UTF-8"));
                        qur = httpClient2.execute(httpPost2, new BasicResponseHandler());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "no";
                    }
                    // "no" or "no_c" means the answer is not ready yet, so the loop retries every
                    // 500 ms. A poll that throws ends with "no". An empty answer counts as an
                    // answer, and the stock is then shown as 0.
                    if (qur == null || qur.equals("no") || qur.equals("no_c")) {
                        Thread.sleep(500);
                    } else {
                        try {
                            this.qoldiq = qur;
                            if (qoldiq != null) {
                                try {
                                    // The answer is cleaned like the local prices: "1 250,5"
                                    // becomes "1250.5".
                                    this.qoldiq = qoldiq.trim().replace(" ", "").replace(",", ".").replaceAll("\\s+", "");
                                } catch (Exception e2) {
                                    Splash.XATOLIK_YOZISH(e2, context);
                                }
                            } else {
                                this.qoldiq = "0";
                            }
                            return "ok";
                        } catch (Exception e3) {
                            Splash.XATOLIK_YOZISH(e3, context);
                            // Clearing tugadi here ends the loop, so the task returns "no".
                            this.tugadi = false;
                        }
                    }
                }
                // Reached only after tugadi is cleared, so a cancelled task reports "no".
                return "no";
            } catch (Exception e4) {
                e4.printStackTrace();
                return "no";
            }
        }

        /**
         * Runs on the main thread after doInBackground and updates the stock shown and stored. The
         * new stock in savdoNote is what the save button later checks count_son against.
         */
        @Override
        protected void onPostExecute(String result) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd.MM.yyyy");
            String dateVaqt = sdf.format(cal.getTime());

            // The progress dialog is closed first, whatever the result.
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Splash.XATOLIK_YOZISH(e, context);
            }
            if (result.equals("ok")) {
                if (qoldiq != null) {
                    if (!qoldiq.equals("")) {
                        try {
                            // A non-empty answer replaces the note's stock, shows it with the
                            // current time and writes it to tb_tovar for this product, whose id is
                            // escaped with sqlEscapeString.
                            savdoNote.setQoldiq(qoldiq);
                            txt_qoldiq.setText(savdoNote.getQoldiq() + " ");
                            txt_qoldiq_vaqti.setText(dateVaqt);
                            String sql = "UPDATE " + Splash.tb_tovar + " SET qoldiq = ? WHERE tovar_id = " + DatabaseUtils.sqlEscapeString(savdoNote.getTovar_id());
                            Splash.Mal_ulanish(context).queryData(qoldiq, sql);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        // An empty answer sets the stock to 0 on screen and in the note but does
                        // not update tb_tovar.
                        savdoNote.setQoldiq("0");
                        txt_qoldiq.setText("0");
                        txt_qoldiq_vaqti.setText(dateVaqt);
                    }
                }
            } else if (result.equals("inter")) {
                Snackbar.make(btn_saqlash, "Интернет билан алоқа паст!", Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(btn_saqlash, "Маълумот юкланишда хатолик бўлди! Илтимос қайтадан харакат қилинг.", Snackbar.LENGTH_SHORT).show();
            }
        }

        /**
         * Only calls the superclass; cancelling through AsyncTask does not clear tugadi, so it
         * does not end the polling loop.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}

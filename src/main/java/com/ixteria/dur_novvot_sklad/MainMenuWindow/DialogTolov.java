/*
 * Records a payment from a shop: the user picks a shop from the local database, sees that shop's
 * stored debt, picks a payment type, enters an amount and saves a row into the payment table.
 * Opening the shop list runs getData, and tapping an entry fills the shop and region fields,
 * stores their ids both in fields and in the "user" preferences, and reads the shop's debt
 * columns. The refresh button reads the shop id back from preferences and starts DebtUpdateTask,
 * which posts a request to the server, polls for its answer, and writes the returned debt into the
 * shop table and onto the screen. The save button reads the shop id from the field instead, so
 * both sources must be set together on selection.
 */
package com.ixteria.dur_novvot_sklad.MainMenuWindow;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.BuyurtmaFragment;
import com.ixteria.dur_novvot_sklad.DatabaseHelper;
import com.ixteria.dur_novvot_sklad.Decimal_formatter;
import com.ixteria.dur_novvot_sklad.MainMenuWindow.royh.Press_royh_adapter;
import com.ixteria.dur_novvot_sklad.MainMenuWindow.royh.Press_royh_list;
import com.ixteria.dur_novvot_sklad.R;
import com.ixteria.dur_novvot_sklad.ServerPaths;
import com.ixteria.dur_novvot_sklad.Splash;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Dialog that ties the shop picker, the debt refresh task and the payment insert together; the
 * chosen shop and payment type live in its fields between callbacks.
 */
public class DialogTolov extends Dialog {
    /**
     * Backing list for the shop picker adapter; cleared and refilled by getData each time the shop
     * field is tapped.
     */
    List<Press_royh_list> pressroyh_lists;
    TextView combo_region, combo_dokon, txt_qarzi_naqd, txt_qarzi_val;
    /**
     * Ids of the picked region and shop; empty until an entry is chosen in the picker, and save
     * refuses to write while the shop id is empty.
     */
    String tan_region_id = "";
    String tan_dokon_id = "";
    String tan_dokon_nomi = "";
    EditText edt_summa_sumda, edt_summa_dullar, edt_summa_palstik, edt_izox;
    /**
     * Payment type written to the tur column: "0" for cash, "1" for currency and "2" for card, set
     * by the radio buttons; stays empty if no radio button is checked.
     */
    String vid = "";
    View view1, view2;
    LinearLayout liner1, liner2, liner3;
    RadioGroup radi_grop;
    RadioButton radio_plastik, radio_val, radio_naqt;
    Button btn_saqlash, btn_chiqish;
    ImageView btn_update;
    /**
     * Last known debt in sum and in currency, shown in the two debt labels; filled from the shop
     * table on selection or from the server reply in DebtUpdateTask.
     */
    String qarz_som="0", qarz_val="0";
    /**
     * Context passed to the constructor, used for toasts, the refresh task and the database on
     * save, while several other calls use getContext().
     */
    Context context;
    public DialogTolov(Context context) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.context=context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tolov_oyna);
        // init has to run after setContentView, because findViewById only finds views once the
        // layout is inflated.
        init();
        btn_chiqish.setOnClickListener(view -> {
            dismiss();
        });

        // Both preference keys are cleared on every creation, so the refresh button cannot reuse a
        // shop picked in an earlier instance of this dialog before a new pick is made.
        Context mContext = getContext();
        SharedPreferences mPrefs = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putString("tan_dokon_id_tolov", "");
        mEditor.putString("tan_region_id_tolov", "");
        mEditor.apply();

        // Switching the payment type shows only the matching amount row and clears the other two
        // amount fields, so after a switch only the chosen type's amount is left to save.
        radi_grop.setOnCheckedChangeListener((radioGroup, i) -> {
            if (radio_naqt.isChecked()){
                vid = "0";
                liner1.setVisibility(View.VISIBLE);
                liner2.setVisibility(View.GONE);
                liner3.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                edt_summa_palstik.setText("");
                edt_summa_dullar.setText("");
            }
            if (radio_plastik.isChecked()){
                vid = "2";
                liner1.setVisibility(View.GONE);
                liner2.setVisibility(View.GONE);
                liner3.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                edt_summa_dullar.setText("");
                edt_summa_sumda.setText("");
            }
            if (radio_val.isChecked()){
                vid = "1";
                liner1.setVisibility(View.GONE);
                liner2.setVisibility(View.VISIBLE);
                liner3.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                edt_summa_sumda.setText("");
                edt_summa_palstik.setText("");
            }
        });

        // Applies the same layout for whichever radio button the layout starts checked, without
        // clearing any fields; if none is checked, vid stays empty.
        if (radio_naqt.isChecked()){
            vid = "0";
            liner1.setVisibility(View.VISIBLE);
            liner2.setVisibility(View.GONE);
            liner3.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
        if (radio_plastik.isChecked()){
            vid = "2";
            liner1.setVisibility(View.GONE);
            liner2.setVisibility(View.GONE);
            liner3.setVisibility(View.VISIBLE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
        if (radio_val.isChecked()){
            vid = "1";
            liner1.setVisibility(View.GONE);
            liner2.setVisibility(View.VISIBLE);
            liner3.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }

        // Refresh needs both an agent id and a shop id from preferences; each missing value gets
        // its own toast instead of starting the task.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user_id = BuyurtmaFragment.getAgentid(context);
                SharedPreferences mPrefs = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
                String dokon_id = mPrefs.getString("tan_dokon_id_tolov", "");

                if (!user_id.equals("")){
                    if (!dokon_id.equals("")){
                        // Runs on the thread pool executor so this long polling task does not wait
                        // behind other AsyncTasks on the default serial executor; arguments are
                        // read in the order user id, request type "1", shop id.
                        new DebtUpdateTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user_id, "1", dokon_id);
                    } else {
                        Toast.makeText(context, "Дўконни танланг", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Агент ID топилмади", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each tap reloads the shop list from the database and builds a new picker dialog around
        // it, so shops loaded since the last tap appear.
        combo_dokon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getData();
                    final Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_royh);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(true);

                    ImageView btn_ortga = dialog.findViewById(R.id.btn_ortga);
                    RecyclerView listView = dialog.findViewById(R.id.listView);

                    btn_ortga.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // The adapter wraps pressroyh_lists directly, and the search box below filters
                    // it through the adapter's filter.
                    Press_royh_adapter adapter = new Press_royh_adapter(pressroyh_lists);
                    listView.setLayoutManager(new LinearLayoutManager(getContext()));
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    listView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), listView, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            try {
                                // The tapped row is fetched through the adapter, the same object
                                // the search filter acts on, rather than by indexing
                                // pressroyh_lists.
                                Press_royh_list tanlanganRoyh = (Press_royh_list) adapter.getItem(position);
                                combo_dokon.setText(tanlanganRoyh.getNomi());
                                combo_region.setText(tanlanganRoyh.getReg_nomi());
                                tan_dokon_id = tanlanganRoyh.getId();
                                tan_region_id = tanlanganRoyh.getReg_id();
                                tan_dokon_nomi = tanlanganRoyh.getNomi();

                                // The ids are also written to preferences because the refresh
                                // button reads the shop id from there, not from the field.
                                SharedPreferences.Editor mEditor = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                                mEditor.putString("tan_dokon_id_tolov", tan_dokon_id);
                                mEditor.putString("tan_region_id_tolov", tan_region_id);
                                mEditor.apply();

                                // sqlEscapeString quotes the id so it can sit in the SQL text as a
                                // literal; if several rows match, the loop leaves the values of
                                // the last one.
                                final String sql_qr = "SELECT qarzi_som, qarzi_val FROM " + Splash.tb_dokon + " WHERE dokon_id = " + DatabaseUtils.sqlEscapeString(tan_dokon_id);
                                DatabaseHelper db = Splash.Mal_ulanish(getContext());
                                Cursor cr1 = db.getData(sql_qr);
                                if (cr1 != null && cr1.getCount() > 0) {
                                    cr1.moveToFirst();
                                    do {
                                        qarz_som = cr1.getString(0);
                                        qarz_val = cr1.getString(1);
                                    } while (cr1.moveToNext());
                                }
                                if (cr1 != null) cr1.close();

                                txt_qarzi_naqd.setText(Decimal_formatter.getDecimalFormattedString(qarz_som) + " сум");
                                txt_qarzi_val.setText(Decimal_formatter.getDecimalFormattedString(qarz_val) + " $");

                            } catch (Exception e){
                                Splash.XATOLIK_YOZISH(e, getContext());
                            }
                            // Placed after the try/catch, so the picker closes whether or not the
                            // debt lookup succeeded.
                            dialog.dismiss();
                        }

                        @Override
                        public void onLongItemClick(View view, int position) {
                        }
                    }));

                    EditText edt_search = dialog.findViewById(R.id.edt_search);
                    edt_search.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            adapter.getFilter().filter(s);
                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    dialog.show();

                    // An empty shop table means no data has been loaded. Answering yes requests
                    // the lists from the server through the presenter and closes the picker, but
                    // only when Splash.isOnline reports a connection.
                    if (pressroyh_lists.size() == 0) {
                        // Offered only when getData found no shops; "Yes" needs a connection, and
                        // the picker stays open when the user answers "No".
                        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                        alert.setTitle("Маълумотларни юклаш");
                        alert.setMessage("Маълумотлар сервердан юкланмаган, юклашни хохлайсизми?");
                        alert.setIcon(R.drawable.icon_refresh);
                        alert.setPositiveButton("Ха", (dialog1, which) -> {
                            if (Splash.isOnline(getContext())) {
                                MainMenuFragment.mainMenuPresenter.gt_tvr();
                                MainMenuFragment.mainMenuPresenter.gt_kontr();
                                MainMenuFragment.mainMenuPresenter.gt_kurs();
                                MainMenuFragment.mainMenuPresenter.gt_rgn();
                                MainMenuFragment.mainMenuPresenter.gt_gruppa();
                                if (dialog != null)
                                    dialog.dismiss();
                            } else {
                                Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                            }
                        });
                        alert.setNegativeButton("Йўқ", null);
                        alert.show();
                    }

                } catch (Exception e){

                    Splash.XATOLIK_YOZISH(e, getContext());

                }
            }
        });

        // Normalises leading zeros as the user types: "00" becomes "0", and "05" is parsed to 5
        // and rewritten as "5". setText fires this watcher again, but the second pass sees "5" and
        // changes nothing, which ends the loop. Text such as "0.5" makes parseLong throw; the
        // error is logged and the text is left as it is.
        edt_summa_sumda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String summa= s.toString().trim();
                    if(summa.equals("00")){
                        edt_summa_sumda.setText("0");
                        // Moves the cursor to the end, since setText would otherwise place it at
                        // the start.
                        edt_summa_sumda.setSelection(edt_summa_sumda.getText().length());

                    }else if (!summa.equals("0") && !summa.equals("") && summa.substring(0, 1).equals("0")) {

                        try {
                            long parsed = Long.parseLong(summa);
                            edt_summa_sumda.setText(""+parsed);
                            edt_summa_sumda.setSelection(edt_summa_sumda.getText().length());
                        } catch (Exception e) {
                            Splash.XATOLIK_YOZISH(e, context);
                        }
                    }
                } catch (Exception e){
                    Splash.XATOLIK_YOZISH(e, context);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Same leading-zero rule as the sum field, applied to the currency amount.
        edt_summa_dullar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String summa= s.toString().trim();
                    if(summa.equals("00")){
                        edt_summa_dullar.setText("0");
                        edt_summa_dullar.setSelection(edt_summa_dullar.getText().length());

                    }else if (!summa.equals("0") && !summa.equals("") && summa.substring(0, 1).equals("0")) {

                        try {
                            long parsed = Long.parseLong(summa);
                            edt_summa_dullar.setText(""+parsed);
                            edt_summa_dullar.setSelection(edt_summa_dullar.getText().length());
                        } catch (Exception e) {
                            Splash.XATOLIK_YOZISH(e, context);
                        }
                    }
                } catch (Exception e){
                    Splash.XATOLIK_YOZISH(e, context);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Same leading-zero rule again, for the card amount.
        edt_summa_palstik.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String summa= s.toString().trim();
                    if(summa.equals("00")){
                        edt_summa_palstik.setText("0");
                        edt_summa_palstik.setSelection(edt_summa_palstik.getText().length());

                    }else if (!summa.equals("0") && !summa.equals("") && summa.substring(0, 1).equals("0")) {

                        try {
                            long parsed = Long.parseLong(summa);
                            edt_summa_palstik.setText(""+parsed);
                            edt_summa_palstik.setSelection(edt_summa_palstik.getText().length());
                        } catch (Exception e) {
                            Splash.XATOLIK_YOZISH(e, context);
                        }
                    }
                } catch (Exception e){
                    Splash.XATOLIK_YOZISH(e, context);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        btn_saqlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Spaces are stripped so grouped input such as "1 500 000" is saved as "1500000".
                String summa_sum = edt_summa_sumda.getText().toString().trim().replaceAll(" ", "");
                String summa_dollar = edt_summa_dullar.getText().toString().trim().replaceAll(" ", "");
                String summa_palstik = edt_summa_palstik.getText().toString().trim().replaceAll(" ", "");
                // Apostrophes become backticks and line breaks become spaces, so the note is
                // stored on a single line.
                String izox = edt_izox.getText().toString().replaceAll("'","`").replaceAll("\n", " ").trim();

                if (!tan_dokon_id.equals("")) {
                    // At least one of the three amounts must be neither empty nor "0"; for example
                    // sum "", currency "0", card "150000" passes, while all three empty or "0"
                    // gets the enter-amount toast.
                    if ((!summa_sum.equals("") && !summa_sum.equals("0")) ||
                            (!summa_dollar.equals("") && !summa_dollar.equals("0")) ||
                            (!summa_palstik.equals("") && !summa_palstik.equals("0"))){

                        Calendar c = Calendar.getInstance();
                        // Payment time as local day, month, year and 24-hour time, for example
                        // "05.03.2024 14:07:09" style text.
                        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                        String vaqt = df.format(c.getTime());

                        try {
                            DatabaseHelper db = Splash.Mal_ulanish(context);
                            final String sql_qr = "INSERT INTO " + Splash.tb_tolov + " (region_id, dokon_id, summa_sum, summa_val, summa_plastik, vaqti, izox, tur)" +
                                    " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
                            // The values are passed in the same order as the column list, and the
                            // SQL text is the last argument.
                            db.queryData(tan_region_id, tan_dokon_id, summa_sum, summa_dollar, summa_palstik, vaqt, izox, vid, sql_qr);
                            dismiss();
                            // Dismisses first, then asks the main menu to refresh its figures so
                            // the new payment is counted.
                            MainMenuFragment.updateInfo(context);
                        } catch (Exception e) {
                            Splash.XATOLIK_YOZISH(e, getContext());
                        }

                    } else {
                        Toast.makeText(context, "Суммани киритинг!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Дўконни танланг!", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Builds the picker list from every shop row; the LEFT JOIN keeps shops whose region has no
     * matching row, and for those the region name comes back null.
     */
    private void getData() {

        // Cleared first so opening the picker again does not duplicate entries.
        pressroyh_lists.clear();

        DatabaseHelper db = Splash.Mal_ulanish(getContext());
        final String sql_qr = "SELECT kon.region_id, kon.dokon_id, kon.nomi, reg.nomi" +
                " FROM " + Splash.tb_dokon + " AS kon" +
                " LEFT JOIN " + Splash.tb_region + " AS reg" +
                " ON kon.region_id = reg.region_id";
        Cursor cr1 = db.getData(sql_qr);
        if (cr1 != null && cr1.getCount() > 0) {

            cr1.moveToFirst();
            do {
                String region_id = cr1.getString(0);
                String dokon_id = cr1.getString(1);
                String nomi = cr1.getString(2);
                String reg_nomi = cr1.getString(3);

                // The constructor takes region id, region name, shop id and shop name, which is
                // not the order of the selected columns.
                pressroyh_lists.add(new Press_royh_list(region_id, reg_nomi, dokon_id, nomi));
            } while (cr1.moveToNext());

        }
        if (cr1 != null) cr1.close();

    }

    /**
     * Binds every view once and creates the picker list, so all later handlers can assume these
     * fields are set.
     */
    private void init() {

        pressroyh_lists = new ArrayList<>();

        btn_chiqish=findViewById(R.id.btn_chiqish);
        btn_saqlash=findViewById(R.id.btn_saqlash);
        radio_plastik=findViewById(R.id.radio_plastik);
        radio_val=findViewById(R.id.radio_val);
        radio_naqt=findViewById(R.id.radio_naqt);
        radi_grop=findViewById(R.id.radi_grop);
        liner1=findViewById(R.id.liner1);
        liner2=findViewById(R.id.liner2);
        liner3=findViewById(R.id.liner3);
        view1=findViewById(R.id.view1);
        view2=findViewById(R.id.view2);
        combo_dokon = findViewById(R.id.combo_dokon);
        combo_region = findViewById(R.id.combo_region);
        txt_qarzi_naqd=findViewById(R.id.txt_qarzi_naqd);
        txt_qarzi_val=findViewById(R.id.txt_qarzi_val);
        edt_summa_sumda=findViewById(R.id.edt_summa_sumda);
        edt_summa_dullar=findViewById(R.id.edt_summa_dullar);
        edt_summa_palstik=findViewById(R.id.edt_summa_palstik);
        edt_izox=findViewById(R.id.edt_izox);
        // Plain text input that starts each sentence with a capital letter.
        edt_izox.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        btn_update=findViewById(R.id.btn_update);

    }

    /**
     * Inner, non-static task: onPostExecute writes the outer dialog's qarz_som, qarz_val and debt
     * labels directly, and the lint warning about holding the outer instance is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class DebtUpdateTask extends AsyncTask<String, String, String> {
        /**
         * Progress dialog shown while the task runs; cancelling it stops the polling loop.
         */
        ProgressDialog dialog;
        String qarz_naqd = "";
        /**
         * Keeps the polling loop running; it is cleared by cancelling the progress dialog or by a
         * failure while storing the answer.
         */
        boolean tugadi = true;
        String dokon_id = "";
        String user_id = "";
        String sorov_turi = "";
        String qur = "";
        Context context;

        DebtUpdateTask(Context act){
            context = act;
        }

        @Override
        protected void onPreExecute() {
            try {
                dialog = new ProgressDialog(context);
                dialog.setTitle("");
                // Cancelling only clears tugadi. An HTTP call or sleep already in progress still
                // finishes, the loop then exits and returns "no", and onPostExecute still runs.
                dialog.setOnCancelListener(dialog1 -> tugadi = false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("Маълумот юкланмоқда...");
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Arguments are read in the same order executeOnExecutor passes them: user id, request
            // type, shop id.
            user_id = strings[0];
            sorov_turi = strings[1];
            dokon_id = strings[2];

            String jvid = "no";
            try {
                // The first POST sends the request; a reply other than null, empty, "no_c" or "no"
                // is then used as sorov_id for polling.
                final String serverUrl = Splash.SERVER_URL + ServerPaths.in_svl + ServerPaths.php;

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("user_id", user_id));
                params.add(new BasicNameValuePair("sorov_turi", sorov_turi));
                params.add(new BasicNameValuePair("sorov_izox", dokon_id));

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(serverUrl);
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                jvid = httpClient.execute(httpPost, new BasicResponseHandler());

                if (jvid != null && !jvid.equals("") && !jvid.equals("no_c") && !jvid.equals("no")) {

                    // Poll for the answer to the request until it arrives or the dialog is cancelled
                    while (tugadi) {

                        // Polling stops at once with "inter" if the device goes offline.
                        if (Splash.isOnline(context)) {
                            try {

                                final String serverUrl2 = Splash.SERVER_URL + ServerPaths.gt_jvb + ServerPaths.php;

                                List<NameValuePair> params1 = new ArrayList<>();
                                params1.add(new BasicNameValuePair("user_id", user_id));
                                params1.add(new BasicNameValuePair("sorov_id", jvid));

                                HttpClient httpClient1 = new DefaultHttpClient();
                                HttpPost httpPost1 = new HttpPost(serverUrl2);
                                httpPost1.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
                                qur = httpClient1.execute(httpPost1, new BasicResponseHandler());

                            } catch (Exception e) {
                                e.printStackTrace();
                                return "no";
                            }
                            // A poll reply other than null, "no" or "no_c" counts as the answer;
                            // otherwise the loop waits 500 ms and polls again, with no limit on
                            // attempts except tugadi.
                            if (qur != null && !qur.equals("no") && !qur.equals("no_c")) {
                                try {
                                    qarz_naqd = qur;
                                    if (qarz_naqd != null) {
                                        try {
                                            // Drops all whitespace and turns commas into dots; for
                                            // example "1 250 000,5:12,75" becomes
                                            // "1250000.5:12.75".
                                            qarz_naqd= qarz_naqd.trim().replace(" ","").replace(",",".").replaceAll("\\s+","");
                                        }catch (Exception e){
                                            Splash.XATOLIK_YOZISH(e,context);
                                        }
                                    } else {
                                        qarz_naqd = "0";
                                    }
                                    DatabaseHelper db1 = Splash.Mal_ulanish(context);
                                    // Writes the whole normalised reply into qarzi_som for the
                                    // shop id passed to the task; onPostExecute later overwrites
                                    // that column with the split values.
                                    final String sql_qr = "UPDATE " + Splash.tb_dokon + " SET qarzi_som = ? WHERE dokon_id = ?";
                                    db1.queryData(qarz_naqd, dokon_id, sql_qr);

                                    jvid = "ok";
                                    return jvid;
                                } catch (Exception e) {
                                    Splash.XATOLIK_YOZISH(e, context);
                                    // Clearing tugadi ends the loop, so a failed save finishes
                                    // with "no".
                                    tugadi = false;
                                }
                            } else {
                                Thread.sleep(500);
                            }
                        } else {
                            jvid = "inter";
                            return jvid;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the first reply is rejected, the loop is cancelled, or the first POST
            // throws.
            return "no";
        }

        /**
         * Runs on the UI thread, so it can dismiss the progress dialog and update the labels and
         * Snackbar.
         */
        @Override
        protected void onPostExecute(String jvid) {

            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Splash.XATOLIK_YOZISH(e, context);
            }

            if (jvid.equals("ok")) {
                if (qarz_naqd != null) {
                    if (!qarz_naqd.equals("")) {
                        try {
                            // The answer is split on ":" into a sum part and a currency part; for
                            // example "1250000.5:12.75" gives qarz_som "1250000.5" and qarz_val
                            // "12.75". Without a colon, reading arrSplit[1] throws and is logged,
                            // leaving qarz_som set to the whole text and qarz_val unchanged.
                            String[] arrSplit = qarz_naqd.split(":");
                            qarz_som = arrSplit[0];
                            qarz_val = arrSplit[1];
                        }catch (Exception e){
                            Splash.XATOLIK_YOZISH(e, context);
                        }
                    } else {
                        qarz_naqd = "0";
                    }

                    if (!qarz_naqd.equals("")) {
                        txt_qarzi_naqd.setText(Decimal_formatter.getDecimalFormattedString(qarz_som) + " сум");
                        txt_qarzi_val.setText(Decimal_formatter.getDecimalFormattedString(qarz_val) + " $");
                        try {
                            DatabaseHelper db = Splash.Mal_ulanish(context);
                            // Saves both parts for the shop in tan_dokon_id; the item click sets
                            // that field together with the preference key the task was started
                            // with.
                            final String sql_qr = "UPDATE " + Splash.tb_dokon + " SET qarzi_som = ?, " +
                                    "qarzi_val = ? " +
                                    " WHERE dokon_id = " + DatabaseUtils.sqlEscapeString(tan_dokon_id);
                            db.queryData(qarz_som, qarz_val, sql_qr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        txt_qarzi_naqd.setText("0");
                    }

                }
            } else if (jvid.equals("inter")) {
                // The Snackbar is anchored to the save button because it needs a view inside this
                // dialog.
                Snackbar.make(btn_saqlash, "Интернет билан алоқа паст!", Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(btn_saqlash, "Маълумот юкланишда хатолик бўлди! Илтимос қайтадан харакат қилинг.", Snackbar.LENGTH_SHORT).show();
            }

        }

        /**
         * Left empty because the progress dialog's cancel listener only clears tugadi and never
         * cancels the task itself.
         */
        @Override
        protected void onCancelled() {}
    }

}

/*
 * Android main-menu screen for an agent app, with buttons that open order, payment and report
 * dialogs, history and settings screens, and two server actions. The refresh action asks
 * MainMenuPresenter for reference data, and each onGetResult_ callback wipes its local SQLite
 * table and refills it from the delivered list. The upload action starts the Jonatish_data task,
 * which posts saved orders and then payments, and clears each local table only when the server
 * accepts it. updateInfo reads three counts from the database into static TextViews that
 * onCreateView assigns, so the view must have been created before updateInfo is called.
 */
package com.ixteria.dur_novvot_sklad.MainMenuWindow;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.BuyurtmaFragment;
import com.ixteria.dur_novvot_sklad.DatabaseHelper;
import com.ixteria.dur_novvot_sklad.MainActivity;
import com.ixteria.dur_novvot_sklad.Notes.gt_agent;
import com.ixteria.dur_novvot_sklad.Notes.gt_gruppa;
import com.ixteria.dur_novvot_sklad.Notes.gt_kontr_list;
import com.ixteria.dur_novvot_sklad.Notes.gt_kurs;
import com.ixteria.dur_novvot_sklad.Notes.gt_rgn_list;
import com.ixteria.dur_novvot_sklad.Notes.gt_tvr_list;
import com.ixteria.dur_novvot_sklad.R;
import com.ixteria.dur_novvot_sklad.ServerPaths;
import com.ixteria.dur_novvot_sklad.SettingsWindow.SettingsFragment;
import com.ixteria.dur_novvot_sklad.Splash;
import com.ixteria.dur_novvot_sklad.Tarix.Fragment_buy_tarix;
import com.ixteria.dur_novvot_sklad.Tarix.Fragment_tolov_tarix;
import com.ixteria.dur_novvot_sklad.XisobotWindow.DialogXisobot;
import com.ixteria.dur_novvot_sklad.XisobotWindow.XisobotFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Implements three interfaces. The presenter drives the loading and result methods, and nextPage
 * and openPage are the navigation callbacks handed to the order and report dialogs.
 */
public class MainMenuFragment extends Fragment implements MainMenuInterface, DialogBuyurtma.DialogBuyurtmaInterface, DialogXisobot.DialogXisobotInterface {
    ImageButton btn_buyurtma, btn_tolov, btn_xisobot, btn_sozlama, btn_jonatish, btn_yangilash;
    ACProgressFlower progressbar;
    /**
     * Static so that the static updateInfo, and through it the upload task, can reach the badge.
     * It points at the view from the latest onCreateView, and updateInfo uses it without a null
     * check.
     */
    static TextView txt_badge;
    /**
     * Static for the same reason as txt_badge. Unlike the badge, updateInfo checks this and
     * tarix_tolov for null before use.
     */
    static TextView tarix_buyurtma;
    static TextView tarix_tolov;

    /**
     * Static and replaced on every onCreateView, so it always refers to the presenter bound to the
     * most recently created view of this fragment.
     */
    public static MainMenuPresenter mainMenuPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_menu, container, false);
        // The presenter receives this fragment, whose MainMenuInterface methods below handle
        // loading state, results and errors.
        mainMenuPresenter = new MainMenuPresenter(this);

        btn_buyurtma            = view.findViewById(R.id.btn_buyurtma);
        btn_tolov               = view.findViewById(R.id.btn_tolov);
        btn_xisobot             = view.findViewById(R.id.btn_xisobot);
        btn_sozlama             = view.findViewById(R.id.btn_sozlama);
        btn_jonatish            = view.findViewById(R.id.btn_jonatish);
        btn_yangilash           = view.findViewById(R.id.btn_yangilash);
        tarix_buyurtma          = view.findViewById(R.id.tarix_buyurtma);
        tarix_tolov             = view.findViewById(R.id.tarix_tolov);
        txt_badge               = view.findViewById(R.id.txt_badge);

        // The report button opens DialogXisobot. The lambda it receives calls openPage, which
        // swaps in XisobotFragment.
        btn_xisobot.setOnClickListener(v -> {
            DialogXisobot dialog = new DialogXisobot(getContext(), () -> {
                    openPage();
                }
            );

            // The title bar is removed and the window background made transparent, so only the
            // dialog's own layout is drawn. Outside touches do not close it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        });

        // A pending draft order (saqlandi = 0) sends the user straight to BuyurtmaFragment to
        // continue it. With no draft, DialogBuyurtma is shown with this fragment as its callback.
        btn_buyurtma.setOnClickListener(v -> {
            DatabaseHelper mdb = Splash.Mal_ulanish(getContext());
            Cursor cursor = mdb.getData("SELECT * FROM " + Splash.tb_zakaz + " WHERE saqlandi = 0");
            if(cursor != null && cursor.getCount() > 0){
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.framelayout_main, new BuyurtmaFragment())
                        .addToBackStack("MainWindow")
                        .commit();
            }else{
                DialogBuyurtma dialog = new DialogBuyurtma(getContext(), this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            // The cursor is closed after either branch has read its count.
            if (cursor != null) cursor.close();

        });

        // Any exception thrown while building or showing the payment dialog goes to
        // Splash.XATOLIK_YOZISH instead of propagating out of the click handler.
        btn_tolov.setOnClickListener(v -> {

            try {
                DialogTolov dialog = new DialogTolov(getContext());
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

            }catch (Exception ex){
                Splash.XATOLIK_YOZISH(ex, getContext());
            }
        });

        // The full refresh makes six presenter requests back to back, and the agent request uses
        // the id from MainActivity.getAgentid. Each result later arrives at its own onGetResult_
        // method, which replaces one table. Offline, only a toast is shown.
        btn_yangilash.setOnClickListener(v -> {
            if (Splash.isOnline(getContext())) {
                mainMenuPresenter.gt_tvr();
                mainMenuPresenter.gt_kontr();
                mainMenuPresenter.gt_kurs();
                mainMenuPresenter.gt_rgn();
                mainMenuPresenter.gt_gruppa();
                mainMenuPresenter.get_agent(MainActivity.getAgentid(getContext()));
            } else {
                Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            }

        });
        // Like the other navigation buttons, this adds the transaction to the back stack under
        // "MainWindow", so Back returns to this menu.
        btn_sozlama.setOnClickListener(v -> {
            getFragmentManager().beginTransaction().replace(R.id.framelayout_main, new SettingsFragment()).addToBackStack("MainWindow").commit();
        });

        tarix_buyurtma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().replace(R.id.framelayout_main, new Fragment_buy_tarix()).addToBackStack("MainWindow").commit();
            }
        });

        tarix_tolov.setOnClickListener(v -> {
            getFragmentManager().beginTransaction().replace(R.id.framelayout_main, new Fragment_tolov_tarix()).addToBackStack("MainWindow").commit();
        });

        // Asks for confirmation before uploading. On "Ха" with a connection, a new Jonatish_data
        // instance is executed. An AsyncTask instance can run only once, so every confirmed tap
        // needs a fresh instance.
        btn_jonatish.setOnClickListener(v -> {
            AlertDialog.Builder dialog;
            dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle("Маълумотларни серверга юклаш");
            dialog.setMessage("Маълумотларингизни серверга юклашни хохлайсизми?");
            dialog.setIcon(R.drawable.icon_refresh);
            dialog.setPositiveButton("Ха", (dialog1, which) -> {
                if (Splash.isOnline(getContext())) {
                    new Jonatish_data(getContext()).execute();
                    if (dialog1 != null)
                        dialog1.dismiss();
                } else {
                    Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
            });
            dialog.setNegativeButton("Йўқ", null);
            dialog.show();
        });

        // First-run check: if the product table is empty, the user is offered a download. It makes
        // the same five reference requests as the refresh button, but not the agent request.
        try {
            Cursor cursor = Splash.Mal_ulanish(getContext()).getData("SELECT * FROM " + Splash.tb_tovar);
            if (cursor == null || cursor.getCount() <= 0) {
                AlertDialog.Builder dialog;
                dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle("Маълумотларни юклаш");
                dialog.setMessage("Маълумотлар сервердан юкланмаган, юклашни хохлайсизми?");
                dialog.setIcon(R.drawable.icon_refresh);
                dialog.setPositiveButton("Ха", (dialog1, which) -> {
                    if (Splash.isOnline(getContext())) {
                        mainMenuPresenter.gt_tvr();
                        mainMenuPresenter.gt_kontr();
                        mainMenuPresenter.gt_kurs();
                        mainMenuPresenter.gt_rgn();
                        mainMenuPresenter.gt_gruppa();
                    } else {
                        Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.setNegativeButton("Йўқ", null);
                dialog.show();
            }
            if (cursor != null) cursor.close();
        } catch (Exception ex) {
            Splash.XATOLIK_YOZISH(ex, getContext());
        }

        return view;
    }

    /**
     * Counts are recomputed each time the menu comes back to the foreground, for example after
     * returning from the order or history screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateInfo(getContext());
    }

    /**
     * Shares one DatabaseHelper for all three queries. The badge shows the draft count and hides
     * at zero, while the two history labels stay visible and show "0" when empty.
     */
    public static void updateInfo(Context context){
        DatabaseHelper mdb = Splash.Mal_ulanish(context);
        Cursor cursor = mdb.getData("SELECT * FROM " + Splash.tb_zakaz + " WHERE saqlandi = 0");
        // The badge counts unsaved draft orders (saqlandi = 0), and hides when there are none.
        if(cursor != null && cursor.getCount() > 0){
            txt_badge.setVisibility(View.VISIBLE);
            txt_badge.setText("" + cursor.getCount());
        }else{
            txt_badge.setVisibility(View.GONE);
        }
        if (cursor != null) cursor.close();

        // tarix_buyurtma shows how many orders are saved and waiting for upload (saqlandi = 1),
        // the same rows that Jonatish_data deletes once the server accepts them.
        if(tarix_buyurtma != null){
            Cursor cursor_buy = mdb.getData("SELECT * FROM " + Splash.tb_zakaz + " WHERE saqlandi = 1");
            if(cursor_buy != null && cursor_buy.getCount() > 0){
                tarix_buyurtma.setVisibility(View.VISIBLE);
                tarix_buyurtma.setText(String.format("%s", cursor_buy.getCount()));
            }else{
                tarix_buyurtma.setVisibility(View.VISIBLE);
                tarix_buyurtma.setText("0");
            }
            if (cursor_buy != null) cursor_buy.close();
        }

        if(tarix_tolov != null){
            // Counts payments with yuklandi = 0. The upload task deletes the payment table after
            // an accepted post, which brings this count back to "0".
            Cursor cursor_tolov = mdb.getData("SELECT * FROM " + Splash.tb_tolov + " WHERE yuklandi = 0");
            if(cursor_tolov != null && cursor_tolov.getCount() > 0){
                tarix_tolov.setVisibility(View.VISIBLE);
                tarix_tolov.setText(String.format("%s", cursor_tolov.getCount()));
            }else{
                tarix_tolov.setVisibility(View.VISIBLE);
                tarix_tolov.setText("0");
            }
            if (cursor_tolov != null) cursor_tolov.close();
        }

    }

    
    /**
     * MainMenufragment interfeysidan
     */
    @Override
    public void showLoading() {
        // Each call builds a new non-cancelable flower dialog and keeps only the latest one in
        // progressbar, which hideLoading and onErrorLoading dismiss.
        try {
            progressbar = new ACProgressFlower.Builder(getContext())
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY).build();
            progressbar.setCancelable(false);
            progressbar.show();
        } catch (Exception ex) {
            Splash.XATOLIK_YOZISH(ex, getContext());
        }
    }

    @Override
    public void hideLoading() {
        // The success toast is shown on every hideLoading call, whether or not a progress dialog
        // was open.
        try {
            if (progressbar != null) {
                progressbar.dismiss();
            }
            Toast.makeText(getContext(), "Маълумотлар муваффақиятли юкланди", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Splash.XATOLIK_YOZISH(ex, getContext());
        }
    }

    @Override
    public void onGetResult_gt_tvr(List<gt_tvr_list> currentItems) {

        // Full replace of the product table. Deleting its sqlite_sequence row first lets
        // AUTOINCREMENT ids restart from 1 once the table is empty. A null list leaves the table
        // empty.
        DatabaseHelper mdb = Splash.Mal_ulanish(getContext());
        

        String tovar_delete = "DELETE FROM " + Splash.tb_tovar;
        mdb.queryData("DELETE FROM sqlite_sequence WHERE name='" + Splash.tb_tovar + "'");
        mdb.queryData(tovar_delete);
        if (currentItems != null)
            mdb.insertTovar(currentItems);


    }

    @Override
    public void onGetResult_gt_kurs(List<gt_kurs> currentItems) {
        // Same replace pattern for the exchange-rate table: sequence row cleared, all rows
        // deleted, then the new list inserted if it is not null.
        DatabaseHelper mdb = Splash.Mal_ulanish(getContext());
        
        String kurs_delete = "DELETE FROM " + Splash.tb_kurs;
        mdb.queryData("DELETE FROM sqlite_sequence WHERE name='" + Splash.tb_kurs + "'");
        mdb.queryData(kurs_delete);
        if (currentItems != null)
            mdb.insertKurs(currentItems);


    }

    @Override
    public void onGetResult_gt_kontr(List<gt_kontr_list> currentItems) {
        // Same replace pattern for the tb_dokon table, filled from the gt_kontr_list items through
        // insertDokon.
        DatabaseHelper mdb = Splash.Mal_ulanish(getContext());
        
        String dokon_delete = "DELETE FROM " + Splash.tb_dokon;
        mdb.queryData("DELETE FROM sqlite_sequence WHERE name='" + Splash.tb_dokon + "'");
        mdb.queryData(dokon_delete);
        if (currentItems != null)
            mdb.insertDokon(currentItems);


    }

    @Override
    public void onGetResult_gt_rgn(List<gt_rgn_list> currentItems) {
        // Same replace pattern for the region table. A null list leaves it empty until the next
        // refresh.
        DatabaseHelper mdb = Splash.Mal_ulanish(getContext());
        
        String rgn_delete = "DELETE FROM " + Splash.tb_region;
        mdb.queryData("DELETE FROM sqlite_sequence WHERE name='" + Splash.tb_region + "'");
        mdb.queryData(rgn_delete);
        if (currentItems != null)
            mdb.insertRegion(currentItems);


    }

    @Override
    public void onGetResult_gt_gruppa(List<gt_gruppa> currentItems) {
        // Same replace pattern for the group table, filled by insertGruppa.
        DatabaseHelper mdb = Splash.Mal_ulanish(getContext());
        
        String grp_delete = "DELETE FROM " + Splash.tb_gruppa;
        mdb.queryData("DELETE FROM sqlite_sequence WHERE name='" + Splash.tb_gruppa + "'");
        mdb.queryData(grp_delete);
        if (currentItems != null)
            mdb.insertGruppa(currentItems);

    }

    @Override
    public void onGetResult_agent(gt_agent currentItems) {
        // The agent table is cleared and, if an agent was returned, one row is written through a
        // parameterized insert with zakaz_id "1" and a random letter suffix. A null agent leaves
        // the table empty.
        DatabaseHelper mdb = Splash.Mal_ulanish(getContext());

        
        String agent_delete = "DELETE FROM " + Splash.tb_agent;
        mdb.queryData("DELETE FROM sqlite_sequence WHERE name='" + Splash.tb_agent + "'");
        mdb.queryData(agent_delete);
        // nextInt(99) yields 0 to 98, which is the range get_letter handles. For example, 3 gives
        // "D" and 27 gives "WA".
        Random r = new Random();
        String zakaz_letter = get_letter(r.nextInt(99));
        if (currentItems != null) {
            String insert = "INSERT INTO " + Splash.tb_agent + " (Id, agent_id, fio, telefon, parol, zakaz_id, zakaz_letter) VALUES (NULL, ?, ?, ?, ?, ?, ?)";
            try {
                // An insert failure is only printed to the stack trace. The earlier delete has
                // already run, so the table can stay empty.
                mdb.queryData(currentItems.getAgent_id(), currentItems.getFio(), currentItems.getTelefon(), currentItems.getParol(), "1", zakaz_letter, insert);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onErrorLoading(String message) {
        // The progress dialog is dismissed before the error dialog opens, so the two do not stack.
        try {
            if (progressbar != null)
                progressbar.dismiss();
        } catch (Exception ex) {
            Splash.XATOLIK_YOZISH(ex, getContext());
        }

        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle("ERROR!");
        dialog.setIcon(R.drawable.icon_error);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(dialogInterface -> {

        });
        // This second setMessage replaces the message set above, so the dialog always shows the
        // fixed connection text.
        dialog.setMessage("Интернет билан алоқани текширинг!");
        // Retry repeats only the product request. When still offline, onErrorLoading("") is called
        // again and opens another error dialog on top of the current one.
        dialog.setPositiveButton("Қайта уриниш", (dialogInterface, i) -> {
            if (Splash.isOnline(getContext())) {
                mainMenuPresenter.gt_tvr();
            } else {
                onErrorLoading("");
                Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setNegativeButton("Ортга", (dialogInterface, i) -> dialogInterface.dismiss());
        dialog.show();
    }

    @Override
    public void nextPage() {
        // Opens the order screen with the menu kept on the back stack.
        getFragmentManager().beginTransaction().replace(R.id.framelayout_main, new BuyurtmaFragment()).addToBackStack("MainWindow").commit();
    }

    @Override
    public void openPage() {
        // Opens the report screen with the menu kept on the back stack.
        getFragmentManager().beginTransaction().replace(R.id.framelayout_main, new XisobotFragment()).addToBackStack("MainWindow").commit();
    }

    /**
     * Background upload. onPreExecute shows a blocking progress dialog, doInBackground posts
     * orders and then payments and returns a status word, and onPostExecute reports it and
     * dismisses the dialog.
     */
    private class Jonatish_data extends AsyncTask<String, String, String>{

        ProgressDialog dialog;
        Context context;
        /**
         * zakaz_id starts empty, so each new task instance requests a fresh order number from the
         * server.
         */
        String agent_id = "", kontr_id = "", savdo_turi = "", zakaz_txt = "", zakaz_id = "", zakaz_raqam = "";
        Jonatish_data(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Built with the context passed in, not getContext(), because this runs in the
                // inner task.
                dialog = new ProgressDialog(context);
                dialog.setTitle("");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("Маълумот юкланмоқда...");
                dialog.show();
            } catch (Exception ex) {
                Splash.XATOLIK_YOZISH(ex, context);
            }
        }

        /**
         * Sends pending orders, then pending payments, to the server. Returns "ok", "no" when
         * either is not taken, or "no_net" when the connection is lost after the order number is
         * requested.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                String result  = "";
                String url     = "";
                // Becomes "no" when the server has not taken the orders or the payments.
                String natija  = "ok";
                // The agent id comes from BuyurtmaFragment.getAgentid and is used in the number
                // request and in both posts.
                agent_id = BuyurtmaFragment.getAgentid(context);

                Random r = new Random();
                // A random suffix letter is made for this upload. With a number of 3 it is "D",
                // which turns order id "57" into the order number "57_D".
                String zakaz_letter = get_letter(r.nextInt(99));

                if(zakaz_id.equals("")) {
                    try {
                        // GET request for the next order number. The agent id is URL-encoded
                        // because it goes into the query string.
                        url = Splash.SERVER_URL + ServerPaths.get_z_raqam + ServerPaths.php + "?&agent_id=" + Splash.urlEncode(agent_id);
                        try {
                            result = Splash.downloadText(url, context);
                        } catch (Exception ex) {
                            Splash.XATOLIK_YOZISH(ex, getContext());
                            result = "";
                        }
                        // A download failure, an empty body, "no_c" and "no" all leave zakaz_id
                        // empty. Later, that makes the order branch set natija to "no" when saved
                        // orders exist.
                        if (result != null && !result.equals("") && !result.equals("no_c") && !result.equals("no")) {
                            zakaz_id = result;
                        }
                    } catch (Exception ex) {
                        try {
                            Splash.XATOLIK_YOZISH(ex, getContext());
                        } catch (Exception ex2) {
                            Splash.XATOLIK_YOZISH(ex2, getContext());
                        }
                    }
                }

                try {
                    // zakaz_raqam joins the server number and the letter with an underscore. It is
                    // built even when zakaz_id is empty, in which case it becomes "_" plus the
                    // letter.
                    zakaz_raqam = zakaz_id + "_" + zakaz_letter;

                    String tolov_str = "";

                    Calendar calendar = Calendar.getInstance();
                    // The send time is formatted as, for example, "14:05:09 03.02.2024", in the
                    // device's default time zone.
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss dd.MM.yyyy");
                    String jonatilgan_vaqt = format.format(calendar.getTime());

                    // Checked after the number request and before either post. An offline device
                    // returns "no_net" and changes no local data.
                    if (!Splash.isOnline(context)) {
                        return "no_net";
                    }

                    // The order upload runs only if at least one saved order (saqlandi = 1)
                    // exists and the server gave an order number. The rows actually sent come
                    // from the separate send table.
                    Cursor cursor_ = Splash.Mal_ulanish(getContext()).getData("SELECT * FROM " + Splash.tb_zakaz + " WHERE saqlandi = 1");
                    if (cursor_ != null && cursor_.getCount() > 0 && zakaz_id.equals("")) {
                        natija = "no";
                    } else if (cursor_ != null && cursor_.getCount() > 0) {
                        try {
                            // kontr_id for the order post is read from the "tan_dokon_id"
                            // preference of the "user" file.
                            SharedPreferences pref = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
                            savdo_turi = pref.getString("savdo_turi", "");
                            kontr_id = pref.getString("tan_dokon_id", "");

                            DatabaseHelper mdb = Splash.Mal_ulanish(context);
                            // The payload is built in this local variable. The task field with the
                            // same name is left unchanged.
                            String zakaz_txt = "";

                            Cursor cursor = mdb.getData("SELECT zakaz_txt FROM " + Splash.tb_zakaz_jonatishga);
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                do {

                                    // Each send-table row becomes one record ending in "#". With
                                    // id "57", number "57_D" and row text "x", the record is
                                    // "57^57_D ^x#", including the space before the second caret.
                                    zakaz_txt += "" + zakaz_id + "^" + zakaz_raqam + " ^" + cursor.getString(0) + "#";

                                } while (cursor.moveToNext());
                            }
                            if (cursor != null) cursor.close();

                            try {
                                url = Splash.SERVER_URL + ServerPaths.in_buy + ServerPaths.php;

                                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                                nameValuePairs.add(new BasicNameValuePair("agent_id", agent_id));
                                nameValuePairs.add(new BasicNameValuePair("kontr_id", kontr_id));
                                nameValuePairs.add(new BasicNameValuePair("zakaz_txt", zakaz_txt));
                                nameValuePairs.add(new BasicNameValuePair("vaqti", jonatilgan_vaqt));
                                nameValuePairs.add(new BasicNameValuePair("zakaz_raqam", zakaz_raqam));
                                nameValuePairs.add(new BasicNameValuePair("zakaz_int", zakaz_id));
                                // The form post is URL-encoded as UTF-8. BasicResponseHandler
                                // returns the body as a string and throws for an HTTP status of
                                // 300 or above. The catch below turns that into natija "no"
                                // without deleting anything.
                                HttpClient httpclient = new DefaultHttpClient();
                                HttpPost httppost = new HttpPost(url);
                                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                                ResponseHandler<String> handler = new BasicResponseHandler();
                                String response = httpclient.execute(httppost, handler);
                                // The same refusal words as the number request apply. Only an
                                // accepted response clears the sent orders; drafts (saqlandi = 0)
                                // stay.
                                if (response != null && !response.equals("") && !response.equals("no") && !response.equals("no_c") ) {

                                    String buyurtma_delete = "DELETE FROM " + Splash.tb_zakaz + " WHERE saqlandi = 1";
                                    String buyurtma_seq_delete = "DELETE FROM sqlite_sequence WHERE name='" + Splash.tb_zakaz + "'";


                                    String zjonatlgn_delete = "DELETE FROM " + Splash.tb_zakaz_jonatishga;
                                    String zjonatlgn_seq_delete = "DELETE FROM sqlite_sequence WHERE name='" + Splash.tb_zakaz_jonatishga + "'";

                                    // The sent orders, the send table and their sqlite_sequence
                                    // entries are cleared, so autoincrement ids restart after the
                                    // highest id left.
                                    mdb.queryData(buyurtma_seq_delete);
                                    mdb.queryData(buyurtma_delete);

                                    mdb.queryData(zjonatlgn_delete);
                                    mdb.queryData(zjonatlgn_seq_delete);
                                } else natija = "no";

                            } catch (Exception ex) {
                                Splash.XATOLIK_YOZISH(ex, context);
                                natija = "no";
                            }

                        } catch (Exception ex) {
                            Splash.XATOLIK_YOZISH(ex, getContext());
                            natija = "no";
                        }
                    }
                    if (cursor_ != null) cursor_.close();

                    try {
                        DatabaseHelper mdb = Splash.Mal_ulanish(context);


                        // Every payment row is read, whatever its yuklandi value. region_id is
                        // overwritten on each row, so the single region_id posted is the one from
                        // the last row.
                        Cursor cursor = mdb.getData("SELECT region_id, dokon_id, summa_sum, summa_val, summa_plastik, vaqti, izox, tur FROM " + Splash.tb_tolov + " ");
                        String region_id = "";
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            do {
                                region_id = cursor.getString(0);
                                String tolov_kontr_id = cursor.getString(1);
                                String tolov_summa_sum = cursor.getString(2);
                                String tolov_summa_val = cursor.getString(3);
                                String tolov_summa_plastik = cursor.getString(4);
                                String tolov_vaqti = cursor.getString(5);
                                String tolov_izox = cursor.getString(6);
                                String tolov_tur = cursor.getString(7);
                                // The amount column sent depends on the payment type
                                switch (tolov_tur) {
                                    case "0":
                                        // Cash-type payment ("0") sends summa_sum. A record such
                                        // as "7^12^50000^0^14:05:09 03.02.2024^<kurs>^note~" joins
                                        // agent, shop, amount, type, time, the current rate from
                                        // MainActivity.getKurs and the note.
                                        tolov_str += "" + agent_id + "^" + tolov_kontr_id + "^" + tolov_summa_sum + "^" + tolov_tur + "^" + tolov_vaqti + "^" + MainActivity.getKurs(context)+"^"+tolov_izox + "~";
                                        break;
                                    case "1":
                                        // Type "1" sends summa_val in the same record layout.
                                        tolov_str += "" + agent_id + "^" + tolov_kontr_id + "^" + tolov_summa_val + "^" + tolov_tur + "^" + tolov_vaqti + "^" + MainActivity.getKurs(context)+"^"+tolov_izox + "~";
                                        break;
                                    case "2":
                                        // Type "2" sends summa_plastik. A type outside "0" to "2"
                                        // adds nothing for that row, and a null type makes the
                                        // string switch throw, which the catch below turns into
                                        // "no".
                                        tolov_str += "" + agent_id + "^" + tolov_kontr_id + "^" + tolov_summa_plastik + "^" + tolov_tur + "^" + tolov_vaqti + "^" + MainActivity.getKurs(context)+"^"+tolov_izox + "~";
                                        break;
                                }
                            } while (cursor.moveToNext());
                        }
                        if (cursor != null) cursor.close();

                        // With no payment to send the task reports how the orders went.
                        if(tolov_str.equals(""))
                            return natija;

                        try {
                            // The payment table is queried again so the post runs only while it
                            // still holds rows.
                            cursor = Splash.Mal_ulanish(getContext()).getData("SELECT * FROM " + Splash.tb_tolov);
                            if (cursor != null && cursor.getCount() > 0) {
                                try {
                                    url = Splash.SERVER_URL + ServerPaths.in_tlv + ServerPaths.php;

                                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                                    nameValuePairs.add(new BasicNameValuePair("agent_id", agent_id));
                                    nameValuePairs.add(new BasicNameValuePair("region_id", region_id));
                                    nameValuePairs.add(new BasicNameValuePair("tolov_txt", tolov_str));

                                    HttpClient httpclient = new DefaultHttpClient();
                                    HttpPost httppost = new HttpPost(url);
                                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                                    ResponseHandler<String> handler = new BasicResponseHandler();
                                    String response = httpclient.execute(httppost, handler);
                                    // The same acceptance test as for orders. An accepted post
                                    // deletes every payment row and its sequence entry. A refusal
                                    // keeps them and sets natija to "no".
                                    if (response != null && !response.equals("") && !response.equals("no") && !response.equals("no_c") ) {

                                        String tolov_delete = "DELETE FROM " + Splash.tb_tolov;
                                        String tolov_seq_delete = "DELETE FROM sqlite_sequence WHERE name='" + Splash.tb_tolov + "'";

                                        mdb.queryData(tolov_seq_delete);
                                        mdb.queryData(tolov_delete);

                                    } else natija = "no";
                                } catch (Exception ex) {
                                    Splash.XATOLIK_YOZISH(ex, context);
                                    natija = "no";
                                }
                            }
                            if (cursor != null) cursor.close();
                        } catch (Exception ex) {
                            Splash.XATOLIK_YOZISH(ex, getContext());
                            // Any failure in this stage returns "no" at once, even if the orders
                            // were already accepted and deleted.
                            return "no";
                        }

                    } catch (Exception ex) {
                        Splash.XATOLIK_YOZISH(ex, getContext());
                        return "no";
                    }

                } catch (Exception ex) {
                    Splash.XATOLIK_YOZISH(ex, context);
                    return "no";
                }

                // Reached only when payments were posted. It returns "ok" when both stages
                // succeeded and "no" when either one failed.
                return natija;
            } catch (Exception ex) {
                Splash.XATOLIK_YOZISH(ex, context);
                return "no";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // doInBackground returns only "ok", "no" or "no_net", none of them empty, so this
                // branch runs and the dialog is dismissed. Only "ok" refreshes the counts. Any
                // other word is shown raw in the toast.
                if(!result.equals("")){
                    if (result.equals("ok")) {
                        updateInfo(context);
                        Toast.makeText(context, "Маълумотлар юкланди!", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }
                    if (dialog != null)
                        dialog.dismiss();
                }
            } catch (Exception ex) {
                Splash.XATOLIK_YOZISH(ex, context);
            }
        }
    }

    /**
     * Maps 0 to 98 to a suffix. Below 26 it is a single letter (0 gives "A", 25 gives "Z"). Above
     * that, one "W" is written for each full 26, and then a letter for the remainder. A negative
     * num would index outside the array.
     */
    public String get_letter(int num){
        char[] alp = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        String text = "";

        // 26 is handled by itself and gives "AW".
        if(num == 26){
            return "AW";
        }else if(num >= 26){
            // For 98, left is 3, so "WWW" is written.
            int left = num / 26;

            for (int i = 0; i < left; i++) {
                text = String.format("%sW", text);
            }

            // right is num modulo 26: for 98 it is 98 - 78 = 20, and alp[19] adds "T", giving
            // "WWWT". For 27 the result is "WA".
            int right = num - (26 * left);
            if(right != 0){
                text += alp[right - 1];
            }else {
                // An exact multiple above 26 gets "AW" after its W's, so 52 gives "WWAW".
                text += "AW";
            }

        }else{
            // Here the index is num itself, while the branch above uses right - 1, so 1 gives "B"
            // but 27 gives "WA".
            text = "" + alp[num];
        }

        return text;
    }
}

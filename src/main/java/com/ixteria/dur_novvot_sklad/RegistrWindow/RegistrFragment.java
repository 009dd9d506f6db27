/*
 * Drives a login screen: the phone field keeps a leading "+", phone and password are checked
 * locally, and when the device is online they go to RegistrPresenter, which reports back through
 * the RegistrInterface methods here. A returned agent replaces the single local agent row, which
 * also gets a random order-letter prefix, and the main menu fragment then takes over. Errors go to
 * Splash's error display. The telefon and parol fields are filled on each button press and read
 * again in onGetResult, so the stored row holds exactly what was sent.
 */
package com.ixteria.dur_novvot_sklad.RegistrWindow;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.ixteria.dur_novvot_sklad.DatabaseHelper;
import com.ixteria.dur_novvot_sklad.MainMenuWindow.MainMenuFragment;
import com.ixteria.dur_novvot_sklad.Notes.gt_agent;
import com.ixteria.dur_novvot_sklad.R;
import com.ixteria.dur_novvot_sklad.Splash;

import java.util.Objects;
import java.util.Random;

public class RegistrFragment extends Fragment implements RegistrInterface {
    private RegistrPresenter registrPresenter;
    private ProgressBar progressbar;
    private AppCompatEditText edt_login, edt_parol;
    private Button btn_kirish;
    /**
     * Both are overwritten on every press of btn_kirish, so they always hold the values of the
     * most recent request.
     */
    private String telefon="", parol="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_registr, container, false);
        // The presenter keeps this fragment as its view and calls showLoading, hideLoading,
        // onGetResult or onErrorLoading on it.
        registrPresenter = new RegistrPresenter(this);

        progressbar = view.findViewById(R.id.progressbar);
        edt_login = view.findViewById(R.id.edt_login);
        edt_parol = view.findViewById(R.id.edt_parol);
        btn_kirish = view.findViewById(R.id.btn_kirish);

        // The field starts as "+" with the cursor after it, so typing continues the number.
        edt_login.setText("+");
        edt_login.setSelection(edt_login.getText().length());

        edt_login.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Only an emptied field is refilled. The setText call re-enters this watcher,
                    // but the text is then "+", so it stops after one pass.
                    if (charSequence.toString().length()==0){
                        edt_login.setText("+");
                        edt_login.setSelection(edt_login.getText().length());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btn_kirish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                telefon = edt_login.getText().toString();
                parol = Objects.requireNonNull(edt_parol.getText()).toString();
                // The checks run in order and stop at the first failure; each one sets an error on
                // its field and focuses it.
                if (telefon.equals("")){
                    edt_login.setError(getResources().getString(R.string.question_telefon_raqam_empty));
                    edt_login.requestFocus();
                }else if (telefon.length()<=12){
                    edt_login.setError(getResources().getString(R.string.question_telefon_raqam_no_enough));
                    edt_login.requestFocus();
                }else if (parol.equals("")){
                    edt_parol.setError(getResources().getString(R.string.question_parol_empty));
                    edt_parol.requestFocus();
                }else {
                    hideKeyboard(getActivity());
                    // Without a connection no request is sent and only a short Snackbar appears.
                    if(Splash.isOnline(getContext())){
                        registrPresenter.sendUserInfo(telefon,parol);
                    }else {
                        Snackbar.make(btn_kirish,getResources().getString(R.string.no_internet),Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void showLoading() {
        progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressbar.setVisibility(View.GONE);
    }

    @Override
    public void onGetResult(gt_agent agent) {

        // The sequence entry and all agent rows are deleted before the null check, so the table is
        // emptied even when agent is null, and the next inserted row gets Id 1.
        DatabaseHelper mdb = Splash.Mal_ulanish(getContext());
        String agent_delete = "DELETE FROM " + Splash.tb_agent;
        String agent_seq_delete = "DELETE FROM sqlite_sequence WHERE name='" + Splash.tb_agent + "'";
        mdb.queryData(agent_seq_delete);
        mdb.queryData(agent_delete);

        //Bosh harflarni tutuvchi sozlama
        String zakaz_harf = get_letter(new Random().nextInt(99));

        // The order prefix comes from get_letter with a random value from 0 to 98; for example, 27
        // gives "WA". A non-null agent yields one row with the server's agent id and name, the
        // phone and password typed here, order id "1" and that prefix.
        if (agent !=null){
            String insert_agent = "INSERT INTO "+Splash.tb_agent+" (Id, agent_id, fio, telefon, parol, zakaz_id, zakaz_letter) VALUES (NULL, ?, ?, ?, ?, ?, ?)";
            try {
                mdb.queryData(agent.getAgent_id(),agent.getFio(),
                        telefon,parol, "1",zakaz_harf,insert_agent);

            } catch (Exception e) {
                e.printStackTrace();
                // A failed insert goes through the same error path as a failed request, and the
                // return keeps the user on this screen.
                onErrorLoading(e.getMessage());
                return;
            }

            // The main menu replaces this fragment only after the insert succeeds.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_main,
                    new MainMenuFragment()).commit();
            Toast.makeText(getContext(),R.string.success,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorLoading(String error) {
        String xatolik = "";
        // The presenter passes String.valueOf of a null body, which is the text "null". Both a
        // real null and that text therefore fall back to the generic fail message.
        if(error == null || error.equals("null")){
            xatolik = getResources().getString(R.string.fail);
        }else xatolik = error;

        Splash.XATOLIK_YOZISH_RETROFIT(getContext(),xatolik);
    }

    //Klavyatura yashirish
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);

        View view = activity.getCurrentFocus();
        // When nothing has focus, a new unattached View supplies the window token, so the call
        // below still has a view to use.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Turns 0 to 25 into "A" to "Z". Above 26, it writes one "W" for each full 26, then the letter
     * at remainder minus one, or "AW" when the remainder is 0. Traces: 27 gives "WA", 52 gives
     * "WWAW", and 98 gives three W's with remainder 20, so "WWWT".
     */
    public String get_letter(int i){
        char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        int index = 0;

        String need_bosh_harf = "AW";
        String harfilari= "";

        // 26 is caught first; the general branch would turn it into "WAW".
        if (i == 26){
            return "AW";
        }else if (i >= 26){
            index = i / 26;

            for (int n = 0; n < index; n++) {
                harfilari = String.format("%sW",harfilari);
            }

            final int ratio = i - index * 26;

            if (ratio == 0){
                harfilari = harfilari + need_bosh_harf;
            }else {
                // The remainder runs from 1 to 25 here, so remainder 1 maps to alphabet[0], "A".
                String a = String.valueOf(alphabet[ratio-1]);
                harfilari = harfilari + a;
            }
        }else {
            String a = String.valueOf(alphabet[i]);
            harfilari = a;
        }
        return  harfilari;
    }

}

/*
 * Lets the user set a four-digit code from an on-screen keypad and stores it as the "pass_key"
 * string in the "user" SharedPreferences. Four string fields hold the digits and mirror four
 * TextViews. Toldirish fills them left to right and Ochirish empties them right to left, so the
 * filled slots always form a prefix. Opening the screen preloads a stored four-character code, OK
 * saves only when all four slots are set, a separate button stores an empty code, and each of
 * these finishes with onBackPressed.
 */
package com.ixteria.dur_novvot_sklad.SettingsWindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.ixteria.dur_novvot_sklad.R;

import java.util.Objects;

public class Parol_ozg extends Fragment implements View.OnClickListener {

    ImageView btn_ortga;
    TextView btn_ochirish, edt_1, edt_2, edt_3, edt_4;
    Button btn_ok,btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9, btn_0, btn_x;

    /**
     * Digit slots of one character each, where "" means empty. Every branch in Toldirish and
     * Ochirish tests all four, so they must stay in prefix order.
     */
    String birinchi = "";
    String ikkinchi = "";
    String uchinchi = "";
    String tort = "";

    final int ADMIN = 5162;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.parol_edit, container, false);

        btn_ortga = view.findViewById(R.id.btn_ortga);
        btn_ochirish = view.findViewById(R.id.btn_ochirish);
        // Clearing writes "" rather than removing the key, and the preload below skips it because
        // its length is not 4.
        btn_ochirish.setOnClickListener(v -> {
            SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("pass_key", "");
            ed.apply();

            getActivity().onBackPressed();
        });
        btn_ok = view.findViewById(R.id.btn_ok);
        btn_1 = view.findViewById(R.id.btn_bir);
        btn_2 = view.findViewById(R.id.btn_ikki);
        btn_3 = view.findViewById(R.id.btn_uch);
        btn_4 = view.findViewById(R.id.btn_tort);
        btn_5 = view.findViewById(R.id.btn_besh);
        btn_6 = view.findViewById(R.id.btn_olti);
        btn_7 = view.findViewById(R.id.btn_yetti);
        btn_8 = view.findViewById(R.id.btn_sakkiz);
        btn_9 = view.findViewById(R.id.btn_toqqiz);
        btn_0 = view.findViewById(R.id.btn_nol);
        btn_x = view.findViewById(R.id.btn_x);
        // Back leaves without writing anything, so digits entered on this screen are discarded.
        btn_ortga.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });

        edt_1 = view.findViewById(R.id.txt_set_bir);
        edt_2 = view.findViewById(R.id.txt_set_ikki);
        edt_3 = view.findViewById(R.id.txt_set_uch);
        edt_4 = view.findViewById(R.id.txt_set_tort);

        btn_0.setOnClickListener(this);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);
        btn_7.setOnClickListener(this);
        btn_8.setOnClickListener(this);
        btn_9.setOnClickListener(this);
        btn_x.setOnClickListener(this);

        // Any stored value whose length is not exactly 4, including "", leaves every slot empty.
        // Otherwise each character fills its slot and TextView; "0731" fills 0, 7, 3 and 1.
        SharedPreferences sharedPreferences = Objects.requireNonNull(view.getContext()).getSharedPreferences("user", Context.MODE_PRIVATE);
        String pars = sharedPreferences.getString("pass_key", "");

        if (pars.length()==4){
            String s1 = pars.substring(0,1);
            String s2 = pars.substring(1,2);
            String s3 = pars.substring(2,3);
            String s4 = pars.substring(3,4);

            birinchi=s1;
            ikkinchi=s2;
            uchinchi=s3;
            tort=s4;
            edt_1.setText(s1);
            edt_2.setText(s2);
            edt_3.setText(s3);
            edt_4.setText(s4);
        }

        btn_ok.setOnClickListener(v -> {
            // Any empty slot blocks saving. Since slots fill in prefix order, this amounts to
            // checking tort alone.
            if (birinchi.equals("") || ikkinchi.equals("") || uchinchi.equals("") || tort.equals("")){
                Snackbar.make(btn_0,"Парол тортадан кам бўлмаслиги шарт",Snackbar.LENGTH_SHORT).show();
            }else {
                // Digits are joined in slot order, so 1, 9, 0 and 4 become "1904".
                String paro = birinchi+ikkinchi+uchinchi+tort;

                SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putString("pass_key", paro);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the navigation that follows does not wait.
                ed.apply();

                Toast.makeText(getActivity(), "Парол сақланди", Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    /**
     * Puts a digit into the first empty slot and redraws all four TextViews. When every slot is
     * full, no branch matches and the digit is dropped. With 3 and 8 already entered, pressing 5
     * fills uchinchi.
     */
    private void Toldirish(String s) {
        if (birinchi.equals("") && ikkinchi.equals("") && uchinchi.equals("") && tort.equals("")){
            birinchi=s;
            edt_1.setText(s);
            edt_2.setText("");
            edt_3.setText("");
            edt_4.setText("");
        }else if (!birinchi.equals("") && ikkinchi.equals("") && uchinchi.equals("") && tort.equals("")){
            ikkinchi=s;
            edt_1.setText(birinchi);
            edt_2.setText(s);
            edt_3.setText("");
            edt_4.setText("");
        }else if (!birinchi.equals("") && !ikkinchi.equals("") && uchinchi.equals("") && tort.equals("")){
            uchinchi=s;
            edt_1.setText(birinchi);
            edt_2.setText(ikkinchi);
            edt_3.setText(s);
            edt_4.setText("");
        }else if (!birinchi.equals("") && !ikkinchi.equals("") && !uchinchi.equals("") && tort.equals("")){
            tort=s;
            edt_1.setText(birinchi);
            edt_2.setText(ikkinchi);
            edt_3.setText(uchinchi);
            edt_4.setText(tort);
        }
    }

    @Override
    public void onClick(View view) {
        // Each digit key passes its character to Toldirish and btn_x calls Ochirish; any other id
        // leaves the slots untouched.
        switch (view.getId()) {
            case R.id.btn_besh:
                Toldirish("5");
                break;
            case R.id.btn_bir:
                Toldirish("1");
                break;
            case R.id.btn_ikki:
                Toldirish("2");
                break;
            case R.id.btn_nol:
                Toldirish("0");
                break;
            case R.id.btn_olti:
                Toldirish("6");
                break;
            case R.id.btn_sakkiz:
                Toldirish("8");
                break;
            case R.id.btn_toqqiz:
                Toldirish("9");
                break;
            case R.id.btn_tort:
                Toldirish("4");
                break;
            case R.id.btn_uch:
                Toldirish("3");
                break;
            case R.id.btn_x:
                Ochirish();
                break;
            case R.id.btn_yetti:
                Toldirish("7");
                break;
        }
    }

    /**
     * Clears the last filled slot and blanks its TextView and any later ones; with no slot filled,
     * nothing changes. With 1, 9 and 0 set, one press leaves 1 and 9.
     */
    private void Ochirish() {
        if (!birinchi.equals("") && !ikkinchi.equals("") && !uchinchi.equals("") && !tort.equals("")){
            tort="";
            edt_4.setText("");
        }else if (!birinchi.equals("") && !ikkinchi.equals("") && !uchinchi.equals("") && tort.equals("")){
            uchinchi="";
            edt_4.setText("");
            edt_3.setText("");
        }else if (!birinchi.equals("") && !ikkinchi.equals("") && uchinchi.equals("") && tort.equals("")){
            ikkinchi="";
            edt_4.setText("");
            edt_3.setText("");
            edt_2.setText("");
        }else if (!birinchi.equals("") && ikkinchi.equals("") && uchinchi.equals("") && tort.equals("")){
            birinchi="";
            edt_1.setText("");
            edt_2.setText("");
            edt_3.setText("");
            edt_4.setText("");
        }
    }
}

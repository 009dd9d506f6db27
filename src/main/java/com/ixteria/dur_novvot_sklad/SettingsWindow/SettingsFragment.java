/*
 * Wires the settings layout's two buttons, one for going back and one for the password screen.
 */
package com.ixteria.dur_novvot_sklad.SettingsWindow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixteria.dur_novvot_sklad.R;

/**
 * The settings screen: its one item, 'Парол', opens the password screen.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // onBackPressed pops the activity's back stack, returning to the screen that opened this
        // one.
        view.findViewById(R.id.btn_ortga).setOnClickListener(v -> getActivity().onBackPressed());
        // Adding this to the back stack as 'Settings' lets Back from Parol_ozg return here.
        view.findViewById(R.id.btn_parol).setOnClickListener(v -> getParentFragmentManager().beginTransaction()
                .replace(R.id.framelayout_main, new Parol_ozg()).addToBackStack("Settings").commit());
        return view;
    }
}

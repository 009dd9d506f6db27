package com.ixteria.dur_novvot_sklad;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.dur_novvot_sklad.MainMenuWindow.MainMenuFragment;
import com.ixteria.dur_novvot_sklad.RegistrWindow.RegistrFragment;

/**
 * Hosts every screen in framelayout_main: the login screen until an agent is stored, then the main
 * menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_main,
                    getAgentid(this).equals("") ? new RegistrFragment() : new MainMenuFragment()).commit();
        }
    }

    public static String getAgentid(Context context) {
        return birinchi_qiymat(context, "SELECT agent_id FROM " + Splash.tb_agent);
    }

    public static String getKurs(Context context) {
        return birinchi_qiymat(context, "SELECT xozirgi_kurs FROM " + Splash.tb_kurs);
    }

    // The first column of the first row, or "" when there is none
    public static String birinchi_qiymat(Context context, String sql) {
        Cursor cursor = Splash.Mal_ulanish(context).getData(sql);
        try {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }
}

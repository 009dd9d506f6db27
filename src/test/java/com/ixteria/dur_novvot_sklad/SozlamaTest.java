/*
 * Drives the settings screen's 4-digit password keypad by clicking buttons, then reads back the
 * four digit labels and the pass_key value in the "user" SharedPreferences. openPassword goes from
 * the main menu to SettingsFragment and then to Parol_ozg, so activity must be launched before it
 * is called.
 */
package com.ixteria.dur_novvot_sklad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixteria.dur_novvot_sklad.SettingsWindow.Parol_ozg;
import com.ixteria.dur_novvot_sklad.SettingsWindow.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the settings and the 4-digit password screen. */
@RunWith(RobolectricTestRunner.class)
public class SozlamaTest {
    MainActivity activity;

    void openPassword() {
        activity.findViewById(R.id.btn_sozlama).performClick();
        Yordam.idle();
        assertTrue(Yordam.screen(activity) instanceof SettingsFragment);
        activity.findViewById(R.id.btn_parol).performClick();
        assertTrue(Yordam.screen(activity) instanceof Parol_ozg);
    }

    /**
     * Clicks the buttons in the order given, one keypad press each.
     */
    void press(int... buttons) {
        for (int button : buttons) activity.findViewById(button).performClick();
    }

    String digits() {
        return "" + ((TextView) activity.findViewById(R.id.txt_set_bir)).getText() + ((TextView) activity.findViewById(R.id.txt_set_ikki)).getText()
                + ((TextView) activity.findViewById(R.id.txt_set_uch)).getText() + ((TextView) activity.findViewById(R.id.txt_set_tort)).getText();
    }

    String saved() {
        return activity.getSharedPreferences("user", 0).getString("pass_key", "");
    }

    @Test
    public void aPasswordIsSetShownAgainAndCleared() {
        Yordam.agent();
        Yordam.malumot();
        activity = Yordam.launch();
        openPassword();
        // Three digits then OK only shows the too-short message; nothing is saved.
        press(R.id.btn_yetti, R.id.btn_nol, R.id.btn_uch, R.id.btn_ok);
        Yordam.idle();
        assertTrue(Yordam.texts(activity.getWindow().getDecorView()).contains("Парол тортадан кам бўлмаслиги шарт"));
        assertEquals("", saved());

        // btn_x removes the last digit, leaving 7 and 0.
        press(R.id.btn_x);
        assertEquals("70", digits());
        // Adding 5 and 9 makes four digits, so OK saves 7059 and returns to SettingsFragment.
        press(R.id.btn_besh, R.id.btn_toqqiz, R.id.btn_ok);
        assertEquals("7059", saved());
        Yordam.idle();
        assertTrue(Yordam.screen(activity) instanceof SettingsFragment);

        activity.findViewById(R.id.btn_parol).performClick();
        Yordam.idle();
        // Reopening the screen shows the saved password in the digit labels, and btn_ochirish
        // clears pass_key.
        assertEquals("7059", digits());
        activity.findViewById(R.id.btn_ochirish).performClick();
        assertEquals("", saved());
    }
}

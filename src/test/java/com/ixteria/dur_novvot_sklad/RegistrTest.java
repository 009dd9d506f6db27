/*
 * Checks the login screen against a CompanyServer started before and stopped after each test.
 * setUp launches the app with no stored agent, so the login fragment is current, and keeps its
 * phone and password fields. kirish fills both and clicks the login button, after which each test
 * checks the toast, a field error or the stored agent id.
 */
package com.ixteria.dur_novvot_sklad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.ixteria.dur_novvot_sklad.MainMenuWindow.MainMenuFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CompanyServer;

/** Job 2: logging in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class RegistrTest {
    CompanyServer server;
    MainActivity activity;
    View screen;
    EditText login, parol;

    @Before
    public void setUp() throws Exception {
        server = Yordam.server();
        activity = Yordam.launch();
        screen = Yordam.screen(activity).getView();
        login = screen.findViewById(R.id.edt_login);
        parol = screen.findViewById(R.id.edt_parol);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void kirish(String telefon, String p) {
        login.setText(telefon);
        parol.setText(p);
        screen.findViewById(R.id.btn_kirish).performClick();
    }

    @Test
    public void theAgentLogsInAndTheMainMenuShows() {
        kirish("+998901234567", "1234");
        // Login completes asynchronously, so the switch to the main menu is polled.
        Yordam.waitFor(() -> Yordam.screen(activity) instanceof MainMenuFragment);
        assertEquals("7", MainActivity.getAgentid(activity));
        // The agent row stores the server's fio with the entered phone and password, and zakaz_id
        // starts at 1.
        assertEquals("Алиев Вали|+998901234567|1234|1", Yordam.value("SELECT fio || '|' || telefon || '|' || parol || '|' || zakaz_id FROM " + Splash.tb_agent));
        assertEquals(activity.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        kirish("+998901234567", "9999");
        Yordam.waitFor(() -> activity.getString(R.string.fail).equals(ShadowToast.getTextOfLatestToast()));
        // A refused login stores no agent id.
        assertEquals("", MainActivity.getAgentid(activity));
    }

    @Test
    public void theFieldsAreChecked() {
        // Clearing the phone field puts back the leading +.
        login.setText("");
        assertEquals("+", login.getText().toString());
        // +99890 is shorter than a full number, so the error goes on the phone field and nothing
        // is sent.
        kirish("+99890", "1234");
        assertEquals(activity.getString(R.string.question_telefon_raqam_no_enough), login.getError());
        kirish("+998901234567", "");
        assertEquals(activity.getString(R.string.question_parol_empty), parol.getError());
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        // With no active network the login shows the no-internet text instead of calling the
        // server, and no agent is stored.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        kirish("+998901234567", "1234");
        Yordam.idle();
        assertTrue(Yordam.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.no_internet)));
        assertEquals("", MainActivity.getAgentid(activity));
    }
}

/*
 * Checks the data download and the main menu counters through MainActivity under Robolectric.
 * tables() condenses five table row counts into one number, so a single waitFor can tell when the
 * download has filled them all. The first two tests use a CompanyServer and stop it in finally;
 * the second starts it only after a refresh has failed, so the retry is the call that succeeds.
 */
package com.ixteria.dur_novvot_sklad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CompanyServer;

/** Jobs 3 and 4: downloading the company's data, and the main menu's counters. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Each count gets its own decimal digit: 4 goods, 3 shops, 1 rate, 2 regions and 2 groups give
     * 40000 + 3000 + 100 + 20 + 2 = 43122; the digits stay apart only while every count except
     * goods is below 10.
     */
    static int tables() {
        return Yordam.count("SELECT * FROM " + Splash.tb_tovar) * 10000 + Yordam.count("SELECT * FROM " + Splash.tb_dokon) * 1000
                + Yordam.count("SELECT * FROM " + Splash.tb_kurs) * 100 + Yordam.count("SELECT * FROM " + Splash.tb_region) * 10
                + Yordam.count("SELECT * FROM " + Splash.tb_gruppa);
    }

    @Test
    public void theFirstRunPromptAndTheRefreshButtonDownloadEverything() throws Exception {
        CompanyServer server = Yordam.server();
        try {
            // Only the agent is seeded, not the data, so launching shows the download prompt.
            Yordam.agent();
            MainActivity activity = Yordam.launch();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Маълумотларни юклаш", shadowOf(prompt).getTitle().toString());
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The download is asynchronous; 43122 means all five tables are filled.
            Yordam.waitFor(() -> tables() == 43122);
            assertEquals("Кока-кола 1л|240|12", Yordam.value("SELECT nomi || '|' || qoldiq || '|' || blokdagi_soni FROM " + Splash.tb_tovar + " WHERE tovar_id = '101'"));
            assertEquals("Маълумотлар муваффақиятли юкланди", ShadowToast.getTextOfLatestToast());

            // The refresh replaces what was there, the agent record included
            server.data.addProperty("kurs", "12650");
            server.find("agents", "agent_id", "7").addProperty("fio", "Алиев Вали Каримович");
            Yordam.screen(activity).getView().findViewById(R.id.btn_yangilash).performClick();
            // Both the agent's new fio and the rate 12650 arrive, yet tables() stays at 43122, so
            // the refresh replaced rows rather than adding to them.
            Yordam.waitFor(() -> "Алиев Вали Каримович".equals(Yordam.value("SELECT fio FROM " + Splash.tb_agent)));
            Yordam.waitFor(() -> "12650".equals(MainActivity.getKurs(activity)));
            assertEquals(43122, tables());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aServerThatIsDownGivesTheErrorDialogWhoseRetryLoadsTheGoods() throws Exception {
        Yordam.agent();
        Yordam.malumot();
        MainActivity activity = Yordam.launch();
        // No server is running yet, so the refresh fails and shows the ERROR dialog with the
        // connection message.
        Yordam.screen(activity).getView().findViewById(R.id.btn_yangilash).performClick();
        Yordam.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "ERROR!".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("Интернет билан алоқани текширинг!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        CompanyServer server = Yordam.server();
        try {
            server.find("goods", "tovar_id", "101").addProperty("qoldiq", "7");
            // The dialog's positive button retries; with the server now up the stock of 7 replaces
            // the seeded value and the goods table still holds 4 rows.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Yordam.waitFor(() -> "7".equals(Yordam.value("SELECT qoldiq FROM " + Splash.tb_tovar + " WHERE tovar_id = '101'")));
            assertEquals(4, Yordam.count("SELECT * FROM " + Splash.tb_tovar));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theCountersShowDraftsSavedOrdersAndPaymentsNotSent() {
        Yordam.agent();
        Yordam.malumot();
        // Two rows with saqlandi 0 and three with saqlandi 1.
        Yordam.qatorlar(Splash.tb_zakaz, "dokon_id, tovar_id, saqlandi", "501", "101", 0, "501", "102", 0, "502", "101", 1, "502", "102", 1, "503", "201", 1);
        Yordam.qatorlar(Splash.tb_tolov, "dokon_id, summa_sum, tur", "501", "1000", "0", "502", "2000", "0");
        View menu = Yordam.screen(Yordam.launch()).getView();
        TextView badge = menu.findViewById(R.id.txt_badge);
        // The badge shows the 2 unpaid rows, tarix_buyurtma the 3 saved rows and tarix_tolov the 2
        // payments.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        assertEquals("3", ((TextView) menu.findViewById(R.id.tarix_buyurtma)).getText().toString());
        assertEquals("2", ((TextView) menu.findViewById(R.id.tarix_tolov)).getText().toString());
    }
}

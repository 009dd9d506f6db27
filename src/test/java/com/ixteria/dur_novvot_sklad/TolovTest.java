/*
 * Before each test the payment dialog is opened from the main menu. The tests then check its input
 * checks, the saving of a dollar payment, and the refresh of a shop's debt from a CompanyServer on
 * the local port. A shop must be picked with pickShop before any debt is shown or a payment is
 * saved; the debts shown then match that shop's tb_dokon row. The server tests stop the server in
 * finally, because it binds the fixed port 8089 and the next test's start could not bind it while
 * it is still open.
 */
package com.ixteria.dur_novvot_sklad;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.dur_novvot_sklad.MainMenuWindow.DialogTolov;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CompanyServer;

/** Jobs 10 and 11: a payment from a shop, and the shop's debt refreshed from the server. */
@RunWith(RobolectricTestRunner.class)
public class TolovTest {
    MainActivity activity;
    DialogTolov dialog;

    @Before
    public void setUp() {
        Yordam.agent();
        Yordam.malumot();
        activity = Yordam.launch();
        // The payment button is found in the current fragment's view. The idle lets the dialog
        // show, so that getLatestDialog returns it.
        Yordam.screen(activity).getView().findViewById(R.id.btn_tolov).performClick();
        Yordam.idle();
        dialog = (DialogTolov) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the shop picker, types the search text and loops the main thread until the filtered
     * list holds exactly one row, then taps that row as a finger would. The text must match one
     * shop only: "дил" matches only 501 of the three shops and "нур" only 503. Otherwise waitFor
     * times out after ten seconds.
     */
    void pickShop(String qidiruv) {
        dialog.findViewById(R.id.combo_dokon).performClick();
        Yordam.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.listView);
        ((EditText) picker.findViewById(R.id.edt_search)).setText(qidiruv);
        Yordam.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Yordam.tapRow(list, 0);
    }

    String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aDollarPaymentIsSavedForTheChosenShop() {
        dialog.findViewById(R.id.btn_saqlash).performClick();
        assertEquals("Дўконни танланг!", ShadowToast.getTextOfLatestToast());

        pickShop("дил");
        // Shop 501's tb_dokon debts of 1500000 and 120, grouped by thousands.
        assertEquals("1 500 000 сум", text(R.id.txt_qarzi_naqd));
        assertEquals("120 $", text(R.id.txt_qarzi_val));
        dialog.findViewById(R.id.btn_saqlash).performClick();
        assertEquals("Суммани киритинг!", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.radio_val).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.liner2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.liner1).getVisibility());
        EditText dollar = dialog.findViewById(R.id.edt_summa_dullar);
        // The dollar field drops leading zeros as text is set, so 00 becomes 0 and 050 becomes 50.
        dollar.setText("00");
        assertEquals("0", dollar.getText().toString());
        dollar.setText("050");
        assertEquals("50", dollar.getText().toString());
        ((EditText) dialog.findViewById(R.id.edt_izox)).setText("Қарз учун");
        dialog.findViewById(R.id.btn_saqlash).performClick();
        Yordam.idle();

        // In SQLite, || gives NULL when any operand is NULL, so this one string also shows that
        // the unused sum and card columns hold empty strings. Tur is 1 for this dollar payment and
        // yuklandi is 0.
        assertEquals("1|501||50||Қарз учун|1|0", Yordam.value("SELECT region_id || '|' || dokon_id || '|' || summa_sum || '|' || summa_val || '|' || summa_plastik"
                + " || '|' || izox || '|' || tur || '|' || yuklandi FROM " + Splash.tb_tolov));
        // The main menu's payment-history button shows 1 after this single saved payment; the
        // payment table started empty in this test.
        assertEquals("1", ((TextView) Yordam.screen(activity).getView().findViewById(R.id.tarix_tolov)).getText().toString());
    }

    @Test
    public void theDebtIsRefreshedFromTheServer() throws Exception {
        CompanyServer server = Yordam.server();
        try {
            // Only the server's copy of shop 503 gets the lower cash debt, so the refresh is seen
            // when the field changes from the local 350 000 to 275 000. waitFor is needed because
            // the answer comes over HTTP on another thread.
            server.find("shops", "kontr_id", "503").addProperty("qarzi_som", "275000");
            pickShop("нур");
            assertEquals("350 000 сум", text(R.id.txt_qarzi_naqd));
            dialog.findViewById(R.id.btn_update).performClick();
            Yordam.waitFor(() -> text(R.id.txt_qarzi_naqd).equals("275 000 сум"));
            assertEquals("40 $", text(R.id.txt_qarzi_val));
            // The refresh also writes both debts back into tb_dokon.
            assertEquals("275000|40", Yordam.value("SELECT qarzi_som || '|' || qarzi_val FROM " + Splash.tb_dokon + " WHERE dokon_id = '503'"));

            // With the shops list removed, the server can no longer look up any shop, so the next
            // refresh gets no debt and the dialog shows its load error somewhere among its views.
            server.data.remove("shops");
            dialog.findViewById(R.id.btn_update).performClick();
            Yordam.waitFor(() -> Yordam.texts(dialog.getWindow().getDecorView()).contains("Маълумот юкланишда хатолик бўлди!"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancellingAnUnansweredDebtQuestionShowsTheError() throws Exception {
        CompanyServer server = Yordam.server();
        try {
            // Changes shop 503's id to 999 in the local table only, binding the two arguments in
            // order; the server's data keeps its own ids.
            Splash.Mal_ulanish(activity).queryData("999", "503", "UPDATE " + Splash.tb_dokon + " SET dokon_id = ? WHERE dokon_id = ?");
            pickShop("нур");
            dialog.findViewById(R.id.btn_update).performClick();
            Yordam.idle();
            // Cancels whichever dialog was shown last after the refresh tap. The error text must
            // then appear, and tb_dokon must keep the 350000 and 40 that malumot gave it.
            ShadowDialog.getLatestDialog().cancel();
            Yordam.waitFor(() -> Yordam.texts(dialog.getWindow().getDecorView()).contains("Маълумот юкланишда хатолик бўлди!"));
            assertEquals("350000|40", Yordam.value("SELECT qarzi_som || '|' || qarzi_val FROM " + Splash.tb_dokon + " WHERE dokon_id = '999'"));
        } finally {
            server.stop();
        }
    }
}

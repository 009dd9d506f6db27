/*
 * Drives the order flow through the real UI under Robolectric and checks the results on screen, in
 * the "user" SharedPreferences and in the SQLite tables named by Splash. Each test starts from
 * setUp's Yordam.agent() and Yordam.malumot() seeding and a freshly launched MainActivity. The
 * helpers startOrder, openProduct and buy are chained in that order: openProduct expects the order
 * screen that saving startOrder's dialog leads to, and buy expects the group list that its own
 * btn_exit click returns to. Dialogs are found with ShadowDialog.getLatestDialog, so each helper
 * reads the dialog opened by the click just before it.
 */
package com.ixteria.dur_novvot_sklad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.BuyurtmaFragment;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Savdo.DialogBuy;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Savdo.Fragment_savdo;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.tolov.Dialog_tolov;
import com.ixteria.dur_novvot_sklad.MainMenuWindow.DialogBuyurtma;
import com.ixteria.dur_novvot_sklad.MainMenuWindow.MainMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CompanyServer;

/** Jobs 5 to 9: starting an order, picking products, the cart, the stock refresh and the payment that ends it. */
@RunWith(RobolectricTestRunner.class)
public class BuyurtmaTest {
    /**
     * Set in setUp only after the seeding calls, so the activity starts with the seeded agent and
     * data already in the database.
     */
    MainActivity activity;

    @Before
    public void setUp() {
        Yordam.agent();
        Yordam.malumot();
        activity = Yordam.launch();
    }

    /**
     * Looked up again on each call because clicks replace the current fragment, and a cached view
     * would still point at the old screen.
     */
    View screen() {
        return Yordam.screen(activity).getView();
    }

    /** Main menu, 'Буюртма': the shop picked by its search, the trade and currency chosen, then the order screen. */
    DialogBuyurtma startOrder(String qidiruv, boolean optom, boolean dollar) {
        screen().findViewById(R.id.btn_buyurtma).performClick();
        // Idling after each click that opens a dialog or changes screen lets the posted work run,
        // so the next getLatestDialog call returns the new dialog.
        Yordam.idle();
        DialogBuyurtma dialog = (DialogBuyurtma) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.combo_dokon).performClick();
        Yordam.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.listView);
        // The unfiltered picker lists all three seeded shops; the search text must then narrow it
        // to exactly one row, or waitFor below never succeeds.
        assertEquals(3, list.getAdapter().getItemCount());
        ((EditText) picker.findViewById(R.id.edt_search)).setText(qidiruv);
        Yordam.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Taps the single remaining row, which fills the shop and, from it, the region fields of
        // the order dialog.
        Yordam.tapRow(list, 0);
        // The radios are clicked only when asked; when a flag is false the dialog's default choice
        // stays, as the tests that pass false rely on.
        if (optom) dialog.findViewById(R.id.radio_optom).performClick();
        if (dollar) dialog.findViewById(R.id.radio_dollar).performClick();
        return dialog;
    }

    /** On the order screen: a group, then a product, then DialogBuy. */
    DialogBuy openProduct(int gruppa, String qidiruv) {
        // Group positions follow rec_gruppa's order; buy passes 1 for the "шок" search and 0 for
        // every other search.
        Yordam.tapRow(screen().findViewById(R.id.rec_gruppa), gruppa);
        assertTrue(Yordam.screen(activity) instanceof Fragment_savdo);
        RecyclerView products = screen().findViewById(R.id.rec_savdo);
        ((EditText) screen().findViewById(R.id.edt_search_savdo)).setText(qidiruv);
        // The search filters the product list asynchronously, so the count of one is polled before
        // any row is used.
        Yordam.waitFor(() -> products.getAdapter().getItemCount() == 1);
        Yordam.idle();
        // Measuring and laying out the RecyclerView at 480 x 800 creates its child views; without
        // this findViewByPosition(0) has no view to click.
        products.measure(0, 0);
        products.layout(0, 0, 480, 800);
        products.getLayoutManager().findViewByPosition(0).performClick();
        Yordam.idle();
        return (DialogBuy) ShadowDialog.getLatestDialog();
    }

    /**
     * Orders soni units of the single product matching qidiruv and saves them without checking the
     * result, then leaves the product list with btn_exit so the next buy starts again from the
     * group list; callers assert on the tables afterwards.
     */
    void buy(String qidiruv, String soni) {
        DialogBuy dialog = openProduct(qidiruv.equals("шок") ? 1 : 0, qidiruv);
        ((EditText) dialog.findViewById(R.id.edt_soni)).setText(soni);
        dialog.findViewById(R.id.btn_saqlash).performClick();
        screen().findViewById(R.id.btn_exit).performClick();
        Yordam.idle();
    }

    /**
     * The same "user" preferences file the order dialog writes the picked shop, region, trade and
     * currency into; mode 0 is private.
     */
    SharedPreferences user() {
        return activity.getSharedPreferences("user", 0);
    }

    @Test
    public void theShopTradeAndCurrencyArePickedBeforeTheOrderScreen() {
        // Saving before any shop is picked only shows a toast and leaves the dialog open, so it is
        // dismissed before startOrder opens a fresh one.
        screen().findViewById(R.id.btn_buyurtma).performClick();
        Yordam.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_saqlash).performClick();
        assertEquals("Дўконни танланг!", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        DialogBuyurtma dialog = startOrder("бах", true, true);
        assertEquals("Бахор маркет", ((TextView) dialog.findViewById(R.id.combo_dokon)).getText().toString());
        // The test never picks a region; it comes filled in from the chosen shop.
        assertEquals("Чилонзор", ((TextView) dialog.findViewById(R.id.combo_region)).getText().toString());
        dialog.findViewById(R.id.btn_saqlash).performClick();
        assertTrue(Yordam.screen(activity) instanceof BuyurtmaFragment);
        // Shop 502 and region 1 come from the shop found by "бах", and savdo_turi and valyuta_turi
        // are both 1 because the optom and dollar radios were clicked.
        assertEquals("502|1|1|1", user().getString("tan_dokon_id", "") + "|" + user().getString("tan_region_id", "")
                + "|" + user().getString("savdo_turi", "") + "|" + user().getString("valyuta_turi", ""));
        assertTrue(Yordam.texts(screen()).contains("Бахор маркет"));
    }

    @Test
    public void anEmptyShopTableOffersTheDownload() {
        // With the shop table emptied, opening the shop picker shows the data-download prompt
        // instead of a list.
        Splash.Mal_ulanish(activity).queryData("DELETE FROM " + Splash.tb_dokon);
        screen().findViewById(R.id.btn_buyurtma).performClick();
        Yordam.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.combo_dokon).performClick();
        Yordam.idle();
        assertEquals("Маълумотларни юклаш", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aProductIsAddedWithItsTotalAndTheStockIsChecked() {
        // Shop 501 is the one found by "дил"; saving its dialog opens the order screen that
        // openProduct needs.
        startOrder("дил", false, false).findViewById(R.id.btn_saqlash).performClick();
        DialogBuy dialog = openProduct(0, "кока");
        assertEquals("Кока-кола 1л", ((TextView) dialog.findViewById(R.id.txt_nomi)).getText().toString());
        assertEquals("12500 сўм", ((TextView) dialog.findViewById(R.id.txt_s_narx_som)).getText().toString());
        // btn_plus_blok adds one block of this product, 12 units here, so the amount becomes 12.0.
        dialog.findViewById(R.id.btn_plus_blok).performClick();
        assertEquals("12.0", ((EditText) dialog.findViewById(R.id.edt_soni)).getText().toString());
        dialog.findViewById(R.id.btn_plus).performClick();
        // btn_plus adds one unit, and the sum follows as 13 x 12500 = 162500.00.
        assertEquals("162500.00 сум", ((TextView) dialog.findViewById(R.id.txt_summa)).getText().toString());

        ((EditText) dialog.findViewById(R.id.edt_soni)).setText("300");
        // 300 is more than the product's stock, so saving is refused with a toast and no row is
        // written; since 240 is accepted below, the limit lies between 240 and 299.
        dialog.findViewById(R.id.btn_saqlash).performClick();
        assertEquals("Махсулот қолдиғи йетарли емас", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Yordam.count("SELECT * FROM " + Splash.tb_zakaz));

        ((EditText) dialog.findViewById(R.id.edt_soni)).setText("0");
        // btn_minus at 0 keeps the amount at 0 rather than going negative, and saving 0 is refused
        // with its own toast.
        dialog.findViewById(R.id.btn_minus).performClick();
        assertEquals("0", ((EditText) dialog.findViewById(R.id.edt_soni)).getText().toString());
        dialog.findViewById(R.id.btn_saqlash).performClick();
        assertEquals("Миқдорни киритинг!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Yordam.count("SELECT * FROM " + Splash.tb_zakaz));

        ((EditText) dialog.findViewById(R.id.edt_soni)).setText("240");
        // 240 is accepted, which writes one row to tb_zakaz.
        dialog.findViewById(R.id.btn_saqlash).performClick();
        // The row holds shop 501 with its name, product 101, 240 units at 12500, summa_sum 240 x
        // 12500 = 3000000.0, turi 0, zakaz_raqam 41_WD and saqlandi 0, the flag of a row not yet
        // paid.
        assertEquals("501|Дилшод савдо|101|240.0|12500.0|3000000.0|0|41_WD|0", Yordam.value("SELECT dokon_id || '|' || dok_nomi || '|' || tovar_id || '|' || soni || '|' || narxi"
                + " || '|' || summa_sum || '|' || turi || '|' || zakaz_raqam || '|' || saqlandi FROM " + Splash.tb_zakaz));
        ((EditText) screen().findViewById(R.id.edt_search_savdo)).setText("");
        RecyclerView products = screen().findViewById(R.id.rec_savdo);
        // With the search cleared, group 0 lists both of its products again.
        Yordam.waitFor(() -> products.getAdapter().getItemCount() == 2);
        // The ordered quantity now shows on the product's row.
        assertTrue(Yordam.row(products, 0).contains("Дона: 240\n"));
        // The cart badge counts the one unpaid row.
        assertEquals(1, BuyurtmaFragment.badgeDrawable.getNumber());
    }

    @Test
    public void aProductWithoutAPriceIsNotOrdered() {
        // Zeroes the retail som price of product 101 before the order starts, so saving its dialog
        // is refused with the price toast and writes no row.
        Splash.Mal_ulanish(activity).queryData("0", "UPDATE " + Splash.tb_tovar + " SET sotish_narxi_chakana_som = ? WHERE tovar_id = '101'");
        startOrder("дил", false, false).findViewById(R.id.btn_saqlash).performClick();
        openProduct(0, "кока").findViewById(R.id.btn_saqlash).performClick();
        assertEquals("Нархи киритинг!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Yordam.count("SELECT * FROM " + Splash.tb_zakaz));
    }

    @Test
    public void theStockOfAProductIsRefreshedFromTheServer() throws Exception {
        // Only this test needs a CompanyServer; stopping it in finally keeps a failed assertion
        // from leaving it running.
        CompanyServer server = Yordam.server();
        try {
            // Setting the server's stock for 101 to 77 makes the refreshed value distinct from the
            // seeded one.
            server.find("goods", "tovar_id", "101").addProperty("qoldiq", "77");
            startOrder("дил", false, false).findViewById(R.id.btn_saqlash).performClick();
            DialogBuy dialog = openProduct(0, "кока");
            dialog.findViewById(R.id.btn_update).performClick();
            // btn_update finishes asynchronously, so the label is polled; it shows the number
            // followed by a space, and the local tb_tovar row is updated to 77 as well.
            Yordam.waitFor(() -> "77 ".equals(((TextView) dialog.findViewById(R.id.txt_qoldiq)).getText().toString()));
            assertEquals("77", Yordam.value("SELECT qoldiq FROM " + Splash.tb_tovar + " WHERE tovar_id = '101'"));

            // Without the goods data the server request fails, so the dialog shows the load-error
            // text and keeps the last stock of 77.
            server.data.remove("goods");
            dialog.findViewById(R.id.btn_update).performClick();
            Yordam.waitFor(() -> Yordam.texts(dialog.getWindow().getDecorView()).contains("Маълумот юкланишда хатолик бўлди!"));
            assertEquals("77 ", ((TextView) dialog.findViewById(R.id.txt_qoldiq)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theCartListsTheRowsAndEditsAndDeletesThem() {
        // A saved row (saqlandi 1) for another shop, 503, which must neither appear in this
        // order's cart nor change when product 101 is edited below.
        Yordam.qatorlar(Splash.tb_zakaz, "dokon_id, tovar_id, soni, summa_sum, saqlandi", "503", "101", "27.0", "264600.0", 1);
        startOrder("дил", false, false).findViewById(R.id.btn_saqlash).performClick();
        buy("кока", "2");
        buy("шок", "4");
        // Both seeded groups are listed on the order screen.
        assertEquals(2, ((RecyclerView) screen().findViewById(R.id.rec_gruppa)).getAdapter().getItemCount());
        TabLayout tabs = screen().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        Yordam.idle();
        RecyclerView cart = screen().findViewById(R.id.rec_korzina);
        // Only this order's two unpaid rows are in the cart; the saved row for shop 503 is not.
        assertEquals(2, cart.getAdapter().getItemCount());
        // Cart total 2 x 12500 + 4 x 25000 = 125000, printed with a space between thousands.
        assertEquals("125 000.00 сум", ((TextView) screen().findViewById(R.id.txt_u_sum)).getText().toString());
        assertEquals(2, BuyurtmaFragment.badgeDrawable.getNumber());

        // The first cart row is product 101; menu item 0 opens DialogBuy to edit it.
        Yordam.tapRow(cart, 0);
        Yordam.chooseMenuItem(0);
        DialogBuy edit = (DialogBuy) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edt_soni)).setText("5");
        edit.findViewById(R.id.btn_saqlash).performClick();
        // Editing to 5 rewrites this order's row to 5 x 12500 = 62500.0, while the saved row for
        // shop 503 keeps 27.0 and 264600.0.
        assertEquals("503|27.0|264600.0,501|5.0|62500.0", Yordam.value("SELECT group_concat(dokon_id || '|' || soni || '|' || summa_sum) FROM "
                + Splash.tb_zakaz + " WHERE tovar_id = '101'"));

        // Menu item 1 on the second row, product 201, asks for confirmation before deleting it.
        Yordam.tapRow(cart, 1);
        Yordam.chooseMenuItem(1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ўчириш", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Yordam.idle();
        // After the delete the cart, the badge and the remaining unpaid row all show only product
        // 101.
        assertEquals(1, cart.getAdapter().getItemCount());
        assertEquals("101", Yordam.value("SELECT tovar_id FROM " + Splash.tb_zakaz + " WHERE saqlandi = 0"));
        assertEquals(1, BuyurtmaFragment.badgeDrawable.getNumber());
    }

    @Test
    public void thePaymentQueuesTheOrderAndReturnsToTheMainMenu() {
        // Shop 503 is the one found by "нур".
        startOrder("нур", false, false).findViewById(R.id.btn_saqlash).performClick();
        buy("кока", "2");
        buy("шок", "1");
        ((TabLayout) screen().findViewById(R.id.tab_layout)).getTabAt(1).select();
        Yordam.idle();
        // The payment button is on the cart tab, selected just before.
        screen().findViewById(R.id.btn_tolov).performClick();
        Yordam.idle();
        Dialog_tolov dialog = (Dialog_tolov) ShadowDialog.getLatestDialog();
        // The total to pay is 2 x 12500 + 1 x 25000 = 50000.
        assertEquals("50 000.00 сўм", ((TextView) dialog.findViewById(R.id.txt_u_sum)).getText().toString());
        EditText naqd = dialog.findViewById(R.id.edt_summa_sum);
        naqd.setText("20000");
        // The cash field regroups digits with spaces as they are typed.
        assertEquals("20 000", naqd.getText().toString());
        ((EditText) dialog.findViewById(R.id.edt_summa_val)).setText("2");
        dialog.findViewById(R.id.btn_saqlash).performClick();
        Yordam.idle();

        // Saving the payment returns to the main menu.
        assertTrue(Yordam.screen(activity) instanceof MainMenuFragment);
        String zakaz_txt = Yordam.value("SELECT zakaz_id || '|' || zakaz_raqam || '|' || zakaz_txt FROM " + Splash.tb_zakaz_jonatishga);
        // The queued text starts with zakaz_id 41 and zakaz_raqam 41_WD, then agent 7 and shop
        // 503; near its end come the cash 20000 and the 2 from the currency field, and after the
        // '~' each product as tovar_id^soni^narxi closed by '@'.
        assertTrue(zakaz_txt, zakaz_txt.startsWith("41|41_WD|7^503^"));
        assertTrue(zakaz_txt, zakaz_txt.endsWith("^0^0^20000^2^0^12500~101^2.0^12500.0@201^1.0^25000.0@"));
        // No unpaid rows remain after the payment.
        assertEquals(0, Yordam.count("SELECT * FROM " + Splash.tb_zakaz + " WHERE saqlandi = 0"));
        // The next order id moves from 41 to 42.
        assertEquals("42", BuyurtmaFragment.getZakazid(activity));
        // The main menu's order counter now shows the two rows just paid.
        assertEquals("2", ((TextView) screen().findViewById(R.id.tarix_buyurtma)).getText().toString());
    }
}

/*
 * Checks the upload of queued orders and payments against a CompanyServer started before each test
 * and stopped after it. setUp seeds two saved cart rows for shop 503 and two payments; each test
 * then calls upload, which queues one order text under zakaz_id 41, launches the app, confirms the
 * upload dialog and waits for the given toast. Afterwards the server's goods and shops and the
 * local tables are compared.
 */
package com.ixteria.dur_novvot_sklad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CompanyServer;

/** Job 12: uploading the saved orders and the payments. */
@RunWith(RobolectricTestRunner.class)
public class JonatishTest {
    CompanyServer server;

    @Before
    public void setUp() throws Exception {
        server = Yordam.server();
        Yordam.agent();
        Yordam.malumot();
        // Two saved rows for shop 503: 2 of product 101 at 12500 and 1 of 201 at 25000, the same
        // items the first test's order text lists.
        Yordam.qatorlar(Splash.tb_zakaz, "dokon_id, dok_nomi, tovar_id, soni, narxi, summa_sum, turi, saqlandi",
                "503", "Нур дўкони", "101", "2.0", "12500.0", "25000.0", "0", 1, "503", "Нур дўкони", "201", "1.0", "25000.0", "25000.0", "0", 1);
        // One som payment of 100000 for shop 501 with tur 0, and one currency payment of 10 for
        // shop 503 with tur 1.
        Yordam.qatorlar(Splash.tb_tolov, "region_id, dokon_id, summa_sum, summa_val, summa_plastik, vaqti, izox, tur",
                "1", "501", "100000", "", "", "17.12.2026 10:00:00", "", "0", "2", "503", "", "10", "", "17.12.2026 10:05:00", "Қарз", "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Assigned only in upload, since each test must add its queue row before the launch.
     */
    MainActivity activity;

    void upload(String zakaz_txt, String toast) {
        // The three values are bound in order to the ? placeholders of the SQL passed last.
        Splash.Mal_ulanish(Yordam.context()).queryData("41", "41_WD", zakaz_txt,
                "INSERT INTO " + Splash.tb_zakaz_jonatishga + " (zakaz_id, zakaz_raqam, zakaz_txt) VALUES (?, ?, ?)");
        activity = Yordam.launch();
        Yordam.screen(activity).getView().findViewById(R.id.btn_jonatish).performClick();
        // Confirms the upload prompt; the result arrives asynchronously, so the expected toast is
        // polled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Yordam.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ordersAndPaymentsReachTheServerAndLeaveTheDevice() {
        // A row with saqlandi 0 that is not part of any queued order; the upload must leave it in
        // place.
        Yordam.qatorlar(Splash.tb_zakaz, "dokon_id, tovar_id, soni, saqlandi", "501", "102", "3.0", 0);
        upload("7^503^17.12.2026 10:00:00^0^0^0^0^0^12500~101^2.0^12500.0@201^1.0^25000.0@", "Маълумотлар юкланди!");
        // Server stock drops by the ordered amounts: 240 - 2 = 238 for product 101, and 1 less,
        // 49, for product 201.
        assertEquals("238", server.find("goods", "tovar_id", "101").get("qoldiq").getAsString());
        assertEquals("49", server.find("goods", "tovar_id", "201").get("qoldiq").getAsString());
        assertEquals("1400000", server.find("shops", "kontr_id", "501").get("qarzi_som").getAsString());
        assertEquals("30", server.find("shops", "kontr_id", "503").get("qarzi_val").getAsString());
        // The order number recorded by the server begins with 1_.
        assertTrue(server.buyurtmalar.get(0).get("zakaz_raqam").startsWith("1_"));
        // Saved rows, the queued order and both payments are all removed from the device.
        assertEquals(0, Yordam.count("SELECT * FROM " + Splash.tb_zakaz + " WHERE saqlandi = 1") + Yordam.count("SELECT * FROM " + Splash.tb_zakaz_jonatishga)
                + Yordam.count("SELECT * FROM " + Splash.tb_tolov));
        assertEquals("102", Yordam.value("SELECT tovar_id FROM " + Splash.tb_zakaz + " WHERE saqlandi = 0"));
        assertEquals("0", ((TextView) activity.findViewById(R.id.tarix_buyurtma)).getText().toString());
    }

    @Test
    public void ordersTheServerRefusesStayOnTheDevice() {
        // This order text ends after its last field with no '~' and no product list, and the
        // upload reports "no".
        upload("7^503^17.12.2026 10:00:00^0^0^0^0^0^12500", "no");
        // The refused order keeps its saved rows and queue entry and the server stock stays 240,
        // while the payments are still removed from tb_tolov.
        assertEquals(2, Yordam.count("SELECT * FROM " + Splash.tb_zakaz + " WHERE saqlandi = 1"));
        assertEquals(1, Yordam.count("SELECT * FROM " + Splash.tb_zakaz_jonatishga));
        assertEquals("240", server.find("goods", "tovar_id", "101").get("qoldiq").getAsString());
        assertEquals(0, Yordam.count("SELECT * FROM " + Splash.tb_tolov));
    }
}

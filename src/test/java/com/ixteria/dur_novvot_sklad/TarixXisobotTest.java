/*
 * Seeds four orders and three payments, launches the app, then opens each history screen and each
 * report from the main menu and checks the rows and totals they bind. open and report both return
 * the list with id rec_tarix, so the two histories and the report share that list id. A report is
 * reached only through DialogXisobot, and the radio button clicked there decides whether the order
 * or the payment sums appear in XisobotFragment.
 */
package com.ixteria.dur_novvot_sklad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.dur_novvot_sklad.MainMenuWindow.MainMenuFragment;
import com.ixteria.dur_novvot_sklad.Tarix.Fragment_buy_tarix;
import com.ixteria.dur_novvot_sklad.Tarix.Fragment_tolov_tarix;
import com.ixteria.dur_novvot_sklad.XisobotWindow.DialogXisobot;
import com.ixteria.dur_novvot_sklad.XisobotWindow.XisobotFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 13 to 15: the order history, the payment history and the report. */
@RunWith(RobolectricTestRunner.class)
public class TarixXisobotTest {
    MainActivity activity;

    @Before
    public void setUp() {
        Yordam.agent();
        Yordam.malumot();
        // Four orders of eleven columns each. Only the last, for shop 502, has saqlandi 0, and
        // both the history and the report tests expect it to be left out. The second row has turi
        // 1 and a summa_sum of 2.00, which the screens show in dollars.
        Yordam.qatorlar(Splash.tb_zakaz, "dokon_id, dok_nomi, tovar_id, nomi, soni, blokdagi_soni, narxi, vaqti, summa_sum, turi, saqlandi",
                "503", "Нур дўкони", "101", "Кока-кола 1л", "2.0", "12", "12500.0", "17.12.2026 10:00:00", "25000.0", "0", 1,
                "503", "Нур дўкони", "201", "Шоколад", "1.0", "10", "2.0", "17.12.2026 10:01:00", "2.00", "1", 1,
                "501", "Дилшод савдо", "102", "Минерал сув 0.5л", "10.0", "24", "4000.0", "17.12.2026 10:02:00", "40000.0", "0", 1,
                "502", "Бахор маркет", "102", "Минерал сув 0.5л", "1.0", "24", "4000.0", "17.12.2026 10:03:00", "4000.0", "0", 0);
        // Three payments, one per tur: 0 carries a cash sum, 1 a dollar sum and a note, and 2 a
        // card sum, with the other amount columns left empty. Shop ids 501 and 503 get their names
        // from the tb_dokon rows that malumot writes.
        Yordam.qatorlar(Splash.tb_tolov, "region_id, dokon_id, summa_sum, summa_val, summa_plastik, vaqti, izox, tur",
                "1", "501", "100000", "", "", "17.12.2026 11:00:00", "", "0", "2", "503", "", "10", "", "17.12.2026 11:05:00", "Қарз", "1",
                "1", "501", "", "", "50000", "17.12.2026 11:10:00", "", "2");
        activity = Yordam.launch();
    }

    /**
     * The list is looked up only after the idle, because the screen the button opens is put in
     * place by work the idle runs.
     */
    RecyclerView open(int button) {
        activity.findViewById(button).performClick();
        Yordam.idle();
        return activity.findViewById(R.id.rec_tarix);
    }

    @Test
    public void theOrderHistoryShowsTheSavedRowsAndBackLeavesIt() {
        RecyclerView list = open(R.id.tarix_buyurtma);
        assertTrue(Yordam.screen(activity) instanceof Fragment_buy_tarix);
        // Three of the four orders: the saqlandi 0 row is not listed.
        assertEquals(3, list.getAdapter().getItemCount());
        // Worked row: 2.0 × 12500.0 matches the stored 25000.0, which is shown grouped as 25 000.0
        // and followed by сўм with no space. row() ends every text with a newline, hence the
        // trailing one.
        assertEquals("Нур дўкони\nКока-кола 1л\nБлокдаги сони: 12\n2.0 x 12500.0\n25 000.0сўм\n17.12.2026 10:00:00\n", Yordam.row(list, 0));
        // The turi 1 row shows its stored 2.00 with a dollar sign instead of сўм.
        assertTrue(Yordam.row(list, 1).contains("2.00$"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(Yordam.screen(activity) instanceof MainMenuFragment);
    }

    @Test
    public void thePaymentHistoryShowsEachKindOfAmount() {
        RecyclerView list = open(R.id.tarix_tolov);
        assertTrue(Yordam.screen(activity) instanceof Fragment_tolov_tarix);
        assertEquals(3, list.getAdapter().getItemCount());
        // Each kind shows one amount. Tur 0 shows the cash sum, tur 1 the dollar sum with its note
        // as an extra line, and tur 2 the card sum marked (пластик). An empty note adds no line.
        assertEquals("Дилшод савдо\n100 000 сўм\n17.12.2026 11:00:00\n", Yordam.row(list, 0));
        assertEquals("Нур дўкони\n10 $\n17.12.2026 11:05:00\nҚарз\n", Yordam.row(list, 1));
        assertEquals("Дилшод савдо\n50 000 сўм (пластик)\n17.12.2026 11:10:00\n", Yordam.row(list, 2));
    }

    /**
     * Opens the report dialog, picks the report by its radio button and confirms. The idle after
     * btn_ok lets XisobotFragment take the screen before its list and total are read.
     */
    RecyclerView report(int radio) {
        activity.findViewById(R.id.btn_xisobot).performClick();
        Yordam.idle();
        DialogXisobot dialog = (DialogXisobot) ShadowDialog.getLatestDialog();
        dialog.findViewById(radio).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();
        Yordam.idle();
        assertTrue(Yordam.screen(activity) instanceof XisobotFragment);
        return activity.findViewById(R.id.rec_tarix);
    }

    @Test
    public void theOrderReportAddsUpEachShopPerCurrency() {
        RecyclerView list = report(R.id.radio_buyurtma);
        // Two shops, 501 then 503, because shop 502's only order has saqlandi 0. Shop 501 has
        // 40000 in сўм and no dollars; shop 503 has 25000 in сўм plus the 2 of its turi 1 row. The
        // total is therefore 40000 + 25000 = 65 000 сўм and 2 $.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Дилшод савдо\n40 000 сўм, 0 $\n", Yordam.row(list, 0));
        assertEquals("Нур дўкони\n25 000 сўм, 2 $\n", Yordam.row(list, 1));
        assertEquals("Жами: 65 000 сўм, 2 $", ((TextView) activity.findViewById(R.id.txt_jami)).getText().toString());
    }

    @Test
    public void thePaymentReportAddsUpCashDollarsAndCard() {
        RecyclerView list = report(R.id.radio_tolov);
        // Shop 501's tur 0 cash of 100000 and tur 2 card sum of 50000 are added up apart. The
        // total also counts shop 503's tur 1 payment of 10 as dollars.
        assertEquals("Дилшод савдо\n100 000 сўм, 0 $, пластик 50 000 сўм\n", Yordam.row(list, 0));
        assertEquals("Жами: 100 000 сўм, 10 $, пластик 50 000 сўм", ((TextView) activity.findViewById(R.id.txt_jami)).getText().toString());
    }
}

/*
 * Test data is written straight into the app's database before launch, and launch then walks from
 * Splash to MainActivity as the app itself does. The rest drives the main looper and touch input,
 * reads what views and windows show, and queries the database. Screen and row reads come after
 * launch, and screen idles first so pending fragment changes are in place. server() starts a
 * CompanyServer on a fixed port, so a caller must stop it before another can start.
 */
package com.ixteria.dur_novvot_sklad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.server.CompanyServer;

/** What the tests share: the start as a user starts the app, taps, waiting, and the stand-in server. */
public class Yordam {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setup() runs Splash through create, start and resume; the intent it started must target
     * MainActivity or the assertion fails. MainActivity is built with that same intent, so
     * whatever Splash put in it reaches the activity. The closing idle runs the work MainActivity
     * posted while starting.
     */
    public static MainActivity launch() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return activity;
    }

    /**
     * Idles first so a transaction committed by a click is applied. Returns null when no fragment
     * sits in framelayout_main.
     */
    public static Fragment screen(MainActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout_main);
    }

    /**
     * Runs the tasks queued on the main looper that are due now. Delayed tasks still wait for
     * their time.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is tested before any idle, so a condition that already holds returns at
        // once. The 20 ms sleep leaves time for other threads, such as HTTP calls to the server,
        // to post their results. The ten-second limit counts wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A finger's tap on a RecyclerView row, as RecyclerItemClickListener reads it. */
    public static void tapRow(RecyclerView list, int position) {
        idle();
        // Lays the list out at a fixed 480 by 800 so its layout manager has row views attached;
        // without a layout, findViewByPosition can return null. The target row must fit in those
        // 800 pixels for the same reason.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getLayoutManager().findViewByPosition(position);
        // Five pixels in from the row's top left corner, in the list's own coordinates, which is
        // where dispatchTouchEvent expects them.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, ten milliseconds apart: a short tap with no movement,
        // which reads as neither a scroll nor a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static CompanyServer server() throws Exception {
        // The path is relative, so it resolves against the JVM's working directory when the tests
        // run.
        return CompanyServer.start(Paths.get("stubs/server/data.json"));
    }

    /** Inserts rows into a table: the values, row after row, bound in the order of the columns. */
    public static void qatorlar(String table, String columns, Object... values) {
        // Example: columns "region_id, nomi" with four values gives n = 2 and "INSERT INTO t
        // (region_id, nomi) VALUES (?, ?), (?, ?)". The row count is values.length / n, so the
        // values should come in whole rows. Each value is bound by its Java type, so the int 1
        // used for saqlandi is bound as a number.
        int n = columns.split(",").length;
        String qator = "(" + String.join(", ", java.util.Collections.nCopies(n, "?")) + ")";
        String sql = "INSERT INTO " + table + " (" + columns + ") VALUES " + String.join(", ", java.util.Collections.nCopies(values.length / n, qator));
        Splash.Mal_ulanish(context()).getWritableDatabase().execSQL(sql, values);
    }

    /** Downloaded tables as the download leaves them: rate, two regions, three shops, two groups, three goods. */
    public static void malumot() {
        // Shop 501 owes 1500000 and 120 and shop 503 owes 350000 and 40. TolovTest reads these
        // back as the shown debts, and the order and payment tests look shop names up by these
        // ids.
        qatorlar(Splash.tb_kurs, "xozirgi_kurs", "12500");
        qatorlar(Splash.tb_region, "region_id, nomi", "1", "Чилонзор", "2", "Юнусобод");
        qatorlar(Splash.tb_dokon, "region_id, dokon_id, nomi, qarzi_som, qarzi_val",
                "1", "501", "Дилшод савдо", "1500000", "120", "1", "502", "Бахор маркет", "0", "0", "2", "503", "Нур дўкони", "350000", "40");
        qatorlar(Splash.tb_gruppa, "gruppa_id, gruppa_nomi", "10", "Ичимликлар", "20", "Ширинликлар");
        qatorlar(Splash.tb_tovar, "gruppa_id, tovar_id, nomi, valyuta_turi, sotish_narxi_chakana_som, sotish_narxi_chakana_val,"
                        + " sotish_narxi_optom_som, sotish_narxi_optom_val, blokdagi_soni, qoldiq, time",
                "10", "101", "Кока-кола 1л", "1", "12500", "1", "11000", "0.88", "12", "240", "01.12.2026",
                "10", "102", "Минерал сув 0.5л", "1", "4000", "0.32", "3500", "0.28", "24", "480", "01.12.2026",
                "20", "201", "Шоколад", "0", "25000", "2", "22500", "1.8", "10", "50", "01.12.2026");
    }

    /**
     * Returns how many rows the query yields, not a COUNT(*) value, and closes the cursor.
     */
    public static int count(String sql) {
        android.database.Cursor c = Splash.Mal_ulanish(context()).getData(sql);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Goes through the app's own MainActivity.birinchi_qiymat with the application context. The
     * tests use it for queries that produce one text value.
     */
    public static String value(String sql) {
        return MainActivity.birinchi_qiymat(context(), sql);
    }

    /** Every text that a view and its children show, joined by new lines. */
    public static String texts(View view) {
        // A TextView, including buttons and edit fields, gives its own text; groups are walked
        // depth first in child order. Visibility is not checked, so the text of hidden views is
        // included. Every text ends with a newline, which is why expected rows end in one.
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) all.append(texts(group.getChildAt(i)));
        }
        return all.toString();
    }

    /** The texts that a list's row shows, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String row(RecyclerView list, int position) {
        // Creates and binds a fresh holder instead of reading a laid-out row, so it works without
        // measure or layout. It calls the adapter's own createViewHolder and bindViewHolder, with
        // raw types because the holder type is not known here.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return texts(holder.itemView);
    }

    /** The texts of every window on the screen, dialogs and popups included. */
    @SuppressWarnings("unchecked")
    public static java.util.List<View> windows() {
        // Reads WindowManagerGlobal's hidden mViews list, the root views of the added windows,
        // through reflection. The list is copied, so windows added or removed while a caller
        // iterates do not change it.
        Object global = org.robolectric.util.ReflectionHelpers.callStaticMethod(android.view.WindowManagerGlobal.class, "getInstance");
        return new java.util.ArrayList<>((java.util.List<View>) org.robolectric.util.ReflectionHelpers.getField(global, "mViews"));
    }

    /** Picks the item of the popup menu that shows. */
    public static void chooseMenuItem(int position) {
        // Picks the first window, in mViews order, whose first ListView found depth first has more
        // than position items. The clicked item view is built fresh by getView instead of being
        // taken from the screen.
        idle();
        for (View root : windows()) {
            android.widget.ListView list = find(root, android.widget.ListView.class);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > position) {
                list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
                idle();
                return;
            }
        }
        throw new AssertionError("no popup menu");
    }

    /**
     * Depth-first search that checks the view itself first and returns the first match, or null
     * when nothing in the tree has the type.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void agent() {
        // One agent row: id 7, the phone and password, and zakaz_id 41 with zakaz_letter WD.
        qatorlar(Splash.tb_agent, "agent_id, fio, telefon, parol, zakaz_id, zakaz_letter", "7", "Алиев Вали", "+998901234567", "1234", "41", "WD");
    }
}

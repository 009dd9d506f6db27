/*
 * Opens dur_novvot_sklad.db at version 1 and creates nine tables, each starting with an
 * auto-increment Id. Callers either run finished SQL through queryData(sql) and getData, or pass
 * values to a queryData overload, which hands them in order, together with the SQL, to bajar for
 * binding. The insert methods share one pattern: each item of a list from the server becomes one
 * bound INSERT, and all of them run inside a birgalikda transaction. Splash.Mal_ulanish supplies
 * the shared instance and matches it by context.
 */
package com.ixteria.dur_novvot_sklad;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ixteria.dur_novvot_sklad.Notes.gt_gruppa;
import com.ixteria.dur_novvot_sklad.Notes.gt_kontr_list;
import com.ixteria.dur_novvot_sklad.Notes.gt_kurs;
import com.ixteria.dur_novvot_sklad.Notes.gt_rgn_list;
import com.ixteria.dur_novvot_sklad.Notes.gt_tvr_list;

import java.util.List;
import java.util.function.Consumer;

/**
 * The app's local database. queryData with values binds them to the statement and runs it;
 * each insert method stores a downloaded list in its table in one transaction.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The prefix ends in ", " so that each table's own columns follow directly after it.
     */
    private static final String ID = "Id INTEGER PRIMARY KEY AUTOINCREMENT, ";
    /**
     * Splash.Mal_ulanish compares this with the application context to decide whether to build a
     * new helper.
     */
    final Context context;

    public DatabaseHelper(Context context) {
        super(context, "dur_novvot_sklad.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Splash.tb_agent + " (" + ID + "agent_id TEXT, fio TEXT, telefon TEXT, parol TEXT, zakaz_id TEXT, zakaz_letter TEXT)");
        // Prices, counts and times are all stored as TEXT; the SUMs in the report queries rely on
        // SQLite reading numeric text as numbers.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Splash.tb_tovar + " (" + ID + "gruppa_id TEXT, tovar_id TEXT, nomi TEXT, valyuta_turi TEXT, sotish_narxi_chakana_som TEXT, sotish_narxi_chakana_val TEXT, sotish_narxi_optom_som TEXT, sotish_narxi_optom_val TEXT, blokdagi_soni TEXT, qoldiq TEXT, time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Splash.tb_kurs + " (" + ID + "xozirgi_kurs TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Splash.tb_dokon + " (" + ID + "region_id TEXT, dokon_id TEXT, nomi TEXT, qarzi_som TEXT, qarzi_val TEXT, time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Splash.tb_region + " (" + ID + "region_id TEXT, nomi TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Splash.tb_gruppa + " (" + ID + "gruppa_id TEXT, gruppa_nomi TEXT, time TEXT)");
        // saqlandi starts at 0 for each new row. counter counts the rows still at 0, while the
        // history and report screens read the rows at 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Splash.tb_zakaz + " (" + ID + "region_id TEXT, dokon_id TEXT, dok_nomi TEXT, tovar_id TEXT, nomi TEXT, soni TEXT, blokdagi_soni TEXT, blok_soni TEXT, narxi TEXT, vaqti TEXT, zakaz_raqam TEXT, summa_sum TEXT, summa_val TEXT, turi TEXT, saqlandi INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Splash.tb_zakaz_jonatishga + " (" + ID + "zakaz_id TEXT, zakaz_raqam TEXT, zakaz_txt TEXT)");
        // yuklandi also starts at 0 for each new payment.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Splash.tb_tolov + " (" + ID + "region_id TEXT, dokon_id TEXT, summa_sum TEXT, summa_val TEXT, summa_plastik TEXT, vaqti TEXT, izox TEXT, tur TEXT, yuklandi INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every CREATE uses IF NOT EXISTS, so this adds any missing tables and leaves existing
        // ones, with their data and columns, as they are.
        onCreate(db);
    }

    public void queryData(String sql) {
        // Runs the SQL text exactly as given, with nothing bound.
        getWritableDatabase().execSQL(sql);
    }

    public Cursor getData(String sql) {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().rawQuery(sql, null);
    }

    // Binds the values in order (a missing one as "") and runs the statement
    private void bajar(SQLiteDatabase db, String sql, String... values) {
        // Any placeholder left without a value is bound as NULL by SQLite.
        SQLiteStatement statement = db.compileStatement(sql);
        for (int i = 0; i < values.length; i++) {
            // Positions are 1-based, so values[0] fills the first '?'. A null value is stored as
            // an empty string, not as NULL.
            statement.bindString(i + 1, values[i] == null ? "" : values[i]);
        }
        statement.execute();
        statement.close();
    }

    /**
     * In every overload the values come first, in '?' order, and the SQL comes last.
     */
    public void queryData(String a, String sql) {
        bajar(getWritableDatabase(), sql, a);
    }

    public void queryData(String a, String b, String sql) {
        bajar(getWritableDatabase(), sql, a, b);
    }

    public void queryData(String a, String b, String c, String sql) {
        bajar(getWritableDatabase(), sql, a, b, c);
    }

    public void queryData(String a, String b, String c, String d, String e, String f, String sql) {
        bajar(getWritableDatabase(), sql, a, b, c, d, e, f);
    }

    public void queryData(String a, String b, String c, String d, String e, String f, String g, String sql) {
        bajar(getWritableDatabase(), sql, a, b, c, d, e, f, g);
    }

    public void queryData(String a, String b, String c, String d, String e, String f, String g, String h, String sql) {
        bajar(getWritableDatabase(), sql, a, b, c, d, e, f, g, h);
    }

    public void queryData(String a, String b, String c, String d, String e, String f, String g, String h,
                              String i, String j, String k, String l, String m, String sql) {
        bajar(getWritableDatabase(), sql, a, b, c, d, e, f, g, h, i, j, k, l, m);
    }

    // Runs the inserts in one transaction
    private void birgalikda(Consumer<SQLiteDatabase> inserts) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows of one call commit together. If any insert throws, setTransactionSuccessful is
        // skipped, endTransaction rolls back every row of the call, and the exception reaches the
        // caller.
        db.beginTransaction();
        try {
            inserts.accept(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertTovar(List<gt_tvr_list> list) {
        // The SQL text is built once, but bajar still compiles it again for each row.
        String sql = "INSERT INTO " + Splash.tb_tovar + " (gruppa_id, tovar_id, nomi, valyuta_turi, sotish_narxi_chakana_som, sotish_narxi_chakana_val, sotish_narxi_optom_som, sotish_narxi_optom_val, blokdagi_soni, qoldiq, time) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        birgalikda(db -> {
            // An empty list commits an empty transaction and changes nothing.
            for (gt_tvr_list t : list) {
                bajar(db, sql, t.getGruppa_id(), t.getTovar_id(), t.getNomi(), t.getValyuta_turi(),
                        t.getSotish_narxi_chakana_som(), t.getSotish_narxi_chakana_val(),
                        t.getSotish_narxi_optom_som(), t.getSotish_narxi_optom_val(),
                        t.getBlokdagi_soni(), t.getQoldiq(), t.getTime());
            }
        });
    }

    public void insertKurs(List<gt_kurs> list) {
        birgalikda(db -> {
            for (gt_kurs k : list) {
                // Rows are appended; nothing here removes earlier rates.
                bajar(db, "INSERT INTO " + Splash.tb_kurs + " (xozirgi_kurs) VALUES (?)", k.getXozirgi_kurs());
            }
        });
    }

    public void insertDokon(List<gt_kontr_list> list) {
        String sql = "INSERT INTO " + Splash.tb_dokon + " (region_id, dokon_id, nomi, qarzi_som, qarzi_val, time) VALUES (?, ?, ?, ?, ?, ?)";
        birgalikda(db -> {
            for (gt_kontr_list k : list) {
                // getKontr_id fills dokon_id and getKontr_nomi fills nomi, which are the columns
                // the other screens join on and show.
                bajar(db, sql, k.getRegion_id(), k.getKontr_id(), k.getKontr_nomi(), k.getQarzi_som(), k.getQarzi_val(), k.getTime());
            }
        });
    }

    public void insertRegion(List<gt_rgn_list> list) {
        birgalikda(db -> {
            for (gt_rgn_list r : list) {
                bajar(db, "INSERT INTO " + Splash.tb_region + " (region_id, nomi) VALUES (?, ?)", r.getRegion_id(), r.getRegion_nomi());
            }
        });
    }

    public void insertGruppa(List<gt_gruppa> list) {
        birgalikda(db -> {
            for (gt_gruppa g : list) {
                // Stores one row per group with its time; the order screen lists these rows sorted
                // by gruppa_nomi.
                bajar(db, "INSERT INTO " + Splash.tb_gruppa + " (gruppa_id, gruppa_nomi, time) VALUES (?, ?, ?)", g.getGruppa_id(), g.getGruppa_nomi(), g.getTime());
            }
        });
    }
}

/*
 * Starts MainActivity and finishes at once, so it is never kept in the task. Its static members
 * serve the other screens: the table names used to build SQL, one cached DatabaseHelper, a network
 * check, error logging, URL encoding and a blocking text download over HTTP.
 */
package com.ixteria.dur_novvot_sklad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Launcher screen: opens MainActivity and finishes. It also holds the app's table names and the
 * helpers that the screens share: the database, the network check, the error log and the server.
 */
public class Splash extends Activity {

    /**
     * These names are joined into SQL text across the app, so changing one points the code at a
     * different table without renaming the stored one.
     */
    public static final String tb_agent = "tb_agent";
    public static final String tb_tovar = "tb_tovar";
    public static final String tb_kurs = "tb_kurs";
    public static final String tb_dokon = "tb_dokon";
    public static final String tb_region = "tb_region";
    public static final String tb_gruppa = "tb_gruppa";
    public static final String tb_zakaz = "tb_zakaz";
    public static final String tb_zakaz_jonatishga = "tb_zakaz_jonatishga";
    public static final String tb_tolov = "tb_tolov";

    /**
     * The company server. It points at this machine, where the stand-in of stubs/server listens.
     */
    public static final String SERVER_URL = "http://127.0.0.1:8089/";

    private static DatabaseHelper mal_baza;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this screen, so Back from MainActivity does not return to it.
        finish();
    }

    // Ma'lumotlar bazasiga ulanish: one helper for the running application
    public static synchronized DatabaseHelper Mal_ulanish(Context context) {
        // The application context outlives activities, so the cached helper holds no screen.
        // synchronized keeps two threads from both building a helper.
        Context app = context.getApplicationContext();
        if (mal_baza == null || mal_baza.context != app) {
            mal_baza = new DatabaseHelper(app);
        }
        return mal_baza;
    }

    // Internet bormi
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns false when there is no connectivity service or no active network.
        return info != null && info.isConnected();
    }

    public static void XATOLIK_YOZISH(Exception ex, Context context) {
        // String.valueOf turns a missing message into "null", and the stack trace is logged with
        // it.
        Log.e("XATOLIK", String.valueOf(ex.getMessage()), ex);
    }

    public static void XATOLIK_YOZISH_RETROFIT(Context context, String xatolik) {
        Log.e("XATOLIK", xatolik);
        // The Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, xatolik, Toast.LENGTH_LONG).show();
    }

    public static String urlEncode(String qiymat) throws Exception {
        // Uses form encoding in UTF-8, so a space becomes '+'.
        return URLEncoder.encode(qiymat, "UTF-8");
    }

    // Serverdan matn olish
    public static String downloadText(String url, Context context) throws Exception {
        // This is a blocking GET, so it throws when run on the main thread. getInputStream also
        // throws for HTTP error codes, and callers receive that exception.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // This runs after the try-with-resources block has already closed the stream.
            connection.disconnect();
        }
    }
}

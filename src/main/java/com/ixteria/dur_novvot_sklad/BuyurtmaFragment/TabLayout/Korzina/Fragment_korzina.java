/*
 * Shows the unsaved order rows for the current shop from the local orders table, totals their
 * sums, and lets the user edit or delete a row from a popup menu. onCreateView stores the adapter,
 * the total TextView and the shop id in static fields. The static getKorzina reloads korzina_list
 * from the database, recomputes the total, writes it to shared preferences and the TextView, and
 * updates the badge. Other screens can call getKorzina, but it depends on onCreateView having set
 * those statics first. Until then the failures are caught and logged through
 * Splash.XATOLIK_YOZISH. Edit and delete both re-run BuyurtmaFragment.counter,
 * Fragment_savdo.getSavdoList and getKorzina in that order.
 */
package com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Korzina;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.BuyurtmaFragment;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Savdo.DialogBuy;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Savdo.Fragment_savdo;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Savdo.SavdoNote;
import com.ixteria.dur_novvot_sklad.DatabaseHelper;
import com.ixteria.dur_novvot_sklad.Decimal_formatter;
import com.ixteria.dur_novvot_sklad.MainActivity;
import com.ixteria.dur_novvot_sklad.MainMenuWindow.RecyclerItemClickListener;
import com.ixteria.dur_novvot_sklad.R;
import com.ixteria.dur_novvot_sklad.Splash;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

public class Fragment_korzina extends Fragment implements KorzinaAdapter.ItemClickListener {

    /**
     * The adapter holds this same list instance, so getKorzina clears and refills it in place
     * instead of replacing it, then notifies the adapter.
     */
    public static ArrayList<KorzinaNote> korzina_list = new ArrayList<>();

    /**
     * jami_summa_sum is the sum of the parsed summa_sum column over the loaded rows. getKorzina
     * resets jami_summa_val to 0 and never adds to it.
     */
    public static double jami_summa_sum = 0,
            jami_summa_val = 0;

    RecyclerView recyclerView;
    private static KorzinaAdapter adapter;

    private static TextView txt_u_sum;


    /**
     * dok_id is read from the "tan_dokon_id" preference in onCreateView and filters the query in
     * getKorzina. user_idsi is refreshed from MainActivity.getAgentid on each load.
     */
    private static String user_idsi = "", dok_id = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_korzina, container, false);

        // Kept static so the static getKorzina can write the total here. It also anchors the
        // delete Snackbar.
        txt_u_sum = view.findViewById(R.id.txt_u_sum);

        recyclerView = view.findViewById(R.id.rec_korzina);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passing korzina_list itself, not a copy, is what lets notifyDataSetChanged show the
        // reloaded rows.
        adapter = new KorzinaAdapter(getContext(), korzina_list);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(Fragment_korzina.this);


        // dokon idsi -----
        SharedPreferences shared = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // The default is an empty string when no shop id is stored, and then the query only
        // matches rows whose dokon_id is empty.
        dok_id = shared.getString("tan_dokon_id", "");


        // Row taps are handled through this touch listener. The adapter's own ItemClickListener
        // callback in this class does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // popup menu: edit / delete
                PopupMenu menu = new PopupMenu(getContext(), view, Gravity.RIGHT);
                menu.getMenuInflater().inflate(R.menu.popup_menu, menu.getMenu());

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // The row is looked up when a menu item is chosen, using the position
                        // captured when the row was tapped.
                        final KorzinaNote korzinaNote = korzina_list.get(position);

                        if (item.getItemId()==R.id.edit_item){

                            try {
                                // Only the id, product id, name, price and blok_soni are carried
                                // into the SavdoNote. Every other argument is an empty string.
                                SavdoNote savdoNote = new SavdoNote(korzinaNote.getId(), korzinaNote.getTovar_id(),
                                        korzinaNote.getTovar_nomi(), korzinaNote.getNarxi(), "",
                                        "",korzinaNote.getBlok_soni(), "","", "");

                                // Dialog.show does not block, so the refresh calls below run as
                                // soon as the dialog opens, not after it closes.
                                DialogBuy dialogBuy = new DialogBuy(getContext(), false, savdoNote, korzinaNote.getId());
                                // A transparent window background lets the dialog layout's own
                                // shape and corners show.
                                Objects.requireNonNull(dialogBuy.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialogBuy.show();

                                // updating
                                BuyurtmaFragment.counter(getContext());
                                Fragment_savdo.getSavdoList(getContext());
                                getKorzina(getContext());
                                try {
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    Splash.XATOLIK_YOZISH(e, getContext());
                                }
                            }catch (Exception e){
                                Splash.XATOLIK_YOZISH(e, getContext());
                            }

                        }else if (item.getItemId()==R.id.delete_item){

                            // delete dialog
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                            alertDialog.setTitle("Ўчириш");
                            alertDialog.setMessage("Ушбу танланган маълумотни ўчирмоқчимисиз?");
                            alertDialog.setIcon(R.drawable.icon_delete_item);
                            // Setting Positive "Yes" Button
                            alertDialog.setPositiveButton("Ха",
                                    (dialog, which) -> {
                                        // Deletes by the row's Id taken from the KorzinaNote, so
                                        // exactly the tapped cart row is removed.
                                        String delete_tovar_query = "DELETE FROM "+Splash.tb_zakaz+" WHERE Id = '"+korzinaNote.getId()+"'";
                                        Splash.Mal_ulanish(getContext()).queryData(delete_tovar_query);

                                        // updating for home page
                                        BuyurtmaFragment.counter(getContext());
                                        Fragment_savdo.getSavdoList(getContext());
                                        getKorzina(getContext());
                                        try {
                                            adapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            Splash.XATOLIK_YOZISH(e, getContext());
                                        }

                                        Snackbar.make(txt_u_sum, "Муваффақиятли ўчирилди!", Snackbar.LENGTH_SHORT).show();
                                    });
                            // Setting Negative "NO" Button
                            alertDialog.setNegativeButton("Йўқ", null);
                            alertDialog.show();
                        }


                        // Returning true marks the menu click as handled for either item.
                        return true;
                    }
                });

                menu.show();

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes rows added or changed from other tabs appear here.
        getKorzina(getContext());
    }

    public static void getKorzina(Context context){
        try {
            korzina_list.clear();

            DatabaseHelper mdb = Splash.Mal_ulanish(context);
            user_idsi = MainActivity.getAgentid(context);

            // Only rows with saqlandi = 0 for the current shop are loaded. The column order here
            // fixes the cursor indexes 0 to 9 read below.
            Cursor c = mdb.getData("SELECT Id, tovar_id, nomi, blokdagi_soni, soni, blok_soni, narxi, vaqti, summa_sum, turi FROM "+ Splash.tb_zakaz +" WHERE saqlandi = 0 AND dokon_id = '"+dok_id+"'");

            jami_summa_sum = 0;
            jami_summa_val = 0;
            double summa =0;
            if (c != null && c.getCount() > 0){
                c.moveToFirst();
                do {
                    // summa is reset for each row, so an unparsable sum counts as 0 rather than
                    // repeating the previous row's value.
                    summa = 0;
                    String id = c.getString(0);
                    String tovar_id = c.getString(1);
                    String nomi = c.getString(2);
                    String blokdagi_soni = c.getString(3);
                    String soni = c.getString(4);
                    String blok_soni = c.getString(5);
                    String narxi = c.getString(6);
                    String vaqti = c.getString(7);
                    String summaa = c.getString(8);
                    String turi = c.getString(9);

                    try {
                        // Spaces are stripped so a grouped value such as "1 250 000" parses as
                        // 1250000.0. A null or non-numeric value throws and leaves summa at 0.
                        summa = Double.parseDouble(summaa.replaceAll(" ", ""));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    jami_summa_sum += summa;


                    // The row keeps the parsed number as text, so "1 250 000" becomes "1250000.0".
                    // A null turi becomes the string "null".
                    korzina_list.add(new KorzinaNote(id, tovar_id, nomi, blokdagi_soni, soni, blok_soni, narxi, summa+"", turi+"", vaqti
                    ));

                }while (c.moveToNext());
            }
            if (c != null) c.close();

            // With "##.00", 1250000.0 formats as "1250000.00" and 0.5 as ".50". A zero total is
            // written as "0.0" by the branch below instead.
            DecimalFormat format = new DecimalFormat("##.00");
            String sum = "";
            if (jami_summa_sum == 0)
                sum = "0.0";
            else
                sum = format.format(Fragment_korzina.jami_summa_sum);

            // shared yozish
            SharedPreferences.Editor editor1 = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
            // Saves the formatted total under "umum_summa" in the "user" preferences.
            editor1.putString("umum_summa", sum);
            editor1.apply();

            // A valyuta_turi of "0", which is also the default, shows the total grouped with a сум
            // suffix. Any other value shows the raw formatted string with $.
            String m_type = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("valyuta_turi", "0");

            try {
            if (m_type.equals("0"))
                txt_u_sum.setText(Decimal_formatter.getDecimalFormattedString(sum)+" сум");
            else txt_u_sum.setText(sum +" $");

            } catch (Exception e) {
                Splash.XATOLIK_YOZISH(e, context);
            }

            // The badge count is set only when rows exist. An empty cart leaves the badge as this
            // method found it.
            if (korzina_list.size() > 0) {
                // notification dagi badge uchun hamda korzinadagi malumotlar soni
                BuyurtmaFragment.badgeDrawable.setNumber(korzina_list.size());
                BuyurtmaFragment.badgeDrawable.setVisible(true);
            }

        } catch (Exception e) {
            Splash.XATOLIK_YOZISH(e, context);
        }
        // This sits outside the main try, so the adapter is redrawn even if loading failed partway
        // through.
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Splash.XATOLIK_YOZISH(e, context);
        }
    }

    /**
     * Left empty because row taps are handled by the RecyclerItemClickListener added in
     * onCreateView.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

}

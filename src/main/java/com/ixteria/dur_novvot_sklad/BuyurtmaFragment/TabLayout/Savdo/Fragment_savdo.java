/*
 * Shows the products of one stored group as a searchable list with retail or wholesale prices in
 * two currencies, and opens a buy dialog when a row is tapped. getSavdoList reads the products
 * table joined to unsaved order rows, keeps only the stored group, converts prices with the
 * current rate and refills the static list_products. The static savdoAdapter holds list_products
 * by reference. Because getSavdoList is static, it needs no fragment instance and refreshes
 * whichever adapter is current. Each edit of the search field filters the adapter, and the clear
 * button empties the field, which restores the full list.
 */
package com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Savdo;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.dur_novvot_sklad.DatabaseHelper;
import com.ixteria.dur_novvot_sklad.MainActivity;
import com.ixteria.dur_novvot_sklad.R;
import com.ixteria.dur_novvot_sklad.RegistrWindow.RegistrFragment;
import com.ixteria.dur_novvot_sklad.Splash;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Fragment_savdo extends Fragment implements SavdoAdapter.ItemClickListener, DialogBuy.DialogBuySaveBtn {
    RecyclerView recyclerView;
    /**
     * Filled by getSavdoList, so the title can only be set after the list has loaded.
     */
    static String gruppa_nomi;
    ImageView btn_clear;
    TextView group_nomi;
    /**
     * Static so getSavdoList can notify it; it holds list_products itself, so refilling that list
     * changes the rows it shows when no filter is active.
     */
    protected static SavdoAdapter savdoAdapter;
    EditText edt_search;
    CardView btn_exit;
    /**
     * Shared by every instance and by getSavdoList; it is cleared and refilled in place, never
     * replaced, so the adapter's reference to it stays valid.
     */
    protected static List<SavdoNote> list_products = new ArrayList<>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_savdo, container, false);
        btn_clear = view.findViewById(R.id.btn_clear);
        group_nomi = view.findViewById(R.id.group_nomi);
        edt_search = view.findViewById(R.id.edt_search_savdo);
        recyclerView = view.findViewById(R.id.rec_savdo);
        btn_exit = view.findViewById(R.id.btn_exit);

        // Emptying the field fires onTextChanged, which filters with an empty string and so brings
        // back every row.
        btn_clear.setOnClickListener(view1 -> {
            edt_search.setText("");
        });
        btn_exit.setOnClickListener(view12 -> {
            getActivity().onBackPressed();
        });
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // savdoAdapter is assigned further down in onCreateView, before any user edit can
                // reach this line.
                savdoAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Loads before the adapter is built, so the adapter starts with a filled list and
        // gruppa_nomi is ready for the title; savdoAdapter may still be null or the previous
        // view's adapter here.
        getSavdoList(getContext());
        //set data and list adapter
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        savdoAdapter = new SavdoAdapter(list_products);
        recyclerView.setAdapter(savdoAdapter);
        savdoAdapter.setClickListener(this);
        savdoAdapter.notifyDataSetChanged();

        group_nomi.setText(gruppa_nomi);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard the search field may have opened when the screen is left.
        RegistrFragment.hideKeyboard(getActivity());
    }

    // onItem Click
    @Override
    public void onItemClick(View view, SavdoNote note, int position) {
        try {
            // Any failure here, including a null window caught by requireNonNull, is logged
            // through Splash.XATOLIK_YOZISH instead of crashing.
            DialogBuy dialogBuy = new DialogBuy(getContext(), true, note, "");
            Objects.requireNonNull(dialogBuy.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogBuy.show();
        } catch (Exception e) {
            Splash.XATOLIK_YOZISH(e, getContext());
        }
    }

    @Override
    public void onItemClick() {

    }

    /**
     * Rebuilds list_products for the stored group and trade type. Any exception is only printed,
     * for example a non-numeric rate or price, or a NULL text column reaching equals. The list is
     * then left as it was, or partly filled.
     */
    public static void getSavdoList(Context context ) {
        try {
            // Rate used to derive each product's price in one currency from its price in the
            // other.
            float kurs = Float.parseFloat(MainActivity.getKurs(context));
            DatabaseHelper helper = Splash.Mal_ulanish(context);
            list_products.clear();
            SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String savdo_turi = sharedPreferences.getString("savdo_turi", "");
            String guruh_id = sharedPreferences.getString("gruppa_id", "");
            gruppa_nomi = sharedPreferences.getString("gruppa_nomi", "Tovarlar");
            // The LEFT JOIN keeps products with no order rows, and only rows with saqlandi '0' are
            // summed; COALESCE gives products without such rows a sum of '0'. Columns are read
            // below by index 0 to 11, so their order here must not change.
            Cursor cursor = helper.getData("SELECT  tov.gruppa_id , tov.tovar_id, tov.nomi, tov.valyuta_turi, tov.sotish_narxi_chakana_som, tov.sotish_narxi_chakana_val, tov.sotish_narxi_optom_som, tov.sotish_narxi_optom_val, tov.blokdagi_soni, tov.qoldiq, tov.time, sum(COALESCE(zak.soni,'0')) AS soni FROM " +
                    Splash.tb_tovar + " AS tov LEFT JOIN " + Splash.tb_zakaz + " AS zak ON (zak.tovar_id=tov.tovar_id) AND (zak.saqlandi = '0') GROUP BY tov.tovar_id ORDER BY tov.nomi ASC");
            if (cursor != null && cursor.getCount() > 0) {
                String id, nomi, chakana_narx, chakana_val, optom_narx,optom_val, blokdagi_soni, qoldiq, time, valyuta, zak;
                cursor.moveToFirst();
                do {
                        id = cursor.getString(1);
                        nomi = cursor.getString(2);
                        valyuta = cursor.getString(3);
                        chakana_narx = cursor.getString(4);
                        chakana_val = cursor.getString(5);
                        optom_narx = cursor.getString(6);
                        optom_val = cursor.getString(7);
                        blokdagi_soni = cursor.getString(8);
                        qoldiq = cursor.getString(9);
                        time = cursor.getString(10);
                        zak = cursor.getString(11);

                        float narxi_chakana_s = 0, narxi_chakana_v = 0, narxi_optom_s = 0, narxi_optom_v = 0;
                   // Group filtering happens here, not in SQL. Rows of other groups are skipped,
                   // so with no stored gruppa_id only products whose group id is an empty string
                   // match.
                   if (guruh_id.equals(cursor.getString(0))) {
                        if (blokdagi_soni.equals("")) blokdagi_soni = "1";
                        if (qoldiq.equals("")) qoldiq = "0";

                        // Commas become dots and spaces are dropped before parsing, e.g. "1 250,5"
                        // becomes 1250.5; an empty price stays 0.
                        if (!chakana_narx.equals("")) narxi_chakana_s = Float.parseFloat(chakana_narx.replaceAll(",", ".").replaceAll(" ", "").replaceAll("\\s+", ""));
                        if (!chakana_val.equals("")) narxi_chakana_v = Float.parseFloat(chakana_val.replaceAll(",", ".").replaceAll(" ", "").replaceAll("\\s+", ""));
                        if (!optom_narx.equals("")) narxi_optom_s = Float.parseFloat(optom_narx.replaceAll(",", ".").replaceAll(" ", "").replaceAll("\\s+", ""));
                        if (!optom_val.equals("")) narxi_optom_v = Float.parseFloat(optom_val.replaceAll(",", ".").replaceAll(" ", "").replaceAll("\\s+", ""));


                        // savdo_turi "0" selects retail prices; any other value, including the
                        // empty default, selects wholesale.
                        if (savdo_turi.equals("0")) {
                            // With currency type "1" the stored price is kept and the other is
                            // stored price / kurs to two places, e.g. 24000 / 12000 gives "2.00".
                            // The replace turns a locale comma into a dot. Otherwise the currency
                            // price is kept and the other is val * kurs as a float string, e.g.
                            // 2.5 * 12000 gives "30000.0".
                            if (valyuta.equals("1"))
                                list_products.add(new SavdoNote("", id, nomi, valyuta, chakana_narx, String.format("%.2f", narxi_chakana_s / kurs).replaceAll(",", "."), blokdagi_soni, time, qoldiq, zak));
                            else
                                list_products.add(new SavdoNote("", id, nomi, valyuta, "" + (narxi_chakana_v * kurs), chakana_val, blokdagi_soni, time, qoldiq, zak));
                        } else {
                            if (valyuta.equals("1"))
                                list_products.add(new SavdoNote("", id, nomi, valyuta, optom_narx, String.format("%.2f", narxi_optom_s / kurs).replaceAll(",", "."), blokdagi_soni, time, qoldiq, zak));
                            else
                                list_products.add(new SavdoNote("", id, nomi, valyuta, "" + (narxi_optom_v * kurs), optom_val, blokdagi_soni, time, qoldiq, zak));
                        }
                   }
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();

            // The guard skips notification on the first load, when no adapter exists yet.
            if (savdoAdapter != null)
                savdoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

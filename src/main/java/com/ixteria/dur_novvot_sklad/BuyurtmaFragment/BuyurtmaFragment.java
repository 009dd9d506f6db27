/*
 * Builds the order screen for the shop stored in the 'user' preferences: a two-tab bar switches
 * between the product-group list and a container holding Fragment_korzina. Groups are read from
 * tb_gruppa sorted by name. Tapping a group stores its id and name in the preferences and replaces
 * the main frame with Fragment_savdo on the back stack. The payment button opens Dialog_tolov with
 * this fragment as its listener, and that dialog's onBack pops the back stack. The static
 * badgeDrawable is shared with counter, which any screen may call, but counter only changes the
 * badge once onCreateView has created it.
 */
package com.ixteria.dur_novvot_sklad.BuyurtmaFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Korzina.Fragment_korzina;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Savdo.Fragment_savdo;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.tolov.Dialog_tolov;
import com.ixteria.dur_novvot_sklad.MainActivity;
import com.ixteria.dur_novvot_sklad.MainMenuWindow.RecyclerItemClickListener;
import com.ixteria.dur_novvot_sklad.MainMenuWindow.royh.Press_royh_adapter;
import com.ixteria.dur_novvot_sklad.MainMenuWindow.royh.Press_royh_list;
import com.ixteria.dur_novvot_sklad.R;
import com.ixteria.dur_novvot_sklad.Splash;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The order screen of the shop chosen in DialogBuyurtma: the product groups ('Савдо'), the cart
 * ('Корзина') with its badge, and the payment that finishes the order.
 */
public class BuyurtmaFragment extends Fragment implements Dialog_tolov.ItemClickListener {

    /**
     * The cart tab's badge, set by counter.
     */
    public static BadgeDrawable badgeDrawable;

    /**
     * These are fields, not locals, because the tab listener switches their visibility; exactly
     * one of the two is visible at a time.
     */
    RecyclerView rec_gruppa;
    FrameLayout korzina_container;
    /**
     * The list is refilled on every onCreateView, and the clear before loading keeps a recreated
     * view from showing each group twice.
     */
    List<Press_royh_list> gruppa_lists = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buyurtma, container, false);
        TextView txt_dokon_nomi = view.findViewById(R.id.txt_dokon_nomi);
        TabLayout tab_layout = view.findViewById(R.id.tab_layout);
        Button btn_tolov = view.findViewById(R.id.btn_tolov);
        rec_gruppa = view.findViewById(R.id.rec_gruppa);
        korzina_container = view.findViewById(R.id.korzina_container);

        SharedPreferences pref = getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // The shop name comes from tan_dokon_nomi; when that key is missing the title is empty.
        txt_dokon_nomi.setText(pref.getString("tan_dokon_nomi", ""));

        tab_layout.addTab(tab_layout.newTab().setText("Савдо"));
        tab_layout.addTab(tab_layout.newTab().setText("Корзина"));
        // The badge sits on tab 1, the cart, and keeping it static lets counter reach it from
        // other screens. Both tabs were just added, so getTabAt(1) is not null here.
        badgeDrawable = Objects.requireNonNull(tab_layout.getTabAt(1)).getOrCreateBadge();
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                boolean korzina = tab.getPosition() == 1;
                rec_gruppa.setVisibility(korzina ? View.GONE : View.VISIBLE);
                korzina_container.setVisibility(korzina ? View.VISIBLE : View.GONE);
                // This runs on every selection of the cart tab, not only the first.
                if (korzina) Fragment_korzina.getKorzina(getContext());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // replace, rather than add, makes sure a view recreated after returning from the back
        // stack still holds a single cart fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.korzina_container, new Fragment_korzina()).commit();

        // Guruhlar ro'yxati
        gruppa_lists.clear();
        Cursor cursor = Splash.Mal_ulanish(getContext()).getData("SELECT gruppa_id, gruppa_nomi FROM " + Splash.tb_gruppa + " ORDER BY gruppa_nomi ASC");
        while (cursor.moveToNext()) {
            // The first two slots stay empty and the group id and name go in the last two;
            // onItemClick reads the tapped item back through getId and getNomi.
            gruppa_lists.add(new Press_royh_list("", "", cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        Press_royh_adapter adapter = new Press_royh_adapter(gruppa_lists);
        rec_gruppa.setLayoutManager(new LinearLayoutManager(getContext()));
        rec_gruppa.setAdapter(adapter);
        rec_gruppa.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), rec_gruppa, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Press_royh_list gruppa = (Press_royh_list) adapter.getItem(position);
                // The chosen group is written before the transaction. apply updates the in-memory
                // preferences at once, so the next screen can already read it.
                pref.edit().putString("gruppa_id", gruppa.getId()).putString("gruppa_nomi", gruppa.getNomi()).apply();
                // The back-stack name 'Buyurtma' lets Back return to this screen with its tabs.
                getParentFragmentManager().beginTransaction().replace(R.id.framelayout_main, new Fragment_savdo()).addToBackStack("Buyurtma").commit();
            }

            @Override
            public void onLongItemClick(View v, int position) {
            }
        }));

        btn_tolov.setOnClickListener(v -> {
            Dialog_tolov dialog = new Dialog_tolov(getContext(), this);
            // A transparent window background lets the dialog layout's own shape show instead of
            // the default dialog frame.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        });

        // This runs after badgeDrawable was set above, so the badge shows the current count as
        // soon as the screen opens.
        counter(getContext());
        return view;
    }

    @Override
    public void onBack() {
        // Called by Dialog_tolov, this pops the top entry of the parent manager's back stack.
        getParentFragmentManager().popBackStack();
    }

    // Savatdagi (saqlanmagan) qatorlar soni
    public static void counter(Context context) {
        // With no shop stored the id is "", so only rows saved with an empty dokon_id are counted.
        String dokon_id = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("tan_dokon_id", "");
        Cursor cursor = Splash.Mal_ulanish(context).getReadableDatabase()
                .rawQuery("SELECT Id FROM " + Splash.tb_zakaz + " WHERE saqlandi = 0 AND dokon_id = ?", new String[]{dokon_id});
        // It counts rows, not quantities: three unsaved product lines give a badge of 3 whatever
        // their soni, and zero rows hide the badge.
        int soni = cursor.getCount();
        cursor.close();
        // badgeDrawable is null until the first onCreateView, so a call before then only runs the
        // query.
        if (badgeDrawable != null) {
            badgeDrawable.setNumber(soni);
            badgeDrawable.setVisible(soni > 0);
        }
    }

    public static String getAgentid(Context context) {
        return MainActivity.getAgentid(context);
    }

    public static String getZakazid(Context context) {
        // Returns the first zakaz_id in tb_agent, or "" when the table is empty.
        return MainActivity.birinchi_qiymat(context, "SELECT zakaz_id FROM " + Splash.tb_agent);
    }

    public static String getZakazRaqam(Context context) {
        // SQLite joins the two columns, so zakaz_id 12 and zakaz_letter A give "12_A". If either
        // column is NULL the result is NULL and the method returns "".
        return MainActivity.birinchi_qiymat(context, "SELECT zakaz_id || '_' || zakaz_letter FROM " + Splash.tb_agent);
    }
}

/*
 * Reads every tb_zakaz row with saqlandi = 1 into a KorzinaNote and adds the shop name. The list
 * is shown with the cart's KorzinaAdapter in the shared fragment_tarix layout, with rows from all
 * shops together.
 */
package com.ixteria.dur_novvot_sklad.Tarix;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Korzina.KorzinaAdapter;
import com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Korzina.KorzinaNote;
import com.ixteria.dur_novvot_sklad.R;
import com.ixteria.dur_novvot_sklad.Splash;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved orders that are not uploaded yet (saqlandi = 1), one row per product line.
 */
public class Fragment_buy_tarix extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tarix, container, false);
        TextView txt_sarlavha = view.findViewById(R.id.txt_sarlavha);
        RecyclerView rec_tarix = view.findViewById(R.id.rec_tarix);
        txt_sarlavha.setText("Буюртмалар тарихи");

        List<KorzinaNote> list = new ArrayList<>();
        // There is no ORDER BY, so rows come in whatever order SQLite returns them.
        Cursor c = Splash.Mal_ulanish(getContext()).getData("SELECT Id, tovar_id, nomi, blokdagi_soni, soni, blok_soni, narxi, vaqti, summa_sum, turi, dok_nomi FROM " + Splash.tb_zakaz + " WHERE saqlandi = 1");
        while (c.moveToNext()) {
            // The constructor's order differs from the SELECT: after narxi come summa_sum (8) and
            // turi (9), and vaqti (7) goes last.
            KorzinaNote note = new KorzinaNote(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getString(6), c.getString(8), c.getString(9) + "", c.getString(7));
            // dok_nomi is not a constructor argument, so it is set separately here.
            note.setDok_nomi(c.getString(10));
            list.add(note);
        }
        c.close();

        rec_tarix.setLayoutManager(new LinearLayoutManager(getContext()));
        rec_tarix.setAdapter(new KorzinaAdapter(getContext(), list));
        return view;
    }
}

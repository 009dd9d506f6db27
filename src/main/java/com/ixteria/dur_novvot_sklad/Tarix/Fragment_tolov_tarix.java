/*
 * Lists every row of tb_tolov, joined to tb_dokon for the shop name, and builds one text block per
 * payment. Each block holds the shop name, the amount from the column that tur selects, the time
 * and, when present, the note. Rows reuse Press_royh_list and its adapter.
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

import com.ixteria.dur_novvot_sklad.Decimal_formatter;
import com.ixteria.dur_novvot_sklad.MainMenuWindow.royh.Press_royh_adapter;
import com.ixteria.dur_novvot_sklad.MainMenuWindow.royh.Press_royh_list;
import com.ixteria.dur_novvot_sklad.R;
import com.ixteria.dur_novvot_sklad.Splash;

import java.util.ArrayList;
import java.util.List;

/**
 * The payments kept in tb_tolov: the shop, the amount of its kind (tur 0 сўм, 1 $, 2 card), the
 * time and the note.
 */
public class Fragment_tolov_tarix extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tarix, container, false);
        TextView txt_sarlavha = view.findViewById(R.id.txt_sarlavha);
        RecyclerView rec_tarix = view.findViewById(R.id.rec_tarix);
        txt_sarlavha.setText("Тўловлар тарихи");

        List<Press_royh_list> list = new ArrayList<>();
        // LEFT JOIN keeps payments whose shop is not in tb_dokon, and their NULL name shows as
        // "null". A dokon_id stored twice in tb_dokon lists the payment twice.
        Cursor c = Splash.Mal_ulanish(getContext()).getData("SELECT tol.region_id, dok.nomi, tol.dokon_id, tol.tur, tol.summa_sum, tol.summa_val, tol.summa_plastik, tol.vaqti, tol.izox FROM "
                + Splash.tb_tolov + " AS tol LEFT JOIN " + Splash.tb_dokon + " AS dok ON dok.dokon_id = tol.dokon_id");
        while (c.moveToNext()) {
            String summa;
            switch (c.getString(3)) {
                case "1":
                    // Only the column matching tur is shown, so a summa_val of "1500" gives "1 500
                    // $".
                    summa = Decimal_formatter.getDecimalFormattedString(c.getString(5)) + " $";
                    break;
                case "2":
                    summa = Decimal_formatter.getDecimalFormattedString(c.getString(6)) + " сўм (пластик)";
                    break;
                // This covers tur "0" and any other value.
                default:
                    summa = Decimal_formatter.getDecimalFormattedString(c.getString(4)) + " сўм";
            }
            // The block has one line each for the name, the amount and the time.
            String matn = c.getString(1) + "\n" + summa + "\n" + c.getString(7);
            // The note line is added only when izox is not empty.
            if (!c.getString(8).equals("")) matn += "\n" + c.getString(8);
            // The region id goes in the first slot and the shop id in the third; the second slot
            // stays empty.
            list.add(new Press_royh_list(c.getString(0), "", c.getString(2), matn));
        }
        c.close();

        rec_tarix.setLayoutManager(new LinearLayoutManager(getContext()));
        rec_tarix.setAdapter(new Press_royh_adapter(list));
        return view;
    }
}

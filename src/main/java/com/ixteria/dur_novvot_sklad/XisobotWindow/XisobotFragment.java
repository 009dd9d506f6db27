/*
 * Reads xisobot_turi and runs one of two grouped queries, both returning five columns in the same
 * shape: shop name, shop id, then the сўм, dollar and card totals. Each row becomes a list entry
 * with its own totals, and the loop adds the same three values into the grand total shown in
 * txt_jami. summalar and son format all amounts; the card total appears only in the payments
 * report.
 */
package com.ixteria.dur_novvot_sklad.XisobotWindow;

import android.content.Context;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The report chosen in DialogXisobot: one row per shop with its totals, the grand total under the
 * list. Orders add up the saved rows' summa_sum per currency (turi); payments add up tb_tolov's
 * cash, dollar and card amounts.
 */
public class XisobotFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tarix, container, false);
        TextView txt_sarlavha = view.findViewById(R.id.txt_sarlavha);
        TextView txt_jami = view.findViewById(R.id.txt_jami);
        RecyclerView rec_tarix = view.findViewById(R.id.rec_tarix);

        // A missing choice reads as "0", which selects the orders report.
        boolean tolovlar = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).getString("xisobot_turi", "0").equals("1");
        Cursor c;
        if (tolovlar) {
            txt_sarlavha.setText("Тўловлар хисоботи");
            // LEFT JOIN keeps the payments of unknown shops under a NULL name. A shop listed twice
            // in tb_dokon doubles its sums.
            c = Splash.Mal_ulanish(getContext()).getData("SELECT dok.nomi, tol.dokon_id, SUM(tol.summa_sum), SUM(tol.summa_val), SUM(tol.summa_plastik) FROM "
                    + Splash.tb_tolov + " AS tol LEFT JOIN " + Splash.tb_dokon + " AS dok ON dok.dokon_id = tol.dokon_id GROUP BY tol.dokon_id");
        } else {
            txt_sarlavha.setText("Буюртмалар хисоботи");
            // Rows with turi '1' go to the dollar column and all others go to сўм, while the fixed
            // 0 fills the fifth column. For example, rows (turi 0, 1000) and (turi 1, 20) give one
            // shop totals of 1000 and 20.
            c = Splash.Mal_ulanish(getContext()).getData("SELECT dok_nomi, dokon_id, SUM(CASE WHEN turi = '1' THEN 0 ELSE summa_sum END), SUM(CASE WHEN turi = '1' THEN summa_sum ELSE 0 END), 0 FROM "
                    + Splash.tb_zakaz + " WHERE saqlandi = 1 GROUP BY dokon_id");
        }

        List<Press_royh_list> list = new ArrayList<>();
        double jami_som = 0, jami_val = 0, jami_plastik = 0;
        while (c.moveToNext()) {
            // getDouble reads a NULL sum as 0.
            jami_som += c.getDouble(2);
            jami_val += c.getDouble(3);
            jami_plastik += c.getDouble(4);
            list.add(new Press_royh_list("", "", c.getString(1), c.getString(0) + "\n" + summalar(c.getDouble(2), c.getDouble(3), c.getDouble(4), tolovlar)));
        }
        c.close();

        // fragment_tarix is shared with the history screens, and only this screen turns txt_jami
        // on.
        txt_jami.setVisibility(View.VISIBLE);
        txt_jami.setText("Жами: " + summalar(jami_som, jami_val, jami_plastik, tolovlar));
        rec_tarix.setLayoutManager(new LinearLayoutManager(getContext()));
        rec_tarix.setAdapter(new Press_royh_adapter(list));
        return view;
    }

    private static String summalar(double som, double val, double plastik, boolean tolovlar) {
        // For som 1250000.0 and val 20.5 this gives "1 250 000 сўм, 20.5 $".
        String matn = son(som) + " сўм, " + son(val) + " $";
        return tolovlar ? matn + ", пластик " + son(plastik) + " сўм" : matn;
    }

    private static String son(double qiymat) {
        // 1250000.0 becomes 1.25E+6 after stripTrailingZeros and then "1250000" from
        // toPlainString, so neither ".0" nor an exponent reaches the formatter.
        return Decimal_formatter.getDecimalFormattedString(BigDecimal.valueOf(qiymat).stripTrailingZeros().toPlainString());
    }
}

/*
 * Binds KorzinaNote rows to item_korzina views in a RecyclerView. It keeps the caller's list by
 * reference, so whatever the caller writes into that list shows up after a notify call. Each row
 * view forwards taps to an optional ItemClickListener with the row's adapter position.
 */
package com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Korzina;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.dur_novvot_sklad.Decimal_formatter;
import com.ixteria.dur_novvot_sklad.R;

import java.util.List;

public class KorzinaAdapter extends RecyclerView.Adapter<KorzinaAdapter.ViewHolder> {

    /**
     * This is the caller's list instance, not a copy. Rows are read from it on every bind and
     * count.
     */
    private List<KorzinaNote> mData;
    private ItemClickListener mClickListener;
    private Context context;

    public KorzinaAdapter(Context context, List<KorzinaNote> data) {
        this.context = context;
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_korzina, parent, false);
        return new KorzinaAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        KorzinaNote korzinaNote = mData.get(position);

        holder.txt_ko_nomi.setText(korzinaNote.getTovar_nomi());
        // Shows tovar_blokdagi_soni, the per-block count, after a fixed Cyrillic label.
        holder.txt_blok_soni.setText("Блокдаги сони: "+korzinaNote.getTovar_blokdagi_soni());
        // Renders quantity times price as plain text, for example "3 x 15000".
        holder.txt_ko_xisob.setText(korzinaNote.getSoni()+" x "+korzinaNote.getNarxi());
        holder.txt_ko_sana.setText(korzinaNote.getVaqti());
        // Only the order history sets the shop's name
        if (korzinaNote.getDok_nomi() != null) {
            holder.txt_ko_dokon.setVisibility(View.VISIBLE);
            holder.txt_ko_dokon.setText(korzinaNote.getDok_nomi());
        }

        // A turi of "1" gets a $ suffix and "0" gets сўм. For any other value this method leaves
        // the sum text unchanged.
        if (korzinaNote.getTuri().equals("1")){
            holder.txt_ko_tovar_summ.setText(Decimal_formatter.getDecimalFormattedString(korzinaNote.getSummaa_sum())+"$");
        } else if (korzinaNote.getTuri().equals("0")){
            holder.txt_ko_tovar_summ.setText(Decimal_formatter.getDecimalFormattedString(korzinaNote.getSummaa_sum())+"сўм");
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView txt_ko_nomi, txt_blok_soni, txt_ko_xisob, txt_ko_sana, txt_ko_tovar_summ, txt_ko_dokon;
        ViewHolder(View itemView) {
            super(itemView);
            txt_ko_nomi = itemView.findViewById(R.id.txt_ko_nomi);
            txt_blok_soni = itemView.findViewById(R.id.txt_blok_soni);
            txt_ko_xisob = itemView.findViewById(R.id.txt_ko_xisob);
            txt_ko_sana = itemView.findViewById(R.id.txt_ko_sana);
            txt_ko_tovar_summ = itemView.findViewById(R.id.txt_ko_tovar_summ);
            txt_ko_dokon = itemView.findViewById(R.id.txt_ko_dokon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is optional and is called only once one has been set.
            // getAdapterPosition returns -1 when the row's position is pending an update.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // callback for clicks on an item
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // allows clicks events to be caught
    void setClickListener(KorzinaAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


}

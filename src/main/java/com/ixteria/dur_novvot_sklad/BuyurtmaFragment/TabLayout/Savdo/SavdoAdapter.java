/*
 * Binds product notes to list rows and filters them by name. The constructor's list is kept both
 * as temp_array, the full set, and as mData, the rows shown. CustomFilter searches temp_array and
 * publishResults swaps mData for the result, so binding and clicks refer to the list currently
 * shown. A tap reports the note at the clicked position to the registered ItemClickListener.
 */
package com.ixteria.dur_novvot_sklad.BuyurtmaFragment.TabLayout.Savdo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.dur_novvot_sklad.Decimal_formatter;
import com.ixteria.dur_novvot_sklad.R;
import com.ixteria.dur_novvot_sklad.Splash;

import java.util.ArrayList;
import java.util.List;

public class SavdoAdapter extends RecyclerView.Adapter<SavdoAdapter.ViewHolder> implements Filterable {

    /**
     * Full, unfiltered list: the same object the caller passed, so changes the caller makes to it
     * are seen by the next filter run.
     */
    private List<SavdoNote> temp_array;

    /**
     * Rows currently shown: temp_array itself when unfiltered, otherwise a filtered copy.
     */
    private List<SavdoNote> mData;
    private SavdoAdapter.ItemClickListener mClickListener;

    /**
     * Last filter result, or null while no search text is active; written only by the filter.
     */
    ArrayList<SavdoNote> filters = null;
    CustomFilter customFilter;
    Context context;


    // data is passed into the constructor
    SavdoAdapter(List<SavdoNote> mData) {
        this.temp_array = mData;
        this.mData = mData;
    }

    // inflates the row layout from xml when needed
    @Override
    public SavdoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_sotuv, parent, false);
        return new SavdoAdapter.ViewHolder(view);
    }

    // binds the data to TextView
    @Override
    public void onBindViewHolder(SavdoAdapter.ViewHolder holder, int position) {

        SavdoNote data = mData.get(position);
        holder.txt_s_nomi.setText(data.getTovar_nomi());
        // The first price goes through Decimal_formatter with the som label; the second is shown
        // as stored with a dollar sign.
        holder.txt_s_narx_som.setText(Decimal_formatter.getDecimalFormattedString(data.getNarxi_s()) + " " + holder.itemView.getContext().getString(R.string.som));
        holder.txt_s_narx_val.setText(data.getNarxi_val() + " $");

        // An order count of exactly "0" hides the count line; any other value, e.g. "3", shows
        // "Дона: 3".
        if (data.getZak_soni().equals("0")) {
            holder.txt_sotib_olingan.setVisibility(View.GONE);
        } else {
            holder.txt_sotib_olingan.setVisibility(View.VISIBLE);
            holder.txt_sotib_olingan.setText("Дона: " + data.getZak_soni());
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        // mData is replaced only on the main thread, when a filter's result is handed over, so the
        // count always matches the rows that are bound.
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    // ViewHolder class
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_s_nomi, txt_sotib_olingan, txt_s_narx_som, txt_s_narx_val;

        ViewHolder(View itemView) {
            super(itemView);
            txt_s_nomi = itemView.findViewById(R.id.txt_s_nomi);
            txt_sotib_olingan = itemView.findViewById(R.id.txt_sotib_olingan);
            txt_s_narx_som = itemView.findViewById(R.id.txt_s_narx_som);
            txt_s_narx_val = itemView.findViewById(R.id.txt_s_narx_val);

            itemView.setOnClickListener(this);
        }

        // onClick Listener
        @Override
        public void onClick(View view) {
            try {
                // getAdapterPosition is negative while the row has no adapter position, for
                // example during removal, and mData.get would then throw.
                if (mClickListener != null && getAdapterPosition() >= 0)
                    mClickListener.onItemClick(view, mData.get(getAdapterPosition()), getPosition());
            } catch (Exception e) {
                Splash.XATOLIK_YOZISH(e, context);
            }
        }
    }




    // Filter
    class CustomFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Matching is a case-insensitive substring search on the product name, so "sut"
            // matches "SUTLI". A null or empty constraint returns temp_array unchanged.
            if (constraint != null && constraint.length() > 0) {
                constraint = constraint.toString().toUpperCase();
                filters = new ArrayList<>();
                for (int i = 0; i < temp_array.size(); i++) {
                    if (temp_array.get(i).getTovar_nomi().toUpperCase().contains(constraint)) {
                        SavdoNote note = temp_array.get(i);
                        filters.add(note);
                    }
                }

                results.count = filters.size();
                results.values = filters;
            } else {
                results.count = temp_array.size();
                results.values = temp_array;
                filters = null;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; replaces the shown list as a whole and redraws every row.
            mData = (ArrayList<SavdoNote>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so successive keystrokes share one Filter, which drops requests
        // that have not started yet when a new one arrives.
        if (customFilter == null) {
            customFilter = new CustomFilter();
        }
        return customFilter;
    }



    // allows clicks events to be caught
    void setClickListener(SavdoAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // the click listener implements this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, SavdoNote item, int position);
    }
}

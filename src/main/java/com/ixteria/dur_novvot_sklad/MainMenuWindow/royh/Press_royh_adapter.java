package com.ixteria.dur_novvot_sklad.MainMenuWindow.royh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.dur_novvot_sklad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for Press_royh_list rows that shows getNomi() and filters rows by name.
 */
public class Press_royh_adapter extends RecyclerView.Adapter<Press_royh_adapter.ViewHolder> implements Filterable {

    CustomFilter customFilter;
    private List<Press_royh_list> mData;
    private ItemClickListener mClickListener;
    List<Press_royh_list> filters = null;
    List<Press_royh_list> temp_array;
    List<Press_royh_list> menu_lists;


    // data is passed into the constructor
    public Press_royh_adapter(List<Press_royh_list> data) {
        // All three references start as the same list object. Filtering replaces only mData, so
        // temp_array and menu_lists keep the unfiltered rows.
        this.mData = data;
        temp_array = data;
        menu_lists = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.item_royh, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Press_royh_list model = mData.get(position);
        holder.txt_nomi.setText(model.getNomi());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // mData is replaced only on the main thread, in publishResults, so the count always
        // matches the rows that are bound.
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txt_nomi;
        ViewHolder(View itemView) {
            super(itemView);
            txt_nomi = itemView.findViewById(R.id.txt_nomi);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, mData.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    @Override
    public Filter getFilter() {
        if (customFilter == null) {
            customFilter = new CustomFilter();
        }
        return customFilter;
    }
    /**
     * Reads from the rows the list shows: the filtered list once a query's result is handed over,
     * and the full list otherwise.
     */
    public Object getItem(int position) {
        return mData.get(position);
    }


    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when filtering moves it.
        return position;
    }

    public interface ItemClickListener {
        void onItemClick(View view, Press_royh_list pressRoyhList, int position);

    }

    class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Matching is a case-insensitive substring test: both sides are upper-cased, so "ab"
            // matches "XABY".
            if (constraint != null && constraint.length() > 0) {
                constraint = constraint.toString().toUpperCase();

                // A new list is built for each query, so the list published by the previous query
                // is not changed.
                filters = new ArrayList<>();

                for (int i=0; i<temp_array.size(); i++) {
                    if (temp_array.get(i).getNomi().toUpperCase().contains(constraint)) {
                        Press_royh_list list = temp_array.get(i);
                        filters.add(list);
                    }
                }
                results.count = filters.size();
                results.values = filters;
            } else {
                // A null or empty query publishes the full list and clears filters.
                results.count = temp_array.size();
                results.values = temp_array;
                filters=null;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // results.values is either the ArrayList built above or temp_array. The list passed to
            // the constructor must therefore be an ArrayList for this cast to succeed.
            mData = (ArrayList<Press_royh_list>)results.values;
            // A full refresh, because filtering can add or remove any rows.
            notifyDataSetChanged();
        }
    }
}

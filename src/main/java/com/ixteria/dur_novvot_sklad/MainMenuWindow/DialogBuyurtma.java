/*
 * Dialog for starting an order: the user picks a shop from a searchable list of locally stored
 * shops, then chooses a sale type and a currency type with radio buttons. Picking a shop
 * immediately writes its id, region id and name to the "user" preferences. Saving is refused until
 * a shop has been picked in this dialog instance. On save, the two radio choices are stored as
 * "0"/"1" flags and the caller's nextPage runs. If no shops are stored, the user is offered a
 * download of reference data through the main menu presenter.
 */
package com.ixteria.dur_novvot_sklad.MainMenuWindow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.dur_novvot_sklad.DatabaseHelper;
import com.ixteria.dur_novvot_sklad.MainMenuWindow.royh.Press_royh_adapter;
import com.ixteria.dur_novvot_sklad.MainMenuWindow.royh.Press_royh_list;
import com.ixteria.dur_novvot_sklad.R;
import com.ixteria.dur_novvot_sklad.Splash;

import java.util.ArrayList;
import java.util.List;

public class DialogBuyurtma extends Dialog {
    TextView txt_region;
    TextView txt_dokon;
    Button btn_saqlash, btn_chiqish;
    RadioButton radio_xisobot_menu, radio_naqt;

    /**
     * Starts empty in each new dialog and is set only by a list pick, so an earlier shop still
     * present in preferences does not satisfy the save check.
     */
    String tan_region_id = "";
    String tan_dokon_id = "";
    String tan_dokon_nomi = "";

    /**
     * Cleared and refilled by getData on every tap of the shop field; the list adapter is built on
     * this same list.
     */
    List<Press_royh_list> pressroyh_lists;
    DialogBuyurtmaInterface dialogBuyurtmaInterface;

    public DialogBuyurtma(Context context, DialogBuyurtmaInterface dialogBuyurtmaInterface) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.dialogBuyurtmaInterface = dialogBuyurtmaInterface;
    }

    public interface DialogBuyurtmaInterface {
        void nextPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buyurtma);

        // Must run before any listener is attached, since the view fields are null until
        // findViewById assigns them.
        init();

        pressroyh_lists = new ArrayList<>();

        txt_dokon.setText(R.string.dokon_nomi_tanlang);

        btn_chiqish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dismiss();
                } catch (Exception e) {
                    Splash.XATOLIK_YOZISH(e, getContext());
                }
            }
        });

        btn_saqlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!tan_dokon_id.equals("")) {
                    SharedPreferences.Editor editor = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();

                    // Checked means "0", otherwise "1"; Dialog_tolov treats valyuta_turi "0" as
                    // сўм and anything else as dollars.
                    String savdo_turi = radio_xisobot_menu.isChecked() ? "0" : "1";
                    editor.putString("savdo_turi", savdo_turi);

                    String valyuta_turi = radio_naqt.isChecked() ? "0" : "1";
                    editor.putString("valyuta_turi", valyuta_turi);

                    // apply updates the in-memory preferences at once, so the next page already
                    // reads the new flags even though the disk write is asynchronous.
                    editor.apply();

                    // The callback runs before dismiss, so the next page is opened while this
                    // dialog is still showing.
                    dialogBuyurtmaInterface.nextPage();

                    try {
                        dismiss();
                    } catch (Exception e) {
                        Splash.XATOLIK_YOZISH(e, getContext());
                    }
                } else {
                    Toast.makeText(getContext(), "Дўконни танланг!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        txt_dokon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Reloaded on each tap so shops downloaded since the last tap appear in the
                    // list.
                    getData();
                    final Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_royh);
                    // Only a tap outside is ignored; the back key still cancels the list dialog.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(true);
                    final ImageView btn_ortga = dialog.findViewById(R.id.btn_ortga);
                    final RecyclerView listView = dialog.findViewById(R.id.listView);
                    btn_ortga.setOnClickListener(v -> {
                        dialog.dismiss();
                    });

                    Press_royh_adapter press_royh_adapter = new Press_royh_adapter(pressroyh_lists);
                    listView.setLayoutManager(new LinearLayoutManager(DialogBuyurtma.this.getContext()));
                    listView.setAdapter(press_royh_adapter);

                    press_royh_adapter.notifyDataSetChanged();
                    listView.addOnItemTouchListener(new RecyclerItemClickListener(DialogBuyurtma.this.getContext(), listView, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The item is looked up through the adapter, the same object whose
                            // filter the search box drives, not directly in pressroyh_lists.
                            Press_royh_list list = (Press_royh_list) press_royh_adapter.getItem(position);
                            txt_dokon.setText(list.getNomi());
                            txt_region.setText(list.getReg_nomi());
                            tan_dokon_id = list.getId();
                            tan_region_id = list.getReg_id();
                            tan_dokon_nomi = list.getNomi();

                            // Stored as soon as the user picks, even if this dialog is later
                            // closed with the exit button instead of saved.
                            SharedPreferences.Editor editor = getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                            editor.putString("tan_dokon_id", tan_dokon_id);
                            editor.putString("tan_region_id", tan_region_id);
                            editor.putString("tan_dokon_nomi", tan_dokon_nomi);
                            editor.apply();

                            dialog.dismiss();
                        }

                        @Override
                        public void onLongItemClick(View view, int position) {

                        }
                    }));

                    EditText edt_search = dialog.findViewById(R.id.edt_search);
                    edt_search.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Every keystroke refilters the list with the whole current text.
                            press_royh_adapter.getFilter().filter(s);
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    // The list dialog is shown first, so when the list is empty the prompt below
                    // appears on top of an empty list.
                    dialog.show();

                    // Zero entries means the shop query returned no rows from the local tables.
                    if (pressroyh_lists.size() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Маълумотларни юклаш");
                        builder.setMessage("Маълумотлар сервердан юкланмаган, юклашни хохлайсизми?");
                        builder.setIcon(R.drawable.icon_refresh);
                        builder.setPositiveButton("Ха", (dialog1, which) -> {
                            // The five presenter calls only start the downloads; the empty list
                            // dialog is closed, so the next tap reloads the list through getData.
                            if (Splash.isOnline(getContext())) {
                                MainMenuFragment.mainMenuPresenter.gt_tvr();
                                MainMenuFragment.mainMenuPresenter.gt_kontr();
                                MainMenuFragment.mainMenuPresenter.gt_kurs();
                                MainMenuFragment.mainMenuPresenter.gt_rgn();
                                MainMenuFragment.mainMenuPresenter.gt_gruppa();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } else {
                                Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Declining only closes the prompt and leaves the empty list dialog open.
                        builder.setNegativeButton("Йўқ", null);
                        builder.show();
                    }
                } catch (Exception e) {
                    Splash.XATOLIK_YOZISH(e, getContext());
                }
            }
        });

    }

    /**
     * Uses a LEFT JOIN, so a shop with no matching region is still listed, with a null region
     * name.
     */
    private void getData() {
        pressroyh_lists.clear();
        DatabaseHelper mdb = Splash.Mal_ulanish(getContext());
        Cursor cursor = mdb.getData("SELECT kon.region_id, kon.dokon_id, kon.nomi, reg.nomi FROM " + Splash.tb_dokon + " AS kon LEFT JOIN " + Splash.tb_region + " AS reg ON kon.region_id = reg.region_id");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String region_id = cursor.getString(0);
                String dokon_id = cursor.getString(1);
                String dokon_nomi = cursor.getString(2);
                String region_nomi = cursor.getString(3);
                // The constructor's argument order (region id, region name, shop id, shop name)
                // differs from the column order, so column indexes and arguments must be kept
                // paired.
                pressroyh_lists.add(new Press_royh_list(region_id, region_nomi, dokon_id, dokon_nomi));
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
    }

    private void init() {
        btn_saqlash = findViewById(R.id.btn_saqlash);
        btn_chiqish = findViewById(R.id.btn_chiqish);
        // The shop and region "combo" views are plain TextViews; tapping the shop one opens the
        // list dialog.
        txt_dokon = findViewById(R.id.combo_dokon);
        txt_region = findViewById(R.id.combo_region);
        radio_xisobot_menu = findViewById(R.id.radio_xisobot_menu);
        radio_naqt = findViewById(R.id.radio_naqt);
    }
}

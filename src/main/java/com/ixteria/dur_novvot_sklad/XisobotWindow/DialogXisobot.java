/*
 * Shows the report choice. btn_chiqish closes without saving, while OK saves the choice, calls
 * openPage and then closes.
 */
package com.ixteria.dur_novvot_sklad.XisobotWindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;

import com.ixteria.dur_novvot_sklad.R;

/**
 * Chooses the report, orders or payments. OK keeps the choice as "xisobot_turi" in the "user"
 * preferences ("0" orders, "1" payments) and opens the report page.
 */
public class DialogXisobot extends Dialog {

    public interface DialogXisobotInterface {
        void openPage();
    }

    private final DialogXisobotInterface dialogXisobotInterface;

    public DialogXisobot(Context context, DialogXisobotInterface dialogXisobotInterface) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.dialogXisobotInterface = dialogXisobotInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xisobot);
        RadioButton radio_tolov = findViewById(R.id.radio_tolov);
        Button btn_ok = findViewById(R.id.btn_ok);
        Button btn_chiqish = findViewById(R.id.btn_chiqish);

        btn_chiqish.setOnClickListener(v -> dismiss());
        btn_ok.setOnClickListener(v -> {
            // Anything other than radio_tolov being checked, including no choice at all, saves
            // "0".
            getContext().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                    .putString("xisobot_turi", radio_tolov.isChecked() ? "1" : "0").apply();
            // apply updates the in-memory preferences at once, so the page opened here already
            // reads the new xisobot_turi.
            dialogXisobotInterface.openPage();
            // The dialog is dismissed after openPage, so the page starts while the dialog is still
            // showing.
            dismiss();
        });
    }
}

/*
 * Reformats the EditText's number on every edit by stripping spaces and regrouping it with
 * getDecimalFormattedString, which the report screens also call on stored amounts.
 */
package com.ixteria.dur_novvot_sklad;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the thousands of the number typed into an EditText with spaces ("20 000"), keeping the
 * cursor at the end.
 */
public class Decimal_formatter implements TextWatcher {

    private final EditText editText;

    public Decimal_formatter(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String formatted = getDecimalFormattedString(s.toString().replaceAll(" ", ""));
        // Writing only when the text actually differs stops the loop that setText would otherwise
        // start.
        if (!formatted.equals(s.toString())) {
            // The watcher is detached during setText, which would otherwise call afterTextChanged
            // again.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(editText.getText().length());
            editText.addTextChangedListener(this);
        }
    }

    // "1250000.5" gives "1 250 000.5"
    public static String getDecimalFormattedString(String value) {
        String son = value.replaceAll(" ", "");
        int nuqta = son.indexOf('.');
        String butun = nuqta < 0 ? son : son.substring(0, nuqta);
        String kasr = nuqta < 0 ? "" : son.substring(nuqta);
        String ishora = butun.startsWith("-") ? "-" : "";
        // For "-1234.50" this leaves kasr as ".50", ishora as "-" and butun as "1234".
        butun = butun.substring(ishora.length());
        StringBuilder natija = new StringBuilder();
        for (int i = 0; i < butun.length(); i++) {
            // A space goes before each digit that still has a multiple of three digits after it,
            // so "1234" gets one before index 1 and becomes "1 234". The fraction is never
            // grouped.
            if (i > 0 && (butun.length() - i) % 3 == 0) {
                natija.append(' ');
            }
            natija.append(butun.charAt(i));
        }
        return ishora + natija + kasr;
    }
}

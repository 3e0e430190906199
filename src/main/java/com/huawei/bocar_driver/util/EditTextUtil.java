package com.huawei.bocar_driver.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input filters for edit fields: an edit that makes the text invalid is undone, so the field
 * keeps its last valid text.
 */
public class EditTextUtil {

    /**
     * Accepts only a number no greater than max (an empty field is allowed).
     */
    public static void setNumberTextChangedListener(EditText editText, final int max) {
        editText.addTextChangedListener(new UndoingWatcher() {
            @Override
            boolean isValid(String text) {
                try {
                    // max is inclusive: with 100, "100" stays and "101" is undone. Partial input
                    // that does not parse, such as a lone "-" or ".", is undone too.
                    return Double.parseDouble(text) <= max;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        });
    }

    /**
     * Accepts only text that matches the regular expression (an empty field is allowed).
     */
    public static void setTextChangedListener(EditText editText, final String regex) {
        editText.addTextChangedListener(new UndoingWatcher() {
            @Override
            boolean isValid(String text) {
                // matches needs the whole text to match, so the regex must accept every prefix
                // typed on the way. For example, use "\\d{0,3}", not "\\d{3}".
                return text.matches(regex);
            }
        });
    }

    private abstract static class UndoingWatcher implements TextWatcher {

        private String before = "";

        abstract boolean isValid(String text);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // This is the text as it was before the edit, restored in afterTextChanged. In
            // onTextChanged, the parameter named before hides this field.
            before = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // The earlier text is put back only if it is valid itself, so undoing cannot loop.
            if (text.length() > 0 && !isValid(text) && (before.length() == 0 || isValid(before))) {
                // replace calls this watcher again with the earlier text, which is valid or empty
                // and so is left alone.
                s.replace(0, s.length(), before);
            }
        }
    }
}

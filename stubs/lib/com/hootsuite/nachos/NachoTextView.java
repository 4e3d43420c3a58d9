/*
 * Stand-in for NachoTextView of Hootsuite's "nachos" chip library (com.hootsuite.android:nachos),
 * which no registry here serves. Only the members the app calls. It is a plain EditText: the
 * chips are the pieces of its text between commas and the added terminator characters, and
 * setText(List) shows the values comma-separated.
 */
package com.hootsuite.nachos;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NachoTextView extends EditText {

    private final Set<Character> chipTerminators = new HashSet<>();

    public NachoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chipTerminators.add(',');
    }

    /** Every terminator ends a chip (the app asks for behaviour 2: chipify up to the terminator). */
    public void addChipTerminator(char character, int behavior) {
        chipTerminators.add(character);
    }

    public void setText(List<String> chipValues) {
        setText(TextUtils.join(", ", chipValues));
    }

    /** The chip values in order; the list prints as "[a, b]". */
    public List<String> getAllChips() {
        List<String> chips = new ArrayList<>();
        StringBuilder chip = new StringBuilder();
        for (char c : (getText() + ",").toCharArray()) {
            if (chipTerminators.contains(c)) {
                if (chip.toString().trim().length() > 0) {
                    chips.add(chip.toString().trim());
                }
                chip.setLength(0);
            } else {
                chip.append(c);
            }
        }
        return chips;
    }
}

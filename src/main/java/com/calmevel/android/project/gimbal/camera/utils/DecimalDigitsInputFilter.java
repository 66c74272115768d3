package com.calmevel.android.project.gimbal.camera.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {

    private Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        mPattern=Pattern.compile("^[-+]?[0-9]+(\\.[0-9]+)?");
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // This tests the text already in the field, not the result of the edit. Returning "" drops
        // the inserted characters, and null keeps them as typed.
        Matcher matcher = mPattern.matcher(dest);
        if (!matcher.matches()){
            return "";
        }

        return null;
    }


}

/*
 * Keeps an edit field to digits and one point, at most two digits after the point, no leading zero
 * before another digit, and a value up to Integer.MAX_VALUE. filter accepts by returning
 * sourceValue, drops the typed text by returning "", or returns the replaced slice of dest to
 * leave the field unchanged.
 */
package com.evvetor.qingchat.common.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

    private final static int maxValue = Integer.MAX_VALUE; //int 最大值
    private final static int decimalPlaces = 2; //小数点保留位数
    private final static String decimalPoint = "."; //小数点
    private final static String zero = "0";

    Pattern numberPattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceValue = source.toString();
        String destValue = dest.toString();

        // Empty source means characters are being deleted; returning "" lets the deletion through.
        if (TextUtils.isEmpty(sourceValue)) {
            return "";
        }

        Matcher matcher = numberPattern.matcher(source);
        if (destValue.contains(decimalPoint)) {
            if (!matcher.matches()) {
                return "";
            } else {
                //已有小数点时不能再输入点
                if (decimalPoint.equals(source.toString())) {
                    return "";
                } else {
                    //点后面只能为两位
                    if (dend - destValue.indexOf(decimalPoint) > decimalPlaces) {
                        return dest.subSequence(dstart, dend);
                    }
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                //整数不能“点”开头
                if (decimalPoint.equals(source.toString()) && TextUtils.isEmpty(destValue)) {
                    return "";
                }

                //首位为0不能输入其他数
                if (!decimalPoint.equals(source.toString()) && zero.equals(destValue)) {
                    return "";
                }
            }
        }
        // Appends source after dest whatever the cursor position; text such as ".." passes the
        // pattern but fails parseDouble and is dropped.
        String result = destValue + sourceValue;
        try {
            return Double.parseDouble(result) > maxValue ? dest.subSequence(dstart, dend) : sourceValue;
        } catch (NumberFormatException e) {
            return "";
        }
    }
}

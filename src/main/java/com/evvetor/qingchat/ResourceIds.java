/*
 * Constants that mirror generated resource IDs: one string, three view IDs and twenty attribute
 * IDs, plus a Styleable array that lists the twenty attribute values with one index constant per
 * entry. The nested classes are static holders with no behaviour. Their only link is that
 * Styleable repeats the AttrIds values, so an edit to one must be matched in the other.
 */
package com.evvetor.qingchat;

/**
 * Resource IDs.
 */
public final class ResourceIds {

    /**
     * These values must stay equal to the IDs generated for this app's resources. A mismatch makes
     * lookups return the wrong resource or fail.
     */
    public static final class StringIds {
        public static final int app_name = 0x7f0f0066;
    }

    /**
     * The three values are not consecutive. FillInner and FillInnerArc differ by one, but Normal
     * jumps to 0x7f09000d, so none of them can be found by an offset from another.
     */
    public static final class IdIds {
        public static final int FillInner = 0x7f090007;
        public static final int FillInnerArc = 0x7f090008;
        public static final int Normal = 0x7f09000d;
    }

    /**
     * The twenty values run without gaps from 0x7f04007b to 0x7f04008e, one apart and in the order
     * the names appear, which is the same order the Styleable array copies.
     */
    public static final class AttrIds {
        public static final int cpv_innerBackgroundColor = 0x7f04007b;
        public static final int cpv_innerPadding = 0x7f04007c;
        public static final int cpv_innerProgressColor = 0x7f04007d;
        public static final int cpv_outerColor = 0x7f04007e;
        public static final int cpv_outerSize = 0x7f04007f;
        public static final int cpv_progressNormalColor = 0x7f040080;
        public static final int cpv_progressNormalSize = 0x7f040081;
        public static final int cpv_progressReachColor = 0x7f040082;
        public static final int cpv_progressReachSize = 0x7f040083;
        public static final int cpv_progressStartArc = 0x7f040084;
        public static final int cpv_progressStyle = 0x7f040085;
        public static final int cpv_progressTextColor = 0x7f040086;
        public static final int cpv_progressTextOffset = 0x7f040087;
        public static final int cpv_progressTextPrefix = 0x7f040088;
        public static final int cpv_progressTextSize = 0x7f040089;
        public static final int cpv_progressTextSkewX = 0x7f04008a;
        public static final int cpv_progressTextSuffix = 0x7f04008b;
        public static final int cpv_progressTextVisible = 0x7f04008c;
        public static final int cpv_radius = 0x7f04008d;
        public static final int cpv_reachCapRound = 0x7f04008e;
    }

    /**
     * Inserting an attribute valued between cpv_outerSize and cpv_progressNormalColor would give
     * it index 5 and move each later index up by one, so cpv_reachCapRound would become 20.
     */
    public static final class Styleable {
        /**
         * The entries are the AttrIds values in ascending order. The index constants below are
         * positions in this array, so the array and the constants must change together.
         */
        public static final int[] CircleProgressView = {0x7f04007b, 0x7f04007c, 0x7f04007d,
                0x7f04007e, 0x7f04007f, 0x7f040080,
                0x7f040081, 0x7f040082, 0x7f040083,
                0x7f040084, 0x7f040085, 0x7f040086,
                0x7f040087, 0x7f040088, 0x7f040089,
                0x7f04008a, 0x7f04008b, 0x7f04008c,
                0x7f04008d, 0x7f04008e};
        /**
         * Each constant is an index into CircleProgressView, not a resource ID itself.
         */
        public static final int CircleProgressView_cpv_innerBackgroundColor = 0;
        /**
         * Because the attribute values are consecutive, each index equals its attribute value
         * minus 0x7f04007b; here 0x7f04007c minus 0x7f04007b gives 1.
         */
        public static final int CircleProgressView_cpv_innerPadding = 1;
        public static final int CircleProgressView_cpv_innerProgressColor = 2;
        public static final int CircleProgressView_cpv_outerColor = 3;
        public static final int CircleProgressView_cpv_outerSize = 4;
        public static final int CircleProgressView_cpv_progressNormalColor = 5;
        public static final int CircleProgressView_cpv_progressNormalSize = 6;
        public static final int CircleProgressView_cpv_progressReachColor = 7;
        public static final int CircleProgressView_cpv_progressReachSize = 8;
        public static final int CircleProgressView_cpv_progressStartArc = 9;
        public static final int CircleProgressView_cpv_progressStyle = 10;
        public static final int CircleProgressView_cpv_progressTextColor = 11;
        public static final int CircleProgressView_cpv_progressTextOffset = 12;
        public static final int CircleProgressView_cpv_progressTextPrefix = 13;
        public static final int CircleProgressView_cpv_progressTextSize = 14;
        public static final int CircleProgressView_cpv_progressTextSkewX = 15;
        public static final int CircleProgressView_cpv_progressTextSuffix = 16;
        public static final int CircleProgressView_cpv_progressTextVisible = 17;
        /**
         * For example, 18 selects 0x7f04008d from the array, the same value as AttrIds.cpv_radius.
         */
        public static final int CircleProgressView_cpv_radius = 18;
        /**
         * This is the last index. The array holds twenty entries, so valid indices run from 0 to
         * 19, and 19 selects 0x7f04008e, matching AttrIds.cpv_reachCapRound.
         */
        public static final int CircleProgressView_cpv_reachCapRound = 19;
    }
}

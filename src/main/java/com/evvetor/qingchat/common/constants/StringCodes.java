/*
 * Decimal type codes kept as strings, for comparing with text values through equals rather than
 * ==. The codes 11 to 14 also exist as ints in IntCodes, and String.valueOf(IntCodes.typeCode11)
 * equals typeCode11s, so the two sets can be converted into each other.
 */
package com.evvetor.qingchat.common.constants;

public interface StringCodes {

    String typeCode3 = "3";
    String typeCode4 = "4";
    String typeCode5 = "5";
    String typeCode6 = "6";
    String typeCode9 = "9";
    String typeCode10 = "10";
    String typeCode11s = "11";
    String typeCode12s = "12";
    String typeCode13s = "13";
    String typeCode14s = "14";
    String typeCode15 = "15";
    String typeCode16 = "16";
    String typeCode17 = "17";
    String typeCode18 = "18";
    String typeCode19 = "19";
    String typeCode21 = "21";
    String typeCode23 = "23";
    String typeCode24 = "24";
    String typeCode25 = "25";
    String typeCode26 = "26";
    String typeCode27 = "27";
    String typeCode28 = "28";
    String typeCode29 = "29";
    String typeCode30 = "30";

}

/*
 * Integer type codes; as compile-time constants they can serve as switch case labels.
 */
package com.evvetor.qingchat.common.constants;

public interface IntCodes {

    int typeCode1 = 1;
    int typeCode2 = 2;
    int typeCode11 = 11;
    int typeCode12 = 12;
    int typeCode13 = 13;
    int typeCode14 = 14;

}

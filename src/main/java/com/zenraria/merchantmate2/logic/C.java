/*
 * Shared constants: serial start and end markers, two tag keys, and two non-final default names.
 */
package com.zenraria.merchantmate2.logic;

public class C {


    public static final String SERIAL_START = "$$";
    public static final String SERIAL_END = "##";
    public static final String TAG_USER_DETAILS = "userDetails";
    public static final String TAG_CART_DETAILS = "cartDetails";


    /**
     * Unlike the constants above, these two are not final, so any code can reassign them at
     * runtime.
     */
    public static String COMPANY_NAME = "Sample Grill Eastside";
    public static String USER_NAME = "I'm John Deo";


}

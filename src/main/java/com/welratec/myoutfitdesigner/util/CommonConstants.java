package com.welratec.myoutfitdesigner.util;

/**
 * Positions of the "Men" and "Women" groups in the top-level category array. The screens that
 * load the categories set them from the array's first name.
 */
public class CommonConstants {

	public static int MEN_INDEX = 0;

	public static int WOMEN_INDEX = 1;
}

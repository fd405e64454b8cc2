/*
 * Holds one process-wide static search index, starting at 1.
 */
package com.elraro;

public class Globle {

	public static int searchIndex = 1;

}

/*
 * Thin MatrixCursor subclass that passes column names and initial capacity straight through.
 */
package com.skplanet.openwalletplusservicelib;

import android.database.MatrixCursor;

public class SWMatrixCursor extends MatrixCursor{

	public SWMatrixCursor(String[] columnNames, int initialCapacity) {
		super(columnNames, initialCapacity);
	}

}

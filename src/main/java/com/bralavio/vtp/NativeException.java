/*
 * Checked exception carrying only a message string.
 */
package com.bralavio.vtp;

public class NativeException extends Exception {
	private static final long serialVersionUID = 5470322164070365944L;

	public NativeException(String string) {
		super(string);
	}
}

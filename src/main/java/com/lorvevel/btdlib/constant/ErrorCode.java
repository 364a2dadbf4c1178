/*
 * Defines one-byte result codes for success and failure.
 */
package com.lorvevel.btdlib.constant;

public class ErrorCode {
	// error codes
	public static final byte RES_SUCCESS = 0x00;
	/**
	 * Cast needed because 0xFF lies outside Java's signed byte range.
	 */
	public static final byte RES_FAIL = (byte)0xFF;
}

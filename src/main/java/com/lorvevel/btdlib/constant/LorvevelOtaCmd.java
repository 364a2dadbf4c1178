/*
 * Defines OTA service command opcodes; the read, boot code and code area checks are one-byte
 * arrays, the rest plain bytes.
 */
package com.lorvevel.btdlib.constant;

public class LorvevelOtaCmd {

    /*-------------------------------------------- OTA service commands -------------------------------------------- */
	// command opcodes
	public static final byte[] CMD_READ_STATUS = { 0x01 };
	/**
	 * These three are single bytes rather than arrays, so they are not a complete write payload on
	 * their own.
	 */
	public static final byte CMD_ERASE_FLASH = 0x02;
	public static final byte CMD_DATA_PROGRAM = 0x03;
	public static final byte CMD_CHANGE_WORKING_AREA = 0x04;
	public static final byte[] CMD_CHECK_BOOTCODE_VER = { 0x06 };
	public static final byte[] CMD_CHECK_CODE_AREA_ADDR = { 0x07 };

}

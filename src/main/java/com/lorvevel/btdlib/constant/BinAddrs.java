/*
 * Holds flash address constants for the firmware image and picks the code area offset according to
 * ProductFlag.BuildFor161X.
 */
package com.lorvevel.btdlib.constant;

public class BinAddrs {
	public static int getBinCodeAreraAddrOffset()
	{
		// With BuildFor161X set true as in ProductFlag, 0x200000 is returned.
		if(ProductFlag.BuildFor161X)
			return 0x200000; // 2MB offset
		else
			return 0x80000; // 512KB offset
	}

    /*-------------------------------------------- image address -------------------------------------------- */
	// Memory Map
	public static final int BIN_BOOTCODE_START_ADDR = 0x03F8;
	public static final int BIN_CODE_AREA_1_ADDR = 0x25E7;
	public static final int BIN_CODE_AREA_2_ADDR = 0x25F0;
}

package com.lorvevel.btdlib.constant;

/**
 * The flag is mutable and static, and BinAddrs reads it on every call, so changes take effect
 * immediately.
 */
public class ProductFlag {

	// selects the 161X flash layout for the code area offset
	public static boolean BuildFor161X = true;

}

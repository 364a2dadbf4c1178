package com.lorvevel.btdlib.core;

import android.util.Log;

import com.lorvevel.btdlib.constant.BinAddrs;
import com.lorvevel.btdlib.constant.ErrorCode;
import com.lorvevel.btdlib.constant.LorvevelOtaCmd;
import com.lorvevel.btdlib.util.ByteHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OTA engine of one connection: keeps the device's working-area status, frames the firmware into
 * OTA commands, writes them one at a time through WriteCharcThread and LorvevelLink's OTA
 * characteristic, and reads the device's answer to each from its status notifications.
 *
 * <p>The constants fix only the opcodes and the bin addresses, so the frames below are the plainest
 * consistent format chosen for them. Numbers of more than one byte are little-endian (ByteHelper).
 * Every command is one write of at most MTU - 3 bytes:
 * <pre>
 *   READ_STATUS          01                            (written by LorvevelLink after discovery)
 *   CHECK_BOOTCODE_VER   06
 *   CHECK_CODE_AREA_ADDR 07
 *   ERASE_FLASH          02 addr[4] length[4]
 *   DATA_PROGRAM         03 addr[4] data[1 .. MTU - 3 - 5]
 *   CHANGE_WORKING_AREA  04 area[1]                    (area 1 or 2)
 * </pre>
 * Every notification answers one command: the command's opcode, a result byte (ErrorCode.RES_SUCCESS,
 * anything else fails), then a payload:
 * <pre>
 *   01 result curArea[1] area1Rev[4] area1Stat[1] area2Rev[4] area2Stat[1]
 *      (a failed result means OTA is disabled on the device; the area fields are read all the same)
 *   06 result bootcodeVersion[4]
 *   07 result area1Addr[4] area2Addr[4]
 *   02 / 03 / 04 result
 * </pre>
 * A revision is reported as the decimal value of its four bytes, a status byte other than 0 means
 * the area holds valid code.
 *
 * <p>The firmware bin is the image of one code area and is programmed whole, from its first byte at
 * the target area's address. It records what it was built for: the 4 bytes at
 * BinAddrs.BIN_BOOTCODE_START_ADDR are the bootcode version it needs, the 4 bytes at
 * BIN_CODE_AREA_1_ADDR and BIN_CODE_AREA_2_ADDR the two code areas' addresses within the flash
 * layout; a code area's device address is that value plus BinAddrs.getBinCodeAreraAddrOffset(),
 * read when an update starts. So a bin shorter than BIN_CODE_AREA_2_ADDR + 4 cannot be parsed.
 *
 * <p>An update sends CHECK_BOOTCODE_VER, CHECK_CODE_AREA_ADDR, ERASE_FLASH over the bin's length,
 * the DATA_PROGRAM commands and CHANGE_WORKING_AREA to the updated area. A bootcode or code area
 * answer that differs from the bin stops it with OnHandleBootCodeNotMatching or
 * OnHandleCodeAreaAddrNotMatching; a failed erase, program or change (the device refuses to write
 * its flash) stops it with OnHandleOtaDisabled. Progress 0 is reported when the erase is
 * acknowledged, then after each DATA_PROGRAM, and OnWorkingAreaChanged after the change.
 */
public class LorvevelOtaMgr {
	private static final String TAG = "LorvevelOtaMgr";

	/** ATT write header: a write carries at most MTU - 3 bytes. */
	private static final int ATT_WRITE_HEADER = 3;
	private static final int ORIGIN_MTU = 23;
	/** DATA_PROGRAM opcode and address. */
	private static final int PROGRAM_HEADER = 5;
	/** READ_STATUS answer: opcode, result, current area, area1 rev and status, area2 rev and status. */
	private static final int STATUS_LENGTH = 13;
	private static final int FIELD_LENGTH = 4;
	/** How long an answer waits for the writing thread to stand waiting before it is signalled anyway. */
	private static final long WRITER_WAIT_NANOS = 5000L * 1000 * 1000;

	private final LorvevelLink mLink;

	private int mMaxCmdLength = ORIGIN_MTU - ATT_WRITE_HEADER;
	private byte[] mFirmwareData;
	private String mOtaBinFileName;

	private boolean mOtaEnabled = false;
	private String mWorkingArea = "";
	private String mArea1Rev = "";
	private String mArea2Rev = "";
	private boolean mArea1Stat = false;
	private boolean mArea2Stat = false;

	/** The commands in flight, null when idle. */
	private CmdList mCmds;
	private WriteCharcThread mWriter;
	/** Index of the command whose answer is awaited. */
	private int mAcked;
	/** The bin being written and the area it goes to, for checking answers and progress. */
	private byte[] mBin;
	private int mTargetArea;
	private int mProgrammed;

	/**
	 * @param firstNotify the answer to READ_STATUS, which sets the working-area status
	 */
	public LorvevelOtaMgr(LorvevelLink link, byte[] firstNotify) {
		if (link == null) {
			throw new IllegalArgumentException("link can't be null");
		}
		mLink = link;
		parseStatus(firstNotify);
	}

	/**
	 * Takes the connection's ATT MTU (LorvevelLink passes its MTU); commands framed from now on are
	 * at most mtu - 3 bytes long. Commands already in flight keep their length.
	 */
	public synchronized void setCmdMaxDataLength(int mtu) {
		mMaxCmdLength = Math.max(mtu, ORIGIN_MTU) - ATT_WRITE_HEADER;
	}

	public synchronized void setFirmwareData(byte[] data) {
		mFirmwareData = data;
	}

	/**
	 * The bin file read when no firmware data was set: an absolute path, or a name in the app's
	 * files directory.
	 */
	public synchronized void setOtaBinFileName(String fileName) {
		mOtaBinFileName = fileName;
	}

	public synchronized String getWorkingArea() {
		return mWorkingArea;
	}

	public synchronized String getArea1Rev() {
		return mArea1Rev;
	}

	public synchronized String getArea2Rev() {
		return mArea2Rev;
	}

	public synchronized boolean getArea1Stat() {
		return mArea1Stat;
	}

	public synchronized boolean getArea2Stat() {
		return mArea2Stat;
	}

	/**
	 * Writes the firmware into the given area (1 or 2, not the current working area) and then makes
	 * it the working area. Ignored while other commands are in flight.
	 */
	public synchronized void updateWorkingArea(int area) {
		if (mCmds != null) {
			Log.w(TAG, "updateWorkingArea: busy");
			return;
		}
		if (!mOtaEnabled) {
			listener().OnHandleOtaDisabled();
			return;
		}
		byte[] bin = loadFirmware();
		if (bin == null || bin.length < BinAddrs.BIN_CODE_AREA_2_ADDR + FIELD_LENGTH) {
			Log.e(TAG, "bin can't be parsed, length: " + (bin == null ? "null" : bin.length));
			listener().OnBinFileParseException();
			return;
		}
		if ((area != 1 && area != 2) || String.valueOf(area).equals(mWorkingArea)) {
			Log.e(TAG, "area " + area + " can't be updated, working area: " + mWorkingArea);
			listener().OnHandleCodeAreaAddrNotMatching();
			return;
		}
		byte[] areaAddr = codeAreaAddr(bin, area);
		List<byte[]> cmds = new ArrayList<byte[]>();
		cmds.add(LorvevelOtaCmd.CMD_CHECK_BOOTCODE_VER);
		cmds.add(LorvevelOtaCmd.CMD_CHECK_CODE_AREA_ADDR);
		cmds.add(frame(LorvevelOtaCmd.CMD_ERASE_FLASH, areaAddr, ByteHelper.intToBytes(bin.length)));
		int step = Math.max(mMaxCmdLength - PROGRAM_HEADER, 1);
		for (int pos = 0; pos < bin.length; pos += step) {
			byte[] addr = ByteHelper.addLittleEndian(areaAddr, ByteHelper.intToBytes(pos));
			byte[] data = Arrays.copyOfRange(bin, pos, Math.min(pos + step, bin.length));
			cmds.add(frame(LorvevelOtaCmd.CMD_DATA_PROGRAM, addr, data));
		}
		cmds.add(new byte[] { LorvevelOtaCmd.CMD_CHANGE_WORKING_AREA, (byte) area });
		mBin = bin;
		mTargetArea = area;
		mProgrammed = 0;
		Log.d(TAG, "updateWorkingArea " + area + ": " + bin.length + " bytes in " + cmds.size() + " commands");
		start(cmds);
	}

	/**
	 * Makes the given area (1 or 2) the working area. Ignored while other commands are in flight.
	 */
	public synchronized void changeWorkingArea(int area) {
		if (mCmds != null) {
			Log.w(TAG, "changeWorkingArea: busy");
			return;
		}
		if (area != 1 && area != 2) {
			Log.w(TAG, "changeWorkingArea: no area " + area);
			return;
		}
		if (!mOtaEnabled) {
			listener().OnHandleOtaDisabled();
			return;
		}
		mBin = null;
		mTargetArea = area;
		List<byte[]> cmds = new ArrayList<byte[]>();
		cmds.add(new byte[] { LorvevelOtaCmd.CMD_CHANGE_WORKING_AREA, (byte) area });
		start(cmds);
	}

	/**
	 * Takes one notification of the OTA characteristic. A status answer updates the working-area
	 * status; any other answer must be the one to the command in flight, and lets the next command
	 * be written once it checks out.
	 */
	public void handleCharcChanged(byte[] data) {
		WriteCharcThread writer;
		CmdList cmds;
		int index;
		synchronized (this) {
			if (data == null || data.length < 2) {
				Log.w(TAG, "notify too short");
				return;
			}
			if (data[0] == LorvevelOtaCmd.CMD_READ_STATUS[0]) {
				parseStatus(data);
				return;
			}
			if (mCmds == null || data[0] != mCmds.cmd(mAcked)[0]) {
				Log.w(TAG, "unexpected notify: " + ByteHelper.toHex(data));
				return;
			}
			writer = mWriter;
			cmds = mCmds;
			index = mAcked++;
			if (!checkAnswer(cmds.cmd(index), data)) {
				// The writing thread is signalled once more with no command left, so it ends.
				cmds.mSize = mAcked;
				mCmds = null;
				mWriter = null;
			} else if (mAcked == mCmds.size()) {
				mCmds = null;
				mWriter = null;
			}
		}
		releaseWriter(writer, cmds, index);
	}

	/**
	 * Checks the answer to cmd and reports it; false stops the update.
	 */
	private boolean checkAnswer(byte[] cmd, byte[] data) {
		boolean ok = data[1] == ErrorCode.RES_SUCCESS;
		if (cmd[0] == LorvevelOtaCmd.CMD_CHECK_BOOTCODE_VER[0]) {
			if (!ok || data.length < 2 + FIELD_LENGTH
					|| !ByteHelper.compare(field(data, 2), field(mBin, BinAddrs.BIN_BOOTCODE_START_ADDR))) {
				Log.e(TAG, "bootcode not matching: " + ByteHelper.toHex(data));
				listener().OnHandleBootCodeNotMatching();
				return false;
			}
			return true;
		}
		if (cmd[0] == LorvevelOtaCmd.CMD_CHECK_CODE_AREA_ADDR[0]) {
			if (!ok || data.length < 2 + 2 * FIELD_LENGTH
					|| !ByteHelper.compare(field(data, 2), codeAreaAddr(mBin, 1))
					|| !ByteHelper.compare(field(data, 2 + FIELD_LENGTH), codeAreaAddr(mBin, 2))) {
				Log.e(TAG, "code area address not matching: " + ByteHelper.toHex(data));
				listener().OnHandleCodeAreaAddrNotMatching();
				return false;
			}
			return true;
		}
		if (!ok) {
			Log.e(TAG, "command refused: " + ByteHelper.toHex(cmd.length > PROGRAM_HEADER ? Arrays.copyOf(cmd, PROGRAM_HEADER) : cmd));
			listener().OnHandleOtaDisabled();
			return false;
		}
		if (cmd[0] == LorvevelOtaCmd.CMD_ERASE_FLASH) {
			listener().OnUpdateProgrammingProgress(0f);
		} else if (cmd[0] == LorvevelOtaCmd.CMD_DATA_PROGRAM) {
			mProgrammed += cmd.length - PROGRAM_HEADER;
			listener().OnUpdateProgrammingProgress((float) mProgrammed / mBin.length);
		} else if (cmd[0] == LorvevelOtaCmd.CMD_CHANGE_WORKING_AREA) {
			mWorkingArea = String.valueOf(mTargetArea);
			if (mBin != null) {
				if (mTargetArea == 1) {
					mArea1Stat = true;
				} else {
					mArea2Stat = true;
				}
			}
			listener().OnWorkingAreaChanged();
		}
		return true;
	}

	private void parseStatus(byte[] data) {
		if (data == null || data.length < 2 || data[0] != LorvevelOtaCmd.CMD_READ_STATUS[0]) {
			Log.w(TAG, "not a status: " + (data == null ? "null" : ByteHelper.toHex(data)));
			return;
		}
		mOtaEnabled = data[1] == ErrorCode.RES_SUCCESS;
		if (data.length < STATUS_LENGTH) {
			Log.w(TAG, "status too short: " + ByteHelper.toHex(data));
			return;
		}
		mWorkingArea = String.valueOf(data[2] & 0xFF);
		mArea1Rev = String.valueOf(ByteHelper.bytesToInt(field(data, 3)));
		mArea1Stat = data[7] != 0;
		mArea2Rev = String.valueOf(ByteHelper.bytesToInt(field(data, 8)));
		mArea2Stat = data[12] != 0;
	}

	private void start(List<byte[]> cmds) {
		mCmds = new CmdList(cmds);
		mAcked = 0;
		mWriter = new WriteCharcThread(mCmds, mLink);
		mWriter.setDaemon(true);
		mWriter.start();
	}

	/**
	 * Signals the writing thread that the answer to command index arrived, once it has written that
	 * command and waits. An answer delivered on the writing thread itself, inside its write, is
	 * signalled from a short-lived thread.
	 */
	private static void releaseWriter(final WriteCharcThread writer, final CmdList cmds, final int index) {
		if (Thread.currentThread() == writer) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					releaseWriter(writer, cmds, index);
				}
			}).start();
			return;
		}
		long deadline = System.nanoTime() + WRITER_WAIT_NANOS;
		while (writer.isAlive() && (cmds.mTaken < index || writer.getState() != Thread.State.WAITING)) {
			if (System.nanoTime() > deadline) {
				Log.w(TAG, "writer not waiting, signalled anyway");
				break;
			}
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		writer.notifyContinue();
	}

	private OnLorvevelEventListener listener() {
		return mLink.mOnLorvevelEventListener;
	}

	private byte[] loadFirmware() {
		if (mFirmwareData != null) {
			return mFirmwareData;
		}
		if (mOtaBinFileName == null) {
			return null;
		}
		File file = new File(mOtaBinFileName);
		if (!file.isAbsolute()) {
			file = new File(mLink.mCtx.getFilesDir(), mOtaBinFileName);
		}
		byte[] bin = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(bin);
			return bin;
		} catch (IOException e) {
			Log.e(TAG, "can't read " + file + ": " + e.getMessage());
			return null;
		}
	}

	/** The device address of code area 1 or 2 as the bin records it. */
	private static byte[] codeAreaAddr(byte[] bin, int area) {
		int at = area == 1 ? BinAddrs.BIN_CODE_AREA_1_ADDR : BinAddrs.BIN_CODE_AREA_2_ADDR;
		return ByteHelper.addLittleEndian(field(bin, at), ByteHelper.intToBytes(BinAddrs.getBinCodeAreraAddrOffset()));
	}

	private static byte[] field(byte[] data, int from) {
		return Arrays.copyOfRange(data, from, from + FIELD_LENGTH);
	}

	private static byte[] frame(byte opcode, byte[]... parts) {
		int length = 1;
		for (byte[] p : parts) {
			length += p.length;
		}
		byte[] cmd = new byte[length];
		cmd[0] = opcode;
		int pos = 1;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, cmd, pos, p.length);
			pos += p.length;
		}
		return cmd;
	}

	/**
	 * The list WriteCharcThread writes from; it notes the last command the thread took, so that an
	 * answer is signalled only after its command was written. The engine reads commands with cmd().
	 */
	private static class CmdList extends AbstractList<byte[]> {
		private final List<byte[]> mList;
		volatile int mTaken = -1;
		volatile int mSize;

		CmdList(List<byte[]> list) {
			mList = list;
			mSize = list.size();
		}

		@Override
		public byte[] get(int index) {
			mTaken = index;
			return mList.get(index);
		}

		byte[] cmd(int index) {
			return mList.get(index);
		}

		@Override
		public int size() {
			return mSize;
		}
	}
}

package com.lorvevel.btdlib.core;

import android.util.Log;

import com.lorvevel.btdlib.util.ByteHelper;

import java.util.List;

/**
 * Sends the commands in list order, one at a time; after each write it blocks until notifyContinue
 * is called, so one call is needed per command. The size is read before each command, so a list
 * that shrinks ends the thread.
 */
class WriteCharcThread extends Thread {

    private static final String Tag = "WriteCharcThead";
    private final List<byte[]> mCmds;
    private final LorvevelLink mLorvevelLink;
    private final Object mSignal = new Object();
    private int mPendingNotifies;

    public WriteCharcThread(List<byte[]> cmds, LorvevelLink lorvevelLink) {
        mCmds = cmds;
        mLorvevelLink = lorvevelLink;
    }

    @Override
    public void run() {
        for (int i = 0; i < mCmds.size(); i++) {
            byte[] cmd = mCmds.get(i);
            mLorvevelLink.writeOtaCharacteristic(cmd);
            Log.d(Tag, "cmd:" + ByteHelper.toHex(cmd));
            waitForNotify();
        }
    }

    private void waitForNotify() {
        synchronized (mSignal) {
            try {
                Log.d(Tag, "waiting");
                // An interrupt ends the wait the same as a notify, so run() goes on to the next
                // command.
                while (mPendingNotifies == 0) {
                    mSignal.wait();
                }
                mPendingNotifies--;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wakes the writing thread so it sends the next command.
     */
    public void notifyContinue() {
        synchronized (mSignal) {
            Log.d(Tag, "got notified");
            mPendingNotifies++;
            mSignal.notify();
        }
    }
}

/*
 * Bridges MeshLib's blocking vendor hooks to an asynchronous listener. Each confirm hook calls the
 * listener, then blocks its thread with no timeout on a lock. It waits until the matching
 * CloudConfirmCallback method sets the done flag and calls notifyAll. Results pass through
 * companion-object fields, so every instance shares one pending confirm and one pending check.
 * Locks are reentrant, so a listener that answers on the same thread sets the flag before the wait
 * loop starts and never blocks.
 */
package com.telbevan.sigmeshlib.cloud

import android.util.Log
import com.telink.sig.mesh.lib.MeshLib
import java.util.Arrays
import java.util.concurrent.atomic.AtomicInteger

class DefaultVendorHelper(private val listener: CloudConfirmListener) : MeshLib.VendorHelper,
    CloudConfirmCallback {

    private val TAG = "DefVendorHelper"

    companion object {

        private var confirmResultArray: ByteArray? = null
        private val confirmLock = Object()
        private val checkLock = Object()

        /**
         * Keeps its last value between checks; a null result leaves the previous value, which
         * starts at 0.
         */
        private var confirmKeyResult = AtomicInteger()

        private var confirmDone = false
        private var checkDone = false
    }

    /**
     * Returns 0 without using pid or mac.
     */
    override fun setProvCloudParams(pid: ByteArray, mac: ByteArray): Int {
        return 0
    }

    override fun setProvCloudConfirm(
        confirm: ByteArray,
        confirmKey: ByteArray,
        proRandom: ByteArray
    ): Int {
        Log.d(TAG, "setProvCloudConfirm")
        synchronized(confirmLock) {
            confirmDone = false
            listener.onProvCloudConfirm(confirm, confirmKey, proRandom)
            try {
                Log.d(TAG, "setProvCloudConfirm wait")
                // The loop keeps waiting through spurious wakeups until confirmDone is really
                // true.
                while (!confirmDone) {
                    confirmLock.wait()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        confirmResultArray?.let {
            Log.d(
                TAG,
                "setProvCloudConfirm confirmResult:" + Arrays.toString(it.map { byte -> byte.toInt().and(0xff).toString(16) }
                    .toTypedArray())
            )
        }

        // Copies the first 16 bytes of the result into the caller's confirm array in place and
        // returns 1. Both arrays need at least 16 bytes. The result is cleared so a stale answer
        // is never reused.
        confirmResultArray?.apply {
            System.arraycopy(this, 0, confirm, 0, 16)
            confirmResultArray = null
            return 1
        }

        return 0
    }

    override fun cloudDevConfirmCheck(
        confirmKey: ByteArray,
        devRandom: ByteArray,
        devConfirm: ByteArray
    ): Int {
        Log.d(TAG, "cloudDevConfirmCheck")
        synchronized(checkLock) {
            checkDone = false
            listener.onCloudDevConfirmCheck(confirmKey, devRandom, devConfirm)
            try {
                Log.d(TAG, "cloudDevConfirmCheck wait")
                // Same wait pattern as the confirm hook; the returned value comes from
                // confirmKeyResult after the lock is left.
                while (!checkDone) {
                    checkLock.wait()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Log.d(TAG, "cloudDevConfirmCheck checkResult:${confirmKeyResult.get()}")
        return confirmKeyResult.get()
    }

    override fun gattProvisionNetInfoCallback() {
        Log.d(TAG, "gattProvisionNetInfoCallback ")
        // Forwarded without waiting for any answer.
        listener.onGattProvisionNetInfoCallback()
    }

    override fun onProvCloudConfirmResult(confirm: ByteArray?) {
        Log.d(TAG, "onProvCloudConfirmResult ")
        // Stored before the lock is taken; the waiting hook reads it only after it wakes and
        // leaves the lock.
        confirmResultArray = confirm
        synchronized(confirmLock) {
            Log.d(TAG, "onProvCloudConfirmResult notify")
            confirmDone = true
            confirmLock.notifyAll()
        }
    }

    override fun onCloudDevConfirmCheckResult(confirmKey: ByteArray?, result: Int?) {
        Log.d(TAG, "onCloudDevConfirmCheckResult ")
        result?.apply {
            confirmKeyResult.set(this)
        }
        synchronized(checkLock) {
            Log.d(TAG, "onCloudDevConfirmCheckResult notify")
            checkDone = true
            checkLock.notifyAll()
        }
    }
}

/*
 * Writes debug lines to the Android log under the tag "Ixvalia", only when LoggingEnabled is set.
 * Each line is prefixed with a relative thread id and the native heap use.
 */
package Ixvalia;

import android.os.Debug;
import android.util.Log;

// ========================================
// Main Logging Function
// ========================================

class MandLog {

	// Debug Logging switch
	static public boolean LoggingEnabled = false;

	public static int LowestTID = 100000; // lowest thread id seen, used to print relative ids

	public static void dbgmsg(String Output) {
		if(LoggingEnabled) {
			// Dividing by 1048576 gives whole megabytes, truncated.
			long HeapSize = Debug.getNativeHeapSize() / 1048576L;
			long UsedSize = Debug.getNativeHeapAllocatedSize() / 1048576L;
			int TID = android.os.Process.myTid();
			// The lowest id seen becomes the base: if 5321 is seen first it prints {0}, and 5330
			// later prints {9}.
			if(TID < LowestTID)
				LowestTID = TID;
			Log.v("Ixvalia", "{" + (TID - LowestTID) + "} " + UsedSize + "/" + HeapSize + "mb : " + Output);
		}
    }
}

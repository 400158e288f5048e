package Ixvalia;

import android.os.Debug;
import android.util.Log;

// ========================================
// Main Logging Function
// ========================================

class MandLog {

	// Debug Logging switch
	static public boolean LoggingEnabled = false;

	public static int LowestPID = 100000; // lowest thread id seen, used to print relative ids

	public static void dbgmsg(String Output) {
		if(LoggingEnabled) {
			long HeapSize = Debug.getNativeHeapSize() / 1048576L;
			long UsedSize = Debug.getNativeHeapAllocatedSize() / 1048576L;
			int PID = android.os.Process.myTid();
			if(PID < LowestPID)
				LowestPID = PID;
			Log.v("Ixvalia", "{" + (PID - LowestPID) + "} " + UsedSize + "/" + HeapSize + "mb : " + Output);
		}
    }
}

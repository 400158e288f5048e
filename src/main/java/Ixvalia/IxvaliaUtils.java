/*
 * Keeps the context from the latest initUtils call in a static field, shared by every instance.
 */
package Ixvalia;

import android.content.Context;

// ========================================
// Utilities for the game, keeping the context
// ========================================

public class IxvaliaUtils {

	private static Context mContext = null;

	public void initUtils(Context theContext) {
		mContext = theContext;
	}
}

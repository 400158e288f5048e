/*
 * Forwards touch MotionEvents to native finger callbacks keyed by pointer ID, with coordinates
 * cast to whole pixels. Down and pointer-down go to FingerHold, up and pointer-up to
 * FingerRelease, and move to FingerMoved for every active pointer. Down and up events report only
 * the finger whose index is encoded in the action.
 */
package Ixvalia;

import android.view.MotionEvent;

// // // // // // // // // // //
// Class for Handling Touches Sent From Input System
// // // // // // // // // // //

class IxvaliaMultiTouch
{
	// // // // // // // // // //
	// Fires On Touch Input
	// // // // // // // // // //

	public boolean onTouchEvent( MotionEvent event) 
	{
		// get action
		final int action = event.getAction();

		// get the event code
		final int actionCode = action & MotionEvent.ACTION_MASK;

		// get the index of the finger pressed or released
		final int actionPointer = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		// process each finger's event
		for( int i = 0; i < event.getPointerCount(); i++ )
		{
			switch( actionCode )
			{
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_DOWN: 
		
					// The action's pointer index selects the finger that changed. For example, a
					// second finger landing gives ACTION_POINTER_DOWN with index 1, so only i == 1
					// calls FingerHold.
					if( actionPointer == i )
						FingerHold( event.getPointerId( i ), (int)event.getX(i), (int)event.getY(i) );
					 break;

				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_UP: 
		
					if( actionPointer == i ) 
					{
						FingerRelease( event.getPointerId( i ), (int)event.getX(i), (int)event.getY(i) );
						// Returning true here ends the loop at the released finger. Every other
						// path falls through to return false.
						return true;
					}
					break;
	
				case MotionEvent.ACTION_MOVE:
	
					// A move event carries every pointer, so each finger's current position is
					// reported on every move.
					FingerMoved( event.getPointerId( i ), (int)event.getX(i), (int)event.getY(i) );
					break;

				case MotionEvent.ACTION_CANCEL:
	
					MandLog.dbgmsg("ACTION_CANCEL");
					break;
				
				case MotionEvent.ACTION_OUTSIDE:
	
					MandLog.dbgmsg("ACTION_OUTSIDE");
					break;

				default:

					MandLog.dbgmsg("ACTION UNEXPECTED: "+actionCode);
					break;
			}
		}

		return false;
	}

	// // // // // // // // // //
	// Native Calls
	// // // // // // // // // //

	private static native void FingerHold( int id, float x, float y);
	private static native void FingerRelease( int id, float x, float y);
	private static native void FingerMoved( int id, float x, float y);
}

/*
 * Turns rotation-vector sensor readings into two tilt values and passes them to native
 * SensorChanged. onResume registers this listener at game rate and onPause unregisters it. Each
 * event in between goes through a rotation matrix to orientation angles: roll becomes X and
 * negated pitch becomes Y, with the axes swapped for a 90-degree display rotation. Both values are
 * then scaled so that a quarter turn reads as 1. The statically stored context is used on every
 * event to read the current display rotation.
 */
package Ixvalia;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

// // // // // // // // // // //
// Class for Handling Rotation Sensor Input
// // // // // // // // // // //

class IxvaliaMotion implements SensorEventListener
{
	// Private Variables
	private static Context mContext;
	/**
	 * getOrientation writes azimuth, pitch and roll, in radians, into the first three entries.
	 */
	private float[] orientationVals = new float[4];
	/**
	 * Sixteen entries make getRotationMatrixFromVector fill a 4x4 matrix, a size getOrientation
	 * also accepts.
	 */
	private float[] mRotationMatrix = new float[16];
	private float LastX = 10000.0f;
	private float LastY = 10000.0f;
	private final SensorManager mSensorManager;
	private final Sensor mRotationSensor;

	// Main Class, Takes The Context
	public IxvaliaMotion(Context context) 
	{
		// save context
		mContext = context;

		// Initialize sensor stuff
		mSensorManager = (SensorManager)context.getSystemService( Context.SENSOR_SERVICE);
		// getDefaultSensor returns null when the device has no rotation-vector sensor.
		mRotationSensor = mSensorManager.getDefaultSensor( Sensor.TYPE_ROTATION_VECTOR);
	}

	public void onSensorChanged(SensorEvent event)
	{
		// Only grab rotation vector events
		if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) return;

		SensorManager.getRotationMatrixFromVector( mRotationMatrix, event.values);
		SensorManager.getOrientation( mRotationMatrix, orientationVals);

		// Index 2 is roll and index 1 is pitch. Pitch is negated so that tilting the top edge away
		// reads as positive Y.
		float X = orientationVals[2];
		float Y = -orientationVals[1];

		// correct for screen orientation change
		int screenRotation = ((WindowManager)mContext.getSystemService( Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		// Any rotation other than 90 degrees leaves X and Y unchanged, because 180 has no case.
		switch (screenRotation)
		{
			case Surface.ROTATION_0:

				MandLog.dbgmsg("Rot 0");
			
				// no change
				break;

			// For example, (X, Y) = (0.3, 0.5) becomes (0.5, -0.3), so tilt follows the rotated
			// screen's axes.
			case Surface.ROTATION_90:

				float TempX = X;
				X = Y;
				Y = -TempX;
				break;

			case Surface.ROTATION_270:

				MandLog.dbgmsg("Rot 270");
			
				// no change
				break;
		}

		// fix float range
		X = X/1.5708f;
		// Dividing by about pi/2 maps ±90 degrees to ±1. A roll of 0.7854 rad gives X = 0.5.
		Y = Y/1.5708f;

		SensorChanged( X, Y);
	}

	protected void onResume() 
	{
		// Register for events.
		MandLog.dbgmsg( "IxvaliaMotion : onResume()");
		// SENSOR_DELAY_GAME gives a faster update rate than the UI default.
		mSensorManager.registerListener( this, mRotationSensor, SensorManager.SENSOR_DELAY_GAME); 
	}

	protected void onPause()
	{
		// Unregister from SensorManager
		MandLog.dbgmsg( "IxvaliaMotion : onPause()");
		// Removes this listener from every sensor, so no events arrive while paused.
		mSensorManager.unregisterListener( this);
	}

	/**
	 * Accuracy changes are only logged and do not affect the values sent to native code.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		switch( accuracy)
		{
			case SensorManager.SENSOR_STATUS_ACCURACY_LOW: 
				MandLog.dbgmsg("IxvaliaMotion : onAccuracyChanged() - SENSOR_STATUS_ACCURACY_LOW");
				break;
	
			case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM: 
				MandLog.dbgmsg("IxvaliaMotion : onAccuracyChanged() - SENSOR_STATUS_ACCURACY_MEDIUM");
				break;
	
			case SensorManager.SENSOR_STATUS_ACCURACY_HIGH: 
				MandLog.dbgmsg("IxvaliaMotion : onAccuracyChanged() - ACCURACY_HIGH");
				break;

			default:
				MandLog.dbgmsg("IxvaliaMotion : onAccuracyChanged() - UNKNOWN");
		}	
	}

	// // // // // // // // // //
	// Native Calls
	// // // // // // // // // // //

	private static native void SensorChanged(float X, float Y);
}

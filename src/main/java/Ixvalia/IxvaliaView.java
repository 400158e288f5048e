/*
 * A GL surface view that draws through its own IxvaliaRenderer and hands every touch event to its
 * IxvaliaMultiTouch, returning that handler's answer.
 */
package Ixvalia;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

// // // // // // // // // // //
// GL View: renders through IxvaliaRenderer, touches go to IxvaliaMultiTouch
// // // // // // // // // // //

class IxvaliaView extends GLSurfaceView
{
	final IxvaliaRenderer mRenderer;
	private final IxvaliaMultiTouch mMultiTouch = new IxvaliaMultiTouch();

	public IxvaliaView( Context context, int GLVersion)
	{
		super( context);
		// The client version must be set before setRenderer starts the GL thread.
		setEGLContextClientVersion( GLVersion);
		mRenderer = new IxvaliaRenderer( context);
		setRenderer( mRenderer);
	}

	@Override
	public boolean onTouchEvent( MotionEvent event)
	{
		return mMultiTouch.onTouchEvent( event);
	}
}

package Ixvalia;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.opengl.GLSurfaceView;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// // // // // // // // // // //
// "Renderer" Class for Interfacing with Ixvalia Core
// // // // // // // // // // //

class IxvaliaRenderer implements GLSurfaceView.Renderer
{
	// // // // // // // // // //
	// Private Variables
	// // // // // // // // // //
	
	private Boolean InitializedIxvalia;
	private Context mContext;
	private Boolean FirstRun = true;
	private Boolean NeedsFullInit;
	private long DelayAfterResume = 0;
	private int remember_width = 0;
	private int remember_height = 0;
	private int remember_dpi = 0;


	// // // // // // // // // //
	// Native Calls
	// // // // // // // // // //

	private static native void nativeSetOffset(int offset, int length);
	private static native void nativeSetApkPath(String sPath);
	private static native void nativeSetStoragePath(String sPath);
	private static native void nativeInit();
	private static native void nativeDone();
	private static native void nativeContextRestarted();
	private static native void nativeResize( int w, int h);
	private static native void nativeRender();
	private static native void nativeSetNativeScreenSize( int w, int h, int DPI);

	// // // // // // // // // //
	// Class Constructor
	// // // // // // // // // //
	public IxvaliaRenderer( Context context) 
	{
		mContext = context;
		InitializedIxvalia = false;
        NeedsFullInit = true;
	}

	// // // // // // // // // //
	// Surface (Screen) Created Event
	// // // // // // // // // //
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		// Start Core Here
		MandLog.dbgmsg("IxvaliaRenderer:onSurfaceCreated()");
		// openFd only works for assets stored uncompressed in the APK. Otherwise it throws
		// IOException, which is turned into a RuntimeException below.
		try
		{
			// Init OpenGL
			gl.glClearColor(0, 0, 0, 0);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			// locate game directory
			File path = Environment.getExternalStorageDirectory();
			nativeSetStoragePath( path.getAbsolutePath());

			// locate the file location
            AssetFileDescriptor fd = mContext.getAssets().openFd("gamedata.png");
            
            // get the offset
            int Offset = (int)fd.getStartOffset();
			// Offset and length locate the data inside the APK file. Native code reads it directly
			// from the sourceDir path, so the descriptor can be closed once they are taken.
			int Length = (int)fd.getLength();
			
            // close the file
            fd.close();

			// locate the right APK
            String apkFilePath = mContext.getApplicationInfo().sourceDir;

			nativeSetOffset( Offset, Length);
			nativeSetApkPath( apkFilePath);
			// Runs on every surface creation, because each new surface comes with a new GL
			// context.
			nativeContextRestarted( );
			
			// delayed code
			DelayAfterResume = 10;
		}
		catch ( IOException e) 
		{
			e.printStackTrace( );
			throw new RuntimeException( "Unable to locate assets, aborting..." );
		}
	}

	// // // // // // // // // //
	// Surface (Screen) Changed Event
	// // // // // // // // // //
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		MandLog.dbgmsg("IxvaliaRenderer:onSurfaceChanged("+w+", "+h+") DPI = "+IxvaliaApp.getDpi());

		// send the resolution of the handheld
		nativeSetNativeScreenSize(w,h,IxvaliaApp.getDpi());

		// The screen size is sent before nativeInit. Full init runs only on the first surface
		// change for this renderer, while resize runs every time.
		if( NeedsFullInit)
			nativeInit();
		
		// tell core the current resolution
		nativeResize( w, h);

		IxvaliaApp.myHandler.sendEmptyMessage(IxvaliaApp.GO_FULLSCREEN);
		NeedsFullInit = false;
		
		// only raise these flags if the resolution changes
		if(remember_width == w && remember_height == h && remember_dpi == IxvaliaApp.getDpi()){
			
			// The first call always gets past this check, because remember_width starts at 0 and a
			// real width does not.
			MandLog.dbgmsg("dont refresh ads -- same screen size as before.");
			return;
		}
		
		// no ad refresh on the first surface call
		if(0 != remember_width){

			MandLog.dbgmsg("dont refresh ads -- this is the first surface call.");
			
			// Sent only when the size or DPI changed and an earlier size was recorded, so never on
			// the first call.
			IxvaliaApp.myHandler.sendEmptyMessage(IxvaliaApp.SCREEN_CHANGED);
		}
			
		remember_width = w;
		remember_height = h;
		remember_dpi = IxvaliaApp.getDpi();
		MandLog.dbgmsg("nativeIntCompleted");
	}

	// // // // // // // // // //
	// Rendering Loop
	// // // // // // // // // //
	public void onDrawFrame(GL10 gl) 
	{
		// After each surface creation, DelayAfterResume counts 10 frames. On the first run all 10
		// frames are skipped. On later runs 7 are skipped, the last 3 render (counter 2, 1, 0),
		// and CLOSE_PROGRESS is sent on the final one.
		if(DelayAfterResume > 0)
		{
			--DelayAfterResume;

			if(FirstRun == false)
			{
				// render only the last few delay frames
				if(DelayAfterResume < 3)
				{
					nativeRender();
				}
				
				// delay is over, notify the app
				if(DelayAfterResume < 1)
					IxvaliaApp.myHandler.sendEmptyMessage(IxvaliaApp.CLOSE_PROGRESS);
			}
			else
			{
				// on the first run, wait out the delay without rendering
				if(DelayAfterResume < 1)
					FirstRun = false;
			}
		}
		else
		{
			// do normal rendering here.
			nativeRender();
		}
	}
}

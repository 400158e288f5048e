package Ixvalia;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

// // // // // // // // // // //
// Class for Handling Sounds ( Android Effects )
// // // // // // // // // // //

public class IxvaliaSound
{
	// Private Data Members
	private static SoundPool mSoundPool;
	/**
	 * Maps SoundID to the sample ID returned by SoundPool.load.
	 */
	private static HashMap<Integer, Integer> mSoundPoolMap;
	private static AudioManager mAudioManager;
	private static Context mContext;

	private static AssetManager AssetList;
	
	// Public Data Members
	public static final int DEFAULT_STREAM_TYPE = AudioManager.STREAM_RING;
	public static final int GAME_STREAM_TYPE = AudioManager.STREAM_MUSIC;
	/**
	 * Holds the last stream ID per SoundID; 0 means no stream. SoundIDs of 128 or more fall
	 * outside the array in play, pause and resume.
	 */
	public static int streamData[];

	// // // // // // // // // //
	// Initializes Sounds System
	// // // // // // // // // //
	public void initSounds ( Context theContext )
	{
		MandLog.dbgmsg("IxvaliaSound:initSounds: Initializing Ixvalia Sound System");

		// Sound Pool Setup
		mContext = theContext;
		// At most 8 sounds play at once.
		mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);

		AssetList = mContext.getAssets();

		// setup stream data
		streamData = new int[128];
		for( int i = 0; i < streamData.length; i++)
			streamData[i] = 0; // initialize
	}

	// // // // // // // // // //
	// Adds a sound to the SoundPool from Android Raw Folder in Resources
	// // // // // // // // // //
	public void addSound ( int Index, int SoundID )
	{
		// SoundID is the raw resource loaded; Index is the key the game plays it by.
		MandLog.dbgmsg("IxvaliaSound:addSound: Adding Raw Android Index "+Index+" To SoundID "+SoundID);
		mSoundPoolMap.put( Index, mSoundPool.load( mContext, SoundID, 1 ));
	}
	
	// // // // // // // // // //
	// Adds a sound to the SoundPool from Assets Folder
	// // // // // // // // // //
	public void loadSoundFile( String filename, int SoundID )
	{
		try
		{
			// On failure the error is logged and the map is left unchanged.
			AssetFileDescriptor fd = AssetList.openFd( filename);
			mSoundPoolMap.put( SoundID, mSoundPool.load(fd, 1 ));
			fd.close();
		}
		catch( IOException e)
		{
			MandLog.dbgmsg("IxvaliaSound: ** ERROR ** loadSoundFile: An Exception Was Thrown Trying To Load '"+filename+"' Into SoundID "+SoundID);
		}
	}

	// // // // // // // // // //
	// Plays a sound from the SoundPool
	// true = sound was played, false = no sound for specified SoundID
	// // // // // // // // // //
	public boolean playSound ( int index )
	{
		boolean played = false;

		// Check If There Is A Sound
		if( mSoundPoolMap.get( index ) != null ) {

			int streamVolume = mAudioManager.getStreamVolume( GAME_STREAM_TYPE);

			// Playing the same index again replaces the stored stream ID, so only the newest
			// instance can be paused or resumed.
			streamData[index] = mSoundPool.play(mSoundPoolMap.get( index ), streamVolume, streamVolume, 0, 0, 1);

			// The Sound Was Play.
			played = true;
		}
		else
		{
			MandLog.dbgmsg("IxvaliaSound:playSound: Currently No Sound Loaded For SoundID "+index);
		}

		return played;
	}

	public void pauseSound( int index)
	{
		if( streamData[index] > 0) mSoundPool.pause(streamData[index]);
	}

	public void resumeSound( int index)
	{
		if( streamData[index] > 0) mSoundPool.resume(streamData[index]);
	}

	public void pauseAllSounds(int dummy)
	{
		MandLog.dbgmsg("IxvaliaSound:pauseAllSounds: Pausing All System sounds");
		// Walks all 128 slots; slots holding 0 are skipped by pauseSound.
		for( int i = 0; i < streamData.length; i++)
			pauseSound( i);
	}

	public void resumeAllSounds(int dummy)
	{
		MandLog.dbgmsg("IxvaliaSound:resumeAllSounds: Resuming All System sounds");
		for( int i = 0; i < streamData.length; i++)
			resumeSound( i);
	}

	// // // // // // // // // //
	// Plays a sound from the SoundPool ( Loop )
	// // // // // // // // // //

	public void playLoopedSound ( int index )
	{
		int streamVolume = mAudioManager.getStreamVolume( GAME_STREAM_TYPE);

		// A loop value of -1 repeats the sound until its stream is paused or stopped.
		if( mSoundPoolMap.get( index ) != null)
			streamData[index] = mSoundPool.play(mSoundPoolMap.get( index ), streamVolume, streamVolume, 0, -1, 1);
	}
}

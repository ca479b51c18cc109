/*
 * Plays sound effects from one SoundPool kept in static fields. init must run first, because it
 * creates the pool, the key map and the AudioManager; until then loadSounds and play just return.
 * loadSounds maps keys 1 to 7 to pool ids, play plays a key at the music volume, and release frees
 * the pool.
 */
package com.welmelor.matchpairs;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public final class SoundManager {
	//static properties for the sound pool needed to play the effects
	private static SoundPool soundPool;
	private static HashMap<Integer, Integer> soundIds;
	private static AudioManager audioManager;
	private static Context context = null;
	private static boolean enabled;
	private static SoundManager instance = null;

	
	/* ================================ Interface ================================ */

	public static boolean hasInstance(){
		return (instance!=null);
	}

	/**
	 * Sound is enabled only here, so the static flag stays false and play stays silent until
	 * getInstance first builds the instance.
	 */
	private SoundManager(){
		enabled = true;
	}
	
	public static synchronized SoundManager getInstance(){
		if (instance == null){
			instance = new SoundManager();
		}

		return instance;
	}

	public static void init(Context currentContext){
		context = currentContext;
		soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<Integer, Integer>();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static void loadSounds(){
		if(soundPool == null || soundIds == null){
			return;
		}
		soundIds.put(1, soundPool.load(context, R.raw.applause, 1));
		soundIds.put(2, soundPool.load(context, R.raw.coins, 1));
		soundIds.put(3, soundPool.load(context, R.raw.card01, 1)); //different random cards to play
		soundIds.put(4, soundPool.load(context, R.raw.card02, 1));
		soundIds.put(5, soundPool.load(context, R.raw.card03, 1));
		soundIds.put(6, soundPool.load(context, R.raw.card04, 1));
		soundIds.put(7, soundPool.load(context, R.raw.lost, 1));
	}

   	public static void play(int soundId){
   		if(soundPool == null || soundIds == null || !enabled){
   			return;
   		}

   		//get current active audio stream volume
   		float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
   		// Dividing by the maximum gives the 0 to 1 volume SoundPool expects, e.g. level 9 of 15
   		// plays at 0.6.
   		streamVolume = streamVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
   		//play the loaded sound
   		soundPool.play(soundIds.get(soundId), streamVolume, streamVolume, 1, 0, 1f);
   	}

   	public static void release(){
   		if(soundPool == null || soundIds == null){
   			return;
   		}
   		// Nulling the pool makes play and loadSounds return early, and clearing instance lets
   		// getInstance build a new one.
   		soundPool.release();
   		soundPool = null;
   		soundIds.clear();
   		instance = null;
   	}
}

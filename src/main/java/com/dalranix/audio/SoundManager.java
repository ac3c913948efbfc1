/*
 * Plays short sound effects from a SoundPool and one looping background track, sharing one
 * instance across callers. init must run first: it stores the Context and builds a pool of up to
 * four streams plus the name-to-id map that loadSound fills and the play methods read. The mute
 * flag gates music and playEffect, while playEffectImmediately plays regardless of it.
 */
package com.dalranix.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

public final class SoundManager {
	private static SoundManager _instance= null;
	private boolean muteMusic = false;
	private float volume = 0.6F;
	
	private SoundPool soundPool = null;
	private HashMap soundIds = null;
	private MediaPlayer musicPlayer = null;
	
	private Context context = null;
	/**
	 * Resource id of the track held by musicPlayer; 0 means none has been started since creation
	 * or release.
	 */
	private int currentMusic = 0;
	
	private SoundManager(){	
		
	}

	public static SoundManager getInstance()
	{
		if (_instance == null) {
			_instance = new SoundManager();
		}
		return _instance;
	}
	
	private void playLoaded(String name){
		// The id stored by loadSound is unboxed from the map and played at the same volume on both
		// sides, priority 1, no loop (0) and normal rate 1.0.
		soundPool.play((Integer) soundIds.get(name), volume, volume, 1, 0, 1.0F);
	}
	
	public final void setVolume(float volume) {
		// The given level is scaled down by 7, so 3.5 becomes 0.5 and only 7 reaches full volume
		// 1.0.
		this.volume = volume / 7;
	}

	public final void playMusic(int music){
		// Asking for the track already held is a no-op, so the music keeps playing instead of
		// restarting.
		if (!muteMusic && (currentMusic != music)) {
			if (musicPlayer != null) {
				Log.e(null, "playBackGroundMusic() mediaPlayer release");
				musicPlayer.release();
			}
			// create() makes a new player that replaces the released one held in the field.
			musicPlayer = MediaPlayer.create(context, music);
			musicPlayer.setLooping(true);
			musicPlayer.start();
			currentMusic = music;
		}
	}
	public final void init(Context context){
		this.context = context;
        soundPool = new SoundPool(4,
       		 	 			  AudioManager.STREAM_MUSIC,
       		 	 			  0);
        soundIds = new HashMap();
	}
	public final void playEffect(String name) {
		if(!muteMusic){
			playLoaded(name);
		}
	}
	
	public final void loadSound(String name, int sourceResource) {
		soundIds.put(name, soundPool.load(context, sourceResource, 1));	
	}
	
	public final void setMusicEnabled(boolean muted, int musicId) {
		muteMusic = muted;
		if (muteMusic) {
			if (musicPlayer!=null && musicPlayer.isPlaying()) {
				musicPlayer.stop();
			}
		} else {
			// Resuming the same track: stop() left the player stopped, so it must be prepared
			// again before start().
			if (musicPlayer != null && currentMusic == musicId) {
				if (!musicPlayer.isPlaying()) {
					try {
						musicPlayer.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					musicPlayer.start();
				}
			} else {
				// A different track, or no player yet, gets a fresh player through playMusic.
				playMusic(musicId);
			}
		}
	}
	
	public final void playEffectImmediately(String name) {
		playLoaded(name);
	}
	
	public final boolean isMuted() {
		return muteMusic;
	}
	
	/**
	 * After release, init must run again before any sound is played; the next playMusic starts
	 * its track anew.
	 */
	public final void release(){
		if(soundPool!=null){
			soundPool.release();
		}
		if(soundIds!=null){
			soundIds.clear();
		}
		if(musicPlayer!=null){
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
		currentMusic = 0;
	}
}

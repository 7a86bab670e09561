package com.alvoria.sdk.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.util.SparseIntArray;

/**
 * Short sounds in a SoundPool, each under a slot id the caller picks, plus one MediaPlayer for
 * music.
 */
public class SoundManager {
	private final Context mContext;
	private SoundPool mSoundPool;
	private SoundPool.OnLoadCompleteListener mLoadCompleteListener;
	private final SparseIntArray mSounds = new SparseIntArray();
	private final SparseIntArray mStreams = new SparseIntArray();
	private MediaPlayer mMediaPlayer;

	public SoundManager(Context context) {
		mContext = context;
		mSoundPool = createPool();
	}

	private SoundPool createPool() {
		SoundPool pool = new SoundPool.Builder().setMaxStreams(8)
				.setAudioAttributes(new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
				.build();
		pool.setOnLoadCompleteListener(mLoadCompleteListener);
		return pool;
	}

	/**
	 * Loads the raw sound into the slot, replacing what the slot held, and returns the slot id.
	 */
	public int loadSfx(int rawRes, int slotId) {
		unLoadSfx(slotId);
		mSounds.put(slotId, mSoundPool.load(mContext, rawRes, 1));
		return slotId;
	}

	/**
	 * loop is SoundPool's: 0 plays once, -1 repeats until stopped.
	 */
	public void play(int slotId, int loop) {
		int soundId = mSounds.get(slotId);
		if (soundId != 0) {
			mStreams.put(slotId, mSoundPool.play(soundId, 1f, 1f, 1, loop, 1f));
		}
	}

	public void stop(int slotId) {
		int streamId = mStreams.get(slotId);
		if (streamId != 0) {
			mSoundPool.stop(streamId);
			mStreams.delete(slotId);
		}
	}

	public void unLoadSfx(int slotId) {
		int soundId = mSounds.get(slotId);
		if (soundId != 0) {
			stop(slotId);
			mSoundPool.unload(soundId);
			mSounds.delete(slotId);
		}
	}

	/**
	 * Drops every loaded sound and starts with an empty pool.
	 */
	public void resetPool() {
		mSoundPool.release();
		mSounds.clear();
		mStreams.clear();
		mSoundPool = createPool();
	}

	public void setLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
		mLoadCompleteListener = listener;
		mSoundPool.setOnLoadCompleteListener(listener);
	}

	/**
	 * Replaces the music with a raw resource. It starts playing once prepared, then the
	 * listener hears it.
	 */
	public void createMusic(Context ctx, int resId, MediaPlayer.OnPreparedListener plistener,
			MediaPlayer.OnCompletionListener mcListener) {
		try {
			AssetFileDescriptor afd = ctx.getResources().openRawResourceFd(resId);
			MediaPlayer mp = newPlayer(plistener, mcListener);
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mp.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			stopMediaPlayer();
		}
	}

	/**
	 * Like createMusic, from a URI (a file or a stream URL).
	 */
	public void createMusicAsync(Context ctx, String uri, MediaPlayer.OnPreparedListener plistener,
			MediaPlayer.OnCompletionListener mcListener) {
		try {
			MediaPlayer mp = newPlayer(plistener, mcListener);
			mp.setDataSource(ctx, Uri.parse(uri));
			mp.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			stopMediaPlayer();
		}
	}

	private MediaPlayer newPlayer(final MediaPlayer.OnPreparedListener plistener,
			MediaPlayer.OnCompletionListener mcListener) {
		stopMediaPlayer();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				if (plistener != null) {
					plistener.onPrepared(mp);
				}
			}
		});
		mMediaPlayer.setOnCompletionListener(mcListener);
		return mMediaPlayer;
	}

	public void stopMediaPlayer() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				// never prepared: nothing is playing
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public void release() {
		stopMediaPlayer();
		mSoundPool.release();
		mSounds.clear();
		mStreams.clear();
	}
}

/*
 * Plays one audio source at a time with a MediaPlayer, driven by broadcasts that InnerReceiver
 * turns into play, pause, stop, seek and shutdown calls. The receiver, the player listeners and a
 * worker thread share the flags isPause, currentPath, totalDuration, startMills, isFromAnaly and
 * currentPercent. The listeners broadcast state changes: playing (with the duration), finished,
 * and buffering percent. The worker broadcasts the playback position every second while playing
 * and otherwise waits on its own monitor until notified. A PLAY broadcast carrying a path must
 * come first; until then play returns early and seekTo has nothing to act on.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.solvito.newer.tiku.tools.GlobalConsts;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class MusicPlayService extends Service {
	private MediaPlayer player;
	private InnerReceiver receiver;
	/**
	 * Keeps the worker thread alive; only onDestroy clears it.
	 */
	private boolean isLooper;
	private Thread workThread;
	/**
	 * Gates the progress broadcasts; cleared on ACTION_STOP_SERVICE and in onDestroy.
	 */
	private boolean needUpdate;
	private boolean isPause;
	/**
	 * Last buffering percent from 0 to 100, reset to 0 whenever a new source is loaded; seekTo
	 * uses it as its limit.
	 */
	private int currentPercent = 0;
	private String currentPath = "";
	private int totalDuration = 0;
	/**
	 * When set, playback starts at startMills, and totalDuration comes from the PLAY intent
	 * instead of the player.
	 */
	private boolean isFromAnaly = false;
	private int startMills = 0;

	/**
	 * Resumes only when paused and not given new media. Every other case resets the player and
	 * reloads currentPath from the start. For example, isPause false with newmedia false reloads
	 * the same path.
	 */
	public void play(boolean newmedia) {
		if (!(isPause && !newmedia)) {
			try {
				player.reset();
				if(currentPath.equals(""))
				{
					// With no path set, play returns with the player reset, without clearing
					// isPause or waking the worker.
					return;
				}
				currentPercent = 0;
				player.setDataSource(currentPath);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Paths containing "http:" or "https:" start later in onPrepared. Other paths are
				// prepared and started here synchronously.
				if(currentPath.contains("http:") || currentPath.contains("https:"))
				{
					player.prepareAsync();
				}
				else
				{
					player.prepare();
					player.start();
				}
			} catch (Exception e) {
				// A failing setDataSource or prepare is only printed. The worker is still
				// notified, finds nothing playing and waits again.
				e.printStackTrace();
			}
		} else {
			player.start();
		}
		isPause = false;
		// The worker waits on itself, so holding the workThread monitor here is what lets notify
		// wake it.
		synchronized (workThread) {
			try {
				workThread.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void pause() {
		// Pausing while nothing is playing, including while an async prepare is pending, changes
		// nothing.
		if (player.isPlaying()) {
			player.pause();
			isPause = true;
		}
	}

	public void stop() {
		// Clears isPause, so a later play without new media reloads the source instead of
		// resuming. The worker stops reporting because isPlaying turns false.
		player.stop();
		isPause = false;
	}

	public void seekTo(int position) {
		// Example: totalDuration 60000 and currentPercent 50 give 30000, so a seek to 40000 is
		// ignored. From analysis, startMills is added before the percentage is applied.
		int bufferedDuration = this.totalDuration * currentPercent/100;
		int duration = this.totalDuration;
		if(isFromAnaly)
		{
			bufferedDuration = (this.totalDuration + startMills) * currentPercent/100;
			duration = this.totalDuration + startMills;
		}
		// Paths without "http" are local, so the whole duration counts as buffered.
		if(!currentPath.contains("http"))
		{
			bufferedDuration = duration;
		}
		// Positions outside the range are dropped silently, with no broadcast.
		if(position >= 0 && position < duration && position < bufferedDuration)
		{
			player.seekTo(position);
			// Seeking while paused also resumes playback and wakes the worker.
			if(isPause)
			{
				player.start();
				isPause = false;
				synchronized (workThread) {
					try {
						workThread.notify();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isPause = false;
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Intent intent = new Intent(GlobalConsts.ACTION_PLAY_STATE);
				intent.putExtra(GlobalConsts.EXTRA_PLAY_STATE, GlobalConsts.STATE_OVER);
				sendBroadcast(intent);

			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false makes MediaPlayer call the completion listener next, so an error
				// is also broadcast as STATE_OVER.
				return false;
			}
		});
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// From analysis, playback jumps to startMills and keeps the duration sent with the
				// intent, and the playing broadcast omits the duration. Otherwise the duration is
				// read from the player.
				if(isFromAnaly) {
					player.seekTo(startMills);
				}
				else
					totalDuration = player.getDuration();
				//暂停考吧播放
				KaoBaPlayManager.pause();
				player.start();
				synchronized (workThread) {
					try {
						workThread.notify();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Intent intent = new Intent(GlobalConsts.ACTION_PLAY_STATE);
				intent.putExtra(GlobalConsts.EXTRA_PLAY_STATE, GlobalConsts.STATE_PLAYING);
				if(!isFromAnaly)
				{
					intent.putExtra(GlobalConsts.EXTRA_PLAY_DURATION, totalDuration);
				}
				sendBroadcast(intent);
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// Saved for seekTo's buffered limit, then forwarded as secondary progress.
				currentPercent = percent;
				Intent intent = new Intent(GlobalConsts.ACTION_CURRENT_MUSIC_CHANGED);
				intent.putExtra(GlobalConsts.EXTRA_CURRENT_SECONDARYPROGRESS, percent);
				sendBroadcast(intent);

			}
		});
		needUpdate = true;
		isLooper = true;
		workThread = new Thread() {
			@Override
			public void run() {
				while (isLooper) {
					// Progress is sent every 1000 ms while playing. When playback stops, the
					// worker waits until play, seekTo, onPrepared or onDestroy notifies it; once
					// onDestroy has cleared isLooper it does not wait.
					while (needUpdate && player.isPlaying()) {
						Intent intent = new Intent(
								GlobalConsts.ACTION_UPDATE_PROGRESS);

						intent.putExtra(GlobalConsts.EXTRA_CURRENT_PROGRESS,
								player.getCurrentPosition());

						sendBroadcast(intent);
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// this is workThread itself, so this is the same monitor that play, seekTo,
					// onPrepared and onDestroy notify.
					synchronized (this) {
						try {
							if (isLooper) {
								// A spurious wakeup does no harm, because the outer loop checks
								// isPlaying again before sending anything.
								wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		workThread.start();
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GlobalConsts.ACTION_PAUSE);
		filter.addAction(GlobalConsts.ACTION_STOP);
		filter.addAction(GlobalConsts.ACTION_PLAY);
		filter.addAction(GlobalConsts.ACTION_SEEKTO);
		filter.addAction(GlobalConsts.ACTION_STOP_SERVICE);
		filter.addAction(GlobalConsts.ACTION_ACTIVITY_STARTED);
		filter.addAction(GlobalConsts.ACTION_ACTIVITY_STOP);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter,"com.solvito.custom.permission", null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// isLooper is cleared before notify, so the worker leaves its loop instead of waiting
		// again, even when it was not yet waiting.
		isLooper = false;
		needUpdate = false;
		isPause = false;
		synchronized (workThread) {
			try {
				workThread.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The player is released only after the worker has been told to leave its loop.
		player.release();
		unregisterReceiver(receiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			String action = intent.getAction();
			if (GlobalConsts.ACTION_PLAY.equals(action)) {
				// EXTRA_NEW_MEDIA defaults to true, so a PLAY without it always loads a new
				// source.
				boolean newmedia = intent.getBooleanExtra(GlobalConsts.EXTRA_NEW_MEDIA, true);
				if(newmedia)
				{
					player.reset();
				}
				if(newmedia)
				{
					currentPath = intent.getStringExtra(GlobalConsts.EXTRA_NEW_MEDIAPATH);
					isFromAnaly = intent.getBooleanExtra(GlobalConsts.EXTRA_FROM_ANALY, false);
					// Without the analysis flag, totalDuration keeps its old value until
					// onPrepared reads the new one. startMills is then ignored, because it is only
					// read when isFromAnaly is set.
					if(isFromAnaly)
					{
						currentPath = intent.getStringExtra(GlobalConsts.EXTRA_NEW_MEDIAPATH);
						totalDuration = intent.getIntExtra(GlobalConsts.EXTRA_PLAY_DURATION, 0);
						startMills = intent.getIntExtra(GlobalConsts.EXTRA_PLAY_STARTMILLS, 0);
					}
				}
				play(newmedia);
			} else if (GlobalConsts.ACTION_PAUSE.equals(action)) {
				pause();
			} else if (GlobalConsts.ACTION_STOP.equals(action)) {
				stop();
			} else if (GlobalConsts.ACTION_SEEKTO.equals(action)) {
				// A missing progress extra seeks to 0.
				int progress = intent.getIntExtra(GlobalConsts.EXTRA_CURRENT_PROGRESS, 0);
				seekTo(progress);
			} else if (GlobalConsts.ACTION_STOP_SERVICE.equals(action)) {
				// Stops progress broadcasts before stopSelf, whose teardown in onDestroy ends the
				// worker and releases the player.
				needUpdate = false;
				stopSelf();
			}
		}

	}
}

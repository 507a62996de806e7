/*
 * Robolectric tests of MusicPlayService, which takes commands by broadcast and answers with
 * play-state broadcasts. Setup registers three sources with ShadowMediaPlayer, creates the
 * service, and takes its MediaPlayer from the field player so tests can check the player directly.
 * Each command is broadcast and the main looper idled, so the service handles it before the
 * assertions run.
 */
package com.solvito.tiku.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.solvito.newer.tiku.tools.GlobalConsts;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayServiceTest {

    private static final String LOCAL = "/sdcard/lesson.mp3";
    private static final String STREAM = "http://127.0.0.1/lesson.mp3";
    private static final String SECURE_STREAM = "https://127.0.0.1/lesson.mp3";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MusicPlayService> controller;
    private MediaPlayer player;

    @Before
    public void setUp() {
        // MediaInfo takes the duration and the preparation delay: each source is 120000 ms long.
        // Only the secure stream has a 1000 ms delay, which keeps it in PREPARING until the clock
        // moves.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LOCAL), new ShadowMediaPlayer.MediaInfo(120000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(120000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECURE_STREAM), new ShadowMediaPlayer.MediaInfo(120000, 1000));
        controller = Robolectric.buildService(MusicPlayService.class).create();
        player = ReflectionHelpers.getField(controller.get(), "player");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent play(String path) {
        return new Intent(GlobalConsts.ACTION_PLAY).putExtra(GlobalConsts.EXTRA_NEW_MEDIAPATH, path);
    }

    private static Intent seek(int millis) {
        return new Intent(GlobalConsts.ACTION_SEEKTO).putExtra(GlobalConsts.EXTRA_CURRENT_PROGRESS, millis);
    }

    /**
     * Finds the latest play-state broadcast by scanning the sent intents from the end; returns
     * null when none was sent.
     */
    private Intent lastState() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (GlobalConsts.ACTION_PLAY_STATE.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void playsPausesResumesSeeksCompletesAndStops() {
        send(play(LOCAL));
        assertEquals(GlobalConsts.STATE_PLAYING, lastState().getIntExtra(GlobalConsts.EXTRA_PLAY_STATE, 0));
        assertEquals(120000, lastState().getIntExtra(GlobalConsts.EXTRA_PLAY_DURATION, 0));
        assertTrue(player.isPlaying());

        send(new Intent(GlobalConsts.ACTION_PAUSE));
        assertFalse(player.isPlaying());
        // This is the play command with EXTRA_NEW_MEDIA set to false, for the same path, and the
        // player must be playing again afterwards.
        send(play(LOCAL).putExtra(GlobalConsts.EXTRA_NEW_MEDIA, false));
        assertTrue(player.isPlaying());

        send(seek(60000));
        // The main looper is paused, so the shadow's clock does not advance, and the position
        // stays exactly at the seek target.
        assertEquals(60000, player.getCurrentPosition());
        // A seek to 120000, the full duration, is ignored, so the position stays at 60000.
        send(seek(120000));
        assertEquals(60000, player.getCurrentPosition());

        // Simulates the player reaching the end; the idle runs anything the service posts in
        // response.
        shadowOf(player).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GlobalConsts.STATE_OVER, lastState().getIntExtra(GlobalConsts.EXTRA_PLAY_STATE, 0));

        send(new Intent(GlobalConsts.ACTION_STOP_SERVICE));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void streamSeeksOnlyWithinBuffered() {
        send(play(STREAM));
        assertTrue(player.isPlaying());
        // Reads the listener the service set from MediaPlayer's private field, then calls it as
        // the player would.
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
        // 40 percent of 120000 ms is 48000 ms buffered. So a seek to 50000 is refused and the
        // position stays 0, while a seek to 40000 is accepted.
        buffering.onBufferingUpdate(player, 40);
        send(seek(50000));
        assertEquals(0, player.getCurrentPosition());
        send(seek(40000));
        assertEquals(40000, player.getCurrentPosition());
    }

    @Test
    public void secureStreamIsPreparedOffTheMainThread() {
        // Right after the command the player is still PREPARING, so preparation was started
        // asynchronously. One second of looper time ends the 1000 ms delay, and playback starts.
        send(play(SECURE_STREAM));
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isPlaying());
        assertEquals(GlobalConsts.STATE_PLAYING, lastState().getIntExtra(GlobalConsts.EXTRA_PLAY_STATE, 0));
    }

    @Test
    public void destroyWhilePlayingEndsTheWorker() throws InterruptedException {
        // Taken before play. While playing, the worker is expected to sit in a timed wait, and the
        // loop waits up to two seconds for that state.
        Thread worker = ReflectionHelpers.getField(controller.get(), "workThread");
        send(play(LOCAL));
        for (int i = 0; i < 100 && worker.getState() != Thread.State.TIMED_WAITING; i++) {
            Thread.sleep(20);
        }
        // Destroyed while playing, and nulled so tearDown does not destroy it again. The worker
        // must then end within three seconds.
        controller.destroy();
        controller = null;
        worker.join(3000);
        assertFalse(worker.isAlive());
    }
}

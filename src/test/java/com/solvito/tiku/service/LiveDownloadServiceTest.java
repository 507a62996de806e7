/*
 * Robolectric tests of LiveDownloadService, driven by broadcasts, with the stubbed Gensee
 * downloader completing downloads on the main looper. Each test seeds two queued rows, creates the
 * service, and sends add, stop or delete intents. It then checks the database row, the written
 * file, the latest list broadcast or the toast.
 */
package com.solvito.tiku.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gensee.download.VodDownLoadStatus;
import com.solvito.newer.tiku.tools.GlobalConsts;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.VodDownEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveDownloadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseUtil db;

    @Before
    public void setUp() {
        db = new DatabaseUtil(app);
        // Touches the database through the helper before the raw INSERT below writes into its
        // table.
        db.queryByVodId("none");
        // the rows that the screen queuing a lecture writes
        app.openOrCreateDatabase(DatabaseUtil.DB_NAME, 0, null).execSQL(
                "INSERT INTO " + DatabaseUtil.TABLE_LIVE_VOD + " (vodId, status) VALUES ('v1', '0'), ('v2', '0')");
        // The service is only created, not started; the tests reach it by broadcast.
        Robolectric.buildService(LiveDownloadService.class).create();
    }

    private void send(Intent intent) {
        // The idle runs the receiver and every download step the stub posted, so a single send can
        // take a download from queued to finished.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent add(String vodId) {
        return new Intent(GlobalConsts.ACTION_LIVE_ADD).putExtra("vodId", vodId);
    }

    @SuppressWarnings("unchecked")
    private List<VodDownEntity> lastList() {
        // Finds the latest list broadcast by scanning the sent intents from the end, and returns
        // the list in its vodentity extra. Returns null when no list was sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (GlobalConsts.ACTION_LIVE_NOTIFYLIST.equals(sent.get(i).getAction())) {
                return (List<VodDownEntity>) sent.get(i).getSerializableExtra("vodentity");
            }
        }
        return null;
    }

    @Test
    public void addedLectureDownloadsIntoItsRow() {
        send(add("v1"));
        LiveVod row = db.queryByVodId("v1");
        // The status is stored as text, so FINISH is compared in its string form. The path in the
        // row points at the small file the stub wrote.
        assertEquals(String.valueOf(VodDownLoadStatus.FINISH.getStatus()), row.status);
        assertTrue(new File(row.localPath).isFile());
        List<VodDownEntity> list = lastList();
        assertEquals(1, list.size());
        assertEquals("v1", list.get(0).getDownloadId);
        assertEquals(VodDownLoadStatus.FINISH.getStatus(), list.get(0).getnStatus);
        // The stub sets 100 percent when a download finishes.
        assertEquals(100, list.get(0).getnPercent);
    }

    @Test
    public void stopAndDeleteUpdateRowAndList() {
        // Sent without idling, so the add and the stop are both handled in the idle that send
        // runs.
        app.sendBroadcast(add("v2"));
        send(new Intent(GlobalConsts.ACTION_LIVE_STOP).putExtra("vodId", "v2"));
        assertEquals(String.valueOf(VodDownLoadStatus.STOP.getStatus()), db.queryByVodId("v2").status);
        assertEquals(VodDownLoadStatus.STOP.getStatus(), lastList().get(0).getnStatus);

        // After the delete, the list broadcast is still sent, but it is empty.
        send(new Intent(GlobalConsts.ACTION_LIVE_DELETE).putStringArrayListExtra("vodlist", new ArrayList<>(Arrays.asList("v2"))));
        assertNotNull(lastList());
        assertTrue(lastList().isEmpty());
    }

    @Test
    public void addResultsToast() {
        // The first add is queued without idling, and the second finds v1 already in the
        // downloader's list. For that case the stub's download returns 1, since only a stopped or
        // failed entry can be queued again; an empty id gets 5. The assertions expect these toasts
        // for those codes.
        app.sendBroadcast(add("v1"));
        send(add("v1"));
        assertEquals("录制件已在下载队列中", ShadowToast.getTextOfLatestToast());
        send(add(""));
        assertEquals("传入参数为空", ShadowToast.getTextOfLatestToast());
    }
}

// Stand-in for the Gensee SDK's recorded-lecture downloader. The SDK is not served and its
// downloads need Gensee's servers, so this keeps the download list and, on the main looper, drives
// the listener through prepare, start, position and finish, writing a small file of its own as the
// lecture under the app's files folder. Only the members that the app calls.
package com.gensee.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class VodDownLoader {

    public interface OnDownloadListener {
        void onDLPrepare(String id);

        void onDLStart(String vodId);

        void onDLPosition(String id, int position);

        void onDLFinish(String vodId, String realFilePath);

        void onDLStop(String vodId);

        void onDLError(String id, int errorCode);
    }

    private final Context context;
    private final OnDownloadListener listener;
    private final List<VodDownLoadEntity> downloads = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private VodDownLoader(Context context, OnDownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static VodDownLoader instance(Context context, OnDownloadListener listener, String cachePath) {
        return new VodDownLoader(context, listener);
    }

    public void setAutoDownloadNext(boolean autoDownloadNext) {
    }

    public List<VodDownLoadEntity> getDownloadList() {
        return new ArrayList<>(downloads);
    }

    /** 5: empty id; 1: already queued or downloading; 2: queued. */
    public int download(String vodId) {
        if (TextUtils.isEmpty(vodId)) {
            return 5;
        }
        VodDownLoadEntity entity = find(vodId);
        if (entity == null) {
            entity = new VodDownLoadEntity(vodId);
            downloads.add(entity);
        } else if (entity.status != VodDownLoadStatus.STOP.getStatus()
                && entity.status != VodDownLoadStatus.FAILED.getStatus()) {
            return 1;
        }
        entity.status = VodDownLoadStatus.WAIT.getStatus();
        final VodDownLoadEntity queued = entity;
        handler.postAtTime(() -> run(queued), queued, 0);
        return 2;
    }

    private void run(final VodDownLoadEntity entity) {
        final String id = entity.downLoadId;
        entity.status = VodDownLoadStatus.BEGIN.getStatus();
        listener.onDLPrepare(id);
        entity.status = VodDownLoadStatus.START.getStatus();
        listener.onDLStart(id);
        entity.percent = 50;
        listener.onDLPosition(id, entity.percent);
        handler.postAtTime(() -> {
            File file = new File(context.getFilesDir(), "vod/" + id + ".mp4");
            try {
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(("lecture " + id).getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                entity.status = VodDownLoadStatus.FAILED.getStatus();
                listener.onDLError(id, -1);
                return;
            }
            entity.length = file.length();
            entity.percent = 100;
            entity.status = VodDownLoadStatus.FINISH.getStatus();
            listener.onDLFinish(id, file.getAbsolutePath());
        }, entity, 0);
    }

    public void stop(String vodId) {
        VodDownLoadEntity entity = find(vodId);
        if (entity != null) {
            handler.removeCallbacksAndMessages(entity);
            entity.status = VodDownLoadStatus.STOP.getStatus();
            listener.onDLStop(vodId);
        }
    }

    public void delete(List<String> vodIds) {
        for (String vodId : vodIds) {
            VodDownLoadEntity entity = find(vodId);
            if (entity != null) {
                handler.removeCallbacksAndMessages(entity);
                downloads.remove(entity);
            }
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        downloads.clear();
    }

    private VodDownLoadEntity find(String vodId) {
        for (VodDownLoadEntity entity : downloads) {
            if (entity.downLoadId.equals(vodId)) {
                return entity;
            }
        }
        return null;
    }
}

/*
 * Manages downloads of recorded sessions through a VodDownLoader and keeps the local database and
 * the UI list in step with them. On creation it resumes queued entries, then accepts broadcasts to
 * add, delete, begin or stop a download. The downloader reports back through the
 * OnDownloadListener callbacks, which write the new status (and, on finish, the file path) into
 * the row for that id. After each change, notifyData rebuilds a snapshot of the whole download
 * list and broadcasts it to listeners.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.solvito.newer.tiku.tools.GlobalConsts;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoadStatus;
import com.gensee.download.VodDownLoader;
import com.gensee.rtlib.ChatResource;
import com.gensee.utils.GenseeLog;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveDownloadService extends Service implements VodDownLoader.OnDownloadListener {
	
	/**
	 * Passed as the Toast duration in download().
	 */
	private static final int DURTIME = 2000;
	
	private VodDownLoader mVodDownLoader;
	
	private static final String TAG = "DownloadService";
	
	private IntentFilter filter;
	
	private LiveReceiver receiver;

	/**
	 * Static, so one counter is shared by every instance in the process. Each list broadcast
	 * carries its current value, which is then incremented.
	 */
	private static int index = 0;
	
	/**
	 * Holds the id most recently reported by onDLPrepare.
	 */
	private String currentVodId;
	private DatabaseUtil baseUtil;
	
	@Override
	public void onCreate() {
		super.onCreate();
		baseUtil = new DatabaseUtil(this);
		ChatResource.initChatResource(this);
		
		// The service is passed as the listener, so every download callback below runs on this
		// instance.
		mVodDownLoader = VodDownLoader.instance(this, this, null);
		
		mVodDownLoader.setAutoDownloadNext(true);
		//过滤已开始下载的
		List<VodDownLoadEntity> list = mVodDownLoader.getDownloadList();
		// Resumes each entry left in START, BEGIN, WAIT or DENY status. Entries in any other
		// status stay as they are until a broadcast starts them.
		for(int i = 0; i < list.size(); i++)
		{
			if( list.get(i).getnStatus() == VodDownLoadStatus.START.getStatus() || 
				list.get(i).getnStatus() == VodDownLoadStatus.BEGIN.getStatus() || 
				list.get(i).getnStatus() == VodDownLoadStatus.WAIT.getStatus() ||
				list.get(i).getnStatus() == VodDownLoadStatus.DENY.getStatus()
				)
			{
				mVodDownLoader.download(list.get(i).getDownLoadId());
			}
		}
		
		receiver = new LiveReceiver();
		filter = new IntentFilter();
		filter.addAction(GlobalConsts.ACTION_LIVE_ADD);
		filter.addAction(GlobalConsts.ACTION_LIVE_DELETE);
		filter.addAction(GlobalConsts.ACTION_LIVE_BEGIN);
		filter.addAction(GlobalConsts.ACTION_LIVE_STOP);
		filter.addAction(GlobalConsts.ACTION_LIVE_NOTIFYLIST_SERVICE);

		// On API 33 and later the receiver is not exported. On earlier versions, only senders
		// holding the custom permission reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, "com.solvito.custom.permission", null);
		}
	}

	protected class LiveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The analytics hook runs before the action is handled.
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			String action = intent.getAction();
			Log.v("LiveLoad", "action: " + action);
			if (GlobalConsts.ACTION_LIVE_ADD.equals(action)) {
				String vodId = intent.getStringExtra("vodId");
				// Adding goes through download(), which shows a Toast for its result codes. BEGIN
				// below calls the downloader directly and shows no message.
				download(vodId);
			} else if (GlobalConsts.ACTION_LIVE_DELETE.equals(action)) {
				ArrayList<String> vodIds = intent.getStringArrayListExtra("vodlist");
				mVodDownLoader.delete(vodIds);
				//通知列表更新
				notifyData(1);
			} else if (GlobalConsts.ACTION_LIVE_BEGIN.equals(action)) {
				String vodId = intent.getStringExtra("vodId");
				mVodDownLoader.download(vodId);
				//通知列表更新
				notifyData(2);
			} else if (GlobalConsts.ACTION_LIVE_STOP.equals(action)) {
				String vodId = intent.getStringExtra("vodId");
				mVodDownLoader.stop(vodId);
				//通知列表更新
				notifyData(3);
			}else if(GlobalConsts.ACTION_LIVE_NOTIFYLIST_SERVICE.equals(action)){
				// Republishes the current list without changing any download.
				notifyData(4);
			}
		}
	}

	@Override
	public void onDLFinish(String vodId, String realFilePath) {
		// The row for vodId must exist, because its fields are written without a check. The status
		// is stored as the decimal string of the enum's int value.
		LiveVod vodBean = baseUtil.queryByVodId(vodId);
		vodBean.status = VodDownLoadStatus.FINISH.getStatus() + "";
		vodBean.localPath = realFilePath;
		baseUtil.UpdateVodId(vodBean, vodId);
		  
		notifyData(5);
		Log.v("LiveLoad", "vodBean.status -- " + vodBean.status +  ", localPath= " + realFilePath);
	}

	@Override
	public void onDLPosition(String id, int position) {
		//这里是更新进度条
		notifyData(6);
	}
	

	@Override
	public void onDLPrepare(String id) {
		GenseeLog.i(TAG, "onDLPrepare downLoadId = " + id);
		currentVodId = id;
		
		LiveVod vodBean = baseUtil.queryByVodId(id);
		// Prepare stores the literal "100" rather than a VodDownLoadStatus value.
		vodBean.status = "100";
		baseUtil.UpdateVodId(vodBean, id);
		
		notifyData(7);

	}

	@Override
	public void onDLStart(String vodId) {
		GenseeLog.i(TAG, "onDLStart downLoadId = " + vodId);
		
		LiveVod vodBean = baseUtil.queryByVodId(vodId);
		vodBean.status = VodDownLoadStatus.START.getStatus()+"";
		baseUtil.UpdateVodId(vodBean, vodId);
		
		notifyData(8);
	}

	

	@Override
	public void onDLStop(String vodId) {
		LiveVod vodBean = baseUtil.queryByVodId(vodId);
		// Rows whose status is the empty string are left unchanged, and no broadcast is sent for
		// them.
		if(!"".equals(vodBean.status))
		{
			vodBean.status = VodDownLoadStatus.STOP.getStatus() + "";
			baseUtil.UpdateVodId(vodBean, vodId);
			
			notifyData(9);
		}
	}

	@Override
	public void onDLError(String id, int errorCode) {
		LiveVod vodBean = baseUtil.queryByVodId(id);
		// Only the FAILED status is saved; errorCode is not stored.
		vodBean.status = VodDownLoadStatus.FAILED.getStatus() + "";
		baseUtil.UpdateVodId(vodBean, id);
		notifyData(10);
		
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before the downloader is released, so no later broadcast
		// reaches a released instance.
		unregisterReceiver(receiver);
		mVodDownLoader.release();
		mVodDownLoader = null;
		super.onDestroy();
	}

	private void download(String vodId) {

		// Sets auto-advance again on every add, as onCreate does.
		mVodDownLoader.setAutoDownloadNext(true);
		
        synchronized( this ){
            int result = mVodDownLoader.download(vodId);
            // Result codes map to messages: 1 already queued, 3 SD card error, 4 target missing, 5
            // empty parameter, 6 empty download URL. Result 2, and any value not listed, shows
            // nothing.
            switch (result)
            {
            case 1:
            	Toast.makeText(LiveDownloadService.this, "录制件已在下载队列中", DURTIME).show();
            	break;
            case 2:
            	
            	break;
            case 3:
            	Toast.makeText(LiveDownloadService.this, "SD卡异常", DURTIME).show();
            	break;
            case 4:
            	Toast.makeText(LiveDownloadService.this, "目标不存在", DURTIME).show();
            	break;
            case 5:
            	Toast.makeText(LiveDownloadService.this, "传入参数为空", DURTIME).show();
            	break;
            case 6:
            	Toast.makeText(LiveDownloadService.this, "下载地址为空", DURTIME).show();
            	break;
            }
        }
	
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
    
    private void notifyData(int nMsg){

		// Reads the downloader's list fresh on every call and copies five fields of each entry
		// into a VodDownEntity. nMsg only adds extra logging when it is 5.
		List<VodDownLoadEntity> list = mVodDownLoader.getDownloadList();
		List<VodDownEntity> entityList = new ArrayList<VodDownEntity>();
		if( nMsg == 5 )
		{
			Log.v("LiveLoad", "downloadList : " + list.size());
			for (int i = 0; i < list.size(); i++) {
				
				Log.e("LiveLoadDownload", "downloadList : " + list.get(i).getNickName());
			}
		}
        for (int i = 0; i < list.size(); i++) {
			VodDownEntity vodDownEntity = new VodDownEntity();
			Log.e("LiveLoadDownload", "downloadList : " + list.get(i).getNickName());
			vodDownEntity.getnStatus = list.get(i).getnStatus();
			vodDownEntity.getVodSubject = list.get(i).getVodSubject();
			vodDownEntity.getnPercent = list.get(i).getnPercent();
			vodDownEntity.getDownloadId = list.get(i).getDownLoadId();
			vodDownEntity.getnLength = list.get(i).getnLength();
			entityList.add(vodDownEntity);
		}
        
		Intent intent = new Intent(GlobalConsts.ACTION_LIVE_NOTIFYLIST);
        // The cast holds because ArrayList is Serializable. The flag is always 0.
        intent.putExtra("vodentity", (Serializable) entityList);
        intent.putExtra("flag", 0);
        intent.putExtra("index", index++);
        sendBroadcast(intent);
    }

}

/*
 * Downloads one file over HTTP in several byte ranges at once, each range run as a DownloadThread
 * on a shared executor and written into the same local file at its own offset. download() either
 * splits the file into ranges or reloads the saved ones. Each thread adds its bytes to a shared
 * atomic total, broadcasts progress and saves its offset to the database at timed intervals.
 * pause() and cancel() only set volatile flags, which each thread checks after every buffer it
 * writes. A thread that stops calls checkAllThreadsPause, and one that reaches the end of its
 * range calls checkAllThreadsFinished; these synchronized checks decide when the whole task is
 * done, paused or cancelled, and send the matching broadcast.
 */
package com.garlario.yywl.download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garlario.yywl.download.db.constant.DownloadConstants;
import com.garlario.yywl.download.db.constant.DownloadFileStatus;
import com.garlario.yywl.download.db.dao.DownloadFileRecordDao;
import com.garlario.yywl.download.db.dao.DownloadThreadInfoDao;
import com.garlario.yywl.download.db.dao.IDownloadFileRecordDao;
import com.garlario.yywl.download.db.dao.IDownloadThreadInfoDao;
import com.garlario.yywl.download.db.entity.DownloadFileRecord;
import com.garlario.yywl.download.db.entity.DownloadThreadInfo;
import com.garlario.yywl.download.model.FileInfo;
import com.garlario.yywl.download.util.RandomUtil;
import com.garlario.yywl.download.util.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 
 * 下载任务类
 * 
 * @Title DownloadTask.java
 *        
 */
public class DownloadTask
{
	private static final String TAG="DownloadTask";
	private Context mContext = null;
	private FileInfo mFileInfo = null;
	private IDownloadThreadInfoDao mThreadInfoDao =null;
	private IDownloadFileRecordDao mFileRecordDao = null;
	private List<DownloadThread> mDownloadThreadList;
	private int mThreadCount;	// 线程数量
	/**
	 * Shared by all range threads, so it is an AtomicLong. It holds each range's earlier progress
	 * plus every byte written in this session, and is sent as the progress value in update
	 * broadcasts.
	 */
	private AtomicLong mFinished = new AtomicLong();// 下载的总数据量
	/**
	 * Volatile so that range threads running on the executor see a change made from another
	 * thread.
	 */
	private volatile boolean isPause = false;	// 暂停标志
	/**
	 * Only checkAllThreadsPause reads this flag, and only a paused thread reaches that check, so
	 * cancel() must also set isPause.
	 */
	private volatile boolean isCancel = false; // 取消标志
	
	/**
	 * Extra keys for the update, finish and pause-completed broadcasts sent by this task.
	 */
	public static final String EXTRA_NAME_UPDATE_UI_ID="id";
	public static final String EXTRA_NAME_UPDATE_UI_FINISHED="finished";
	public static final String EXTRA_NAME_UPDATE_UI_LENGTH="length";
	public static final String EXTRA_NAME_FILE_INFO="FILE_INFO";
	
	
	/** 上次更新UI的时间 */
	private long lastUpdateUiTime;
	/** 上次保存进度到DB的时间 */
	private long lastSaveDBTime;
	
	public DownloadTask( Context context, FileInfo fileInfo, int threadCount) {
		super();
		this.mContext = context;
		this.mFileInfo = fileInfo;
		this.mThreadCount = threadCount;
		this.mThreadInfoDao=new DownloadThreadInfoDao(context);
		this.mFileRecordDao=new DownloadFileRecordDao(context);
	}
	
	/**
	 * Splits the file into mThreadCount byte ranges on first run, or resumes the saved ranges. For
	 * example, length 1000 with 3 threads gives len 333 and ranges 0-332, 333-665 and 666-1000.
	 * The last end is set to the file length itself, one past the final byte index. mThreadCount
	 * must be nonzero, or the division throws. The checks that walk the thread list are synchronized
	 * on this task too, so they wait until this method has added every thread.
	 */
	public synchronized void download()
	{
		lastUpdateUiTime=System.currentTimeMillis();
		// 从数据库中查询出该文件的线程的下载进度
		List<DownloadThreadInfo> list = mThreadInfoDao.findByFileId(mFileInfo.getId());
		// A non-empty list means an earlier session saved ranges; they are resumed with their
		// stored finished counts and are not split again.
		if(list.size()==0) // 第一次下载
		{
			long len = mFileInfo.getLength() / mThreadCount;
			for (long i = 0; i < mThreadCount; i++)
			{
				// The end is inclusive because it goes straight into the HTTP Range header built
				// in run(); each new range starts with finished 0.
				DownloadThreadInfo threadInfo = new DownloadThreadInfo(RandomUtil.generateId(),mFileInfo.getId(),mFileInfo.getUrl(), len*i, (i+1)*len-1,0);
				Log.i(TAG, "download: "+threadInfo);
				if (i == (mThreadCount - 1)){
					threadInfo.setEnd(mFileInfo.getLength());// 最后一部分线程负责从当前字节一直下载到文件末尾
				}
				list.add(threadInfo);
				mThreadInfoDao.insert(threadInfo); // 保存到数据库中
			}
		}
		mDownloadThreadList = new ArrayList<DownloadThread>();
		// 启动多个线程下载
		for (DownloadThreadInfo threadInfo : list)
		{
			DownloadThread downloadThread = new DownloadThread(threadInfo);

			ThreadUtil.sExecutorService.execute(downloadThread); // 使用线程池来管理线程
			mDownloadThreadList.add(downloadThread);	// 记录线程，用于判断是否全部完成或暂停
		}
		// Marks the file record as downloading once every range thread has been submitted.
		mFileRecordDao.updateOnDownload(mFileInfo.getId());
	}
	
	/**
	 * The pause-completed broadcast comes later, from checkAllThreadsPause, once every thread has
	 * stopped after its current buffer.
	 */
	public void pause() {
		this.isPause = true;
	}

	/**
	 * Sets both flags, so threads stop the same way as on pause; the records and the local file
	 * are then deleted instead of marked paused.
	 */
	public void cancel() {
		this.isPause = true;
		this.isCancel = true;
	}
	
	/**
	 * Downloads one range; the two checks read isFinished and isThreadPause from every thread to
	 * decide the task's state.
	 */
	@SuppressWarnings("resource")
	class DownloadThread extends Thread
	{
		private DownloadThreadInfo mThreadInfo;
		/**
		 * Bytes written since this thread last updated the file record. The record's
		 * updateFinished receives this delta, and it is then reset to 0 so no byte is counted
		 * twice.
		 */
		public long mFinishedIncrement = 0;
		public boolean isFinished = false;	// 线程是否执行完毕
		public boolean isThreadPause = false;

		public DownloadThread(DownloadThreadInfo threadInfo)
		{
			this.mThreadInfo = threadInfo;
		}

		@Override
		public void run()
		{
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream input = null;
			try
			{
				URL url = new URL(mThreadInfo.getUrl());
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(4000);
				conn.setRequestMethod("GET");
				// 设置下载位置
				long start = mThreadInfo.getStart() + mThreadInfo.getFinished();
				// Resumes after the bytes already written; for example, range 333-665 with 100
				// finished asks for bytes=433-665.
				conn.setRequestProperty(
						"Range",
						"bytes=" + start + "-" + mThreadInfo.getEnd());

				// 设置文件写入位置
				System.out.println(mFileInfo.getLocalPath());
				File file = new File(mFileInfo.getLocalPath());
				if (null != file.getParentFile()
						&& !file.getParentFile().exists())
					file.getParentFile().mkdirs();

				// Each thread opens its own handle on the shared file and seeks to its own
				// absolute offset, so ranges never overwrite each other; "rwd" writes file content
				// to the device synchronously.
				raf = new RandomAccessFile(file, "rwd");
				raf.seek(start);
				// Counts this range's earlier progress into the shared total, so the broadcast
				// progress covers earlier sessions.
				mFinished.addAndGet(mThreadInfo.getFinished());
				// Only a 206 reply is read. Any other status fails the range, unless nothing of it
				// is left: a range already whole asks for start > end, or past the file's end (416).
				if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)
				{
					input = conn.getInputStream();

					byte[] buffer = new byte[1024 * 4];
					int len = 0;
					while ((len = input.read(buffer)) != -1)
					{
						raf.write(buffer, 0, len);
						mFinished.addAndGet(len);
						mFinishedIncrement+=len;
						// Keeps the range offset current in memory, so a timed save or a pause
						// stores exactly what has been written.
						mThreadInfo.setFinished(mThreadInfo.getFinished() + len);
						// 通知界面更新UI进度
						if(isTimeToUpdateUI())
						{
							// lastUpdateUiTime belongs to the task, so all threads share one timer
							// and together send about one broadcast per interval.
							Intent downloadIntent = new Intent(
									DownloadService.ACTION_UPDATE);
							downloadIntent.putExtra(EXTRA_NAME_UPDATE_UI_ID,
									mFileInfo.getId());
							downloadIntent.putExtra(EXTRA_NAME_UPDATE_UI_FINISHED,
									mFinished.get());
							downloadIntent.putExtra(EXTRA_NAME_UPDATE_UI_LENGTH,
									mFileInfo.getLength());
							mContext.sendBroadcast(downloadIntent);
						}
						// 保存进度到数据库
						if(isTimeToSaveToDB()){
							// Saves the range offset, then adds only the unsaved delta to the file
							// record's finished total.
							mThreadInfoDao.updateFinished(mThreadInfo.getId(), mThreadInfo.getFinished());
							mFileRecordDao.updateAccumulateTime(mThreadInfo.getFileId(), true);
							mFileRecordDao.updateFinished(mThreadInfo.getFileId(), mFinishedIncrement);
							mFinishedIncrement=0;
						}

						// 在下载暂停时，保存下载进度并退出下载
						if (isPause)
						{
							// A pause saves at once, without waiting for the timer, so a resume
							// does not download bytes that are already written.
							mThreadInfoDao.updateFinished(mThreadInfo.getId(), mThreadInfo.getFinished());
							mFileRecordDao.updateFinished(mThreadInfo.getFileId(), mFinishedIncrement);
							mFinishedIncrement=0;
							this.isThreadPause = true;
							
							// Each stopping thread runs the check, and only the last one to stop
							// finds every range paused or finished.
							checkAllThreadsPause();
							
							// Returning here skips isFinished, so this range stays open for the
							// next session even if it was nearly done.
							return;
						}
					}
				}
				else if (start <= mThreadInfo.getEnd() && conn.getResponseCode() != 416)
				{
					throw new IOException("response code " + conn.getResponseCode());
				}
				// Reached when the stream has ended, or when the server sent no 206 for a range
				// with nothing left.
				this.isFinished = true;
				checkAllThreadsFinished(); // 判断所有线程是否都执行完毕
			} catch (Exception e)
			{
				e.printStackTrace();
				// 出错时暂停整个任务并保存进度，之后可继续下载
				pause();
				mThreadInfoDao.updateFinished(mThreadInfo.getId(), mThreadInfo.getFinished());
				mFileRecordDao.updateFinished(mThreadInfo.getFileId(), mFinishedIncrement);
				mFinishedIncrement=0;
				this.isThreadPause = true;
				checkAllThreadsPause();
			}
			finally {
				// Runs on every exit, including the return on pause.
				try {
					conn.disconnect();
					raf.close();
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
	/**
	 * 
	 * 判断所有的线程是否都执行完毕
	 *  
	 */
	private synchronized void checkAllThreadsFinished()
	{
		// Every finishing thread runs this, but only the call that finds all ranges finished
		// deletes the range records and broadcasts completion.
		boolean allFinished = true;
		for (DownloadThread downloadThread : mDownloadThreadList)
		{
			if (!downloadThread.isFinished)
			{
				allFinished = false;
				break;
			}
		}
		if (allFinished)
		{
			// 删除下载记录
			mThreadInfoDao.deleteByFileId( mFileInfo.getId());
			mFileRecordDao.updateOnFinished(mFileInfo.getId());
			// 通知ui下载任务结束
			Intent intent = new Intent(DownloadService.ACTION_FINISH);
			intent.putExtra(EXTRA_NAME_FILE_INFO, mFileInfo);
			mContext.sendBroadcast(intent);
		}
		else if (isPause)	// 暂停时其余线程已停下，最后一段恰好下载完毕
		{
			checkAllThreadsPause();
		}
	}
	
	/**
	 * 
	 * 判断所有的线程是否都暂停了（已下载完毕的线程视同暂停）
	 *  
	 */
	private synchronized void checkAllThreadsPause()
	{
		boolean allPause = true;
		for (DownloadThread downloadThread : mDownloadThreadList)
		{
			if (!downloadThread.isThreadPause && !downloadThread.isFinished)
			{
				allPause = false;
				break;
			}
		}
		if (allPause)
		{
			if (isCancel) {	// 如果是取消操作，则删除所有记录并删除本地文件
				// 删除下载记录
				mFileRecordDao.delete(mFileInfo.getId());
				mThreadInfoDao.deleteByFileId( mFileInfo.getId());
				File file = new File( mFileInfo.getLocalPath());
				File containDir = file.getParentFile();
				if (file != null && file.exists()) {
					file.delete();
				}
				if (containDir != null && containDir.exists())
				{
					containDir.delete();
				}
			} 
			else // 如果是暂停操作，则暂停操作
			{
				if(mFileRecordDao!=null){
					DownloadFileRecord fileRecordDB = mFileRecordDao.findOne(mFileInfo.getId());
					// The status becomes PAUSE, and the accumulated time is updated, only when the
					// record exists and is not already FINISHED.
					if(fileRecordDB!=null&&!DownloadFileStatus.FINISHED.equals(fileRecordDB.getStatus())){
						mFileRecordDao.updateStatus(mFileInfo.getId(), DownloadFileStatus.PAUSE);	// 更新状态为暂停
						mFileRecordDao.updateAccumulateTime(mFileInfo.getId(), true);	// 进行累计时间更新操作
					}
				}
				// Called in every pause case, whatever the record's status was.
				mFileRecordDao.updateOnPause(mFileInfo.getId());
				// 通知UI暂停完毕
				Intent intent = new Intent(DownloadService.ACTION_PAUSE_COMPLETED);
				intent.putExtra(EXTRA_NAME_FILE_INFO, mFileInfo);
				mContext.sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * 是否到达更新UI的时间，每隔一秒更新一次
	 * 
	 * @return
	 */
	private boolean isTimeToUpdateUI(){
		boolean result=false;
		long curTime=System.currentTimeMillis();
		// The elapsed time must be strictly greater than the interval. The timer starts when
		// download() runs, so the first broadcast comes no sooner than one interval after the
		// start.
		if(curTime-lastUpdateUiTime>DownloadConstants.UPDATE_UI_DELTA_TIME){
			lastUpdateUiTime=curTime;
			result=true;
		}
		return result;
	}
	
	/**
	 * 是否到达保存数据到DB的时间，每隔一秒保存一次
	 * 
	 * @return
	 */
	private boolean isTimeToSaveToDB(){
		boolean result=false;
		long curTime=System.currentTimeMillis();
		// lastSaveDBTime is not set before its first use, so it starts at 0 and the first check
		// measures from the epoch.
		if(curTime-lastSaveDBTime>DownloadConstants.SAVE_DB_DELTA_TIME){
			lastSaveDBTime=curTime;
			result=true;
		}
		return result;
	}
}

/*
 * Downloads one HTTP resource with several threads into a temporary file, then renames it to the
 * target name once every byte range is done. start() first asks the server for the content length
 * and returns early when the target file already has that length. Otherwise it splits the length
 * into one inclusive range per Downloader thread, and each thread writes its range into the shared
 * .tmp file at the same offsets. A DownloaderDeamon thread polls the workers about every 500 ms,
 * reports progress, and calls back into handleDownloadFailed or handleDownloadCompleted. stop()
 * has the daemon stop every worker and wait for their threads to end.
 */
package com.dravaren.vtbrsdk.download;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dravaren.basesdk.common.utils.FileUtils;
import com.dravaren.vtbrsdk.download.listener.DownloadCallback;
import com.dravaren.vtbrsdk.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

public class NewDownloader {
	private static final String TAG = "NewDownloader";
	/**
	 * Values for mState, which is 0 before start(): 1 while start() is setting up
	 * (STATE_INITIALIZED has the same value), 2 after the threads are started, and 3 after stop()
	 * or a failed length request.
	 */
	private final static int STATE_INITIALIZING = 1;
	private final static int STATE_INITIALIZED = STATE_INITIALIZING;
	private final static int STATE_STARTED = 2;
	private final static int STATE_STOPPED = 3;

	private int downloadId;
	private String downloadURL;
	private String targetFolder;
	private String targetFileName;
	/**
	 * Set by start() from the server's content length, 0 until then, and the divisor in
	 * getDownloadedPercentage().
	 */
	private long fileSize = 0;
	/**
	 * Bytes per range from createDownloaders(); the last range also takes the remainder.
	 */
	private long blockSize = 0;
	
	/**
	 * A random UUID per instance, given to the daemon, which uses it in its error log.
	 */
	private String instanceID;
	
	/**
	 * The array the daemon polls; set by restoreDownloaders() or createDownloaders() and cleared
	 * to null on failure or completion.
	 */
	private Downloader[] workers = null;
	private DownloaderDeamon progressSaver = null;
	private DownloadCallback downloadCallback = null;
	private int mState = 0;

	/**
	 * Only stores the arguments and draws the instance ID; nothing touches the network or disk
	 * until start().
	 */
	public NewDownloader(int downloadId, String downloadURL,
			String targetFolder, String targetFileName) {

		this.downloadId = downloadId;
		this.downloadURL = downloadURL;
		this.targetFolder = targetFolder;
		this.targetFileName = targetFileName;
		
		this.instanceID = getInstanceID();
	}
	
	private static String getInstanceID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Returns a new snapshot on each call; fileSize stays 0 until start() has read the content
	 * length.
	 */
	public DownloaderInfo getDownloaderInfo() {

		DownloaderInfo downloadInfo = new DownloaderInfo();
		downloadInfo.downloadId = downloadId;
		downloadInfo.url = downloadURL;
		downloadInfo.dstPath = targetFolder;
		downloadInfo.fileName = targetFileName;
		downloadInfo.fileSize = fileSize;

		return downloadInfo;
	}

	public void setDownloadCallback(DownloadCallback downloadCallback) {
		this.downloadCallback = downloadCallback;
	}

	/**
	 * Blocks the caller through the length request, then returns after the workers and daemon are
	 * started; a started download reports its result later through the callback, from the daemon
	 * thread. threadNum must be above 0.
	 */
	public void start(int threadNum) {
		LogUtils.d(TAG, "<start> threadNum=" + threadNum);
		mState = STATE_INITIALIZING;
		try {
			// This first connection serves only to read the length; each worker opens its own
			// ranged connection.
			URL url = new URL(downloadURL);
			URLConnection conn = url.openConnection();
			// connect timeout
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(10000);
			// getContentLength() returns -1 when the server sends no length. The ranges need the
			// length, so such a download fails.
			fileSize = conn.getContentLength();
			if (fileSize < 0) {
				throw new IOException("no content length");
			}
			LogUtils.d(TAG, "<start> totalfilesize = " + fileSize);
			// onFileSize is sent only if stop() has not already run on another thread during the
			// length request.
			if (null != downloadCallback && mState!=STATE_STOPPED){
				downloadCallback.onFileSize(downloadId, fileSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed length request ends here with error -1 and no threads started.
			mState = STATE_STOPPED;
			this.handleDownloadFailed(-1);
			return;
		}

		// A target file whose length equals fileSize counts as already downloaded, and start()
		// returns without any onProgress or onComplete call.
		if (checkIfFileDownloadCompleted()) {
			return;
		}else if(mState == STATE_STOPPED){
			return;
		}

		// A new daemon on each start() call, since a Thread object can be started only once.
		progressSaver = new DownloaderDeamon(downloadURL, instanceID);
		// Saved workers are used when restore() gives any; only otherwise are new ranges made.
		restoreDownloaders();
		if (null == workers) {
			clearDownloadedFile();
			createDownloaders(threadNum);

		}
		mState = STATE_INITIALIZED;
		// The daemon gets the same array reference, so it polls the very worker objects started
		// below.
		progressSaver.setWorkers(workers);
		startAllDownloaders();
		return;
	}

	public void stop() {
		LogUtils.d(TAG, "<stop>");
		if (progressSaver != null) {
			progressSaver.stopAll();
		}
		mState = STATE_STOPPED;
	}

	private boolean checkIfFileDownloadCompleted() {
		File file = new File(getTargetFile());
		if (file.exists()) {
			if (file.length() == fileSize) {
				return true;
			}
			else {
				return false;
			}
		}

		return false;
	}

	private void restoreDownloaders() {
		
		Downloader[] restoredWorkers = progressSaver.restore();
		if (restoredWorkers != null) {
			workers = restoredWorkers;
		}
	}

	private void createDownloaders(int threadNum) {

		// Example: fileSize 10 and threadNum 3 give blockSize 3 and remainder 1, so the ranges are
		// 0-2, 3-5 and 6-9, the last ending at byte index 9. A threadNum of 0 throws
		// ArithmeticException here.
		blockSize = (fileSize / threadNum);
		long remainder = fileSize % threadNum;

		// All ranges share one temp file; getTargetTempFile() creates it if missing, and each
		// worker seeks to its own start offset.
		String targetTempFilePath = getTargetTempFile();
		workers = new Downloader[threadNum];
		for (int index = 0; index < threadNum; index++) {
			// index * blockSize is long arithmetic because blockSize is a long, so large files do
			// not overflow int here.
			long start = index * blockSize;
			long end = ((index + 1) * blockSize) - 1;
			if (index == (threadNum - 1)) {
				end = end + remainder;
			}
			Downloader worker = new Downloader(downloadURL, targetTempFilePath,
					start, end);
			// The index and current time give each thread in this download its own name for log
			// output.
			String threadName = "Download_thread_" + index + "_"
					+ System.currentTimeMillis();
			worker.setName(threadName);
			workers[index] = worker;
		}
	}

	/**
	 * Workers start before the daemon; one still at STATUS_NOT_START is neither done nor failed,
	 * so the daemon just keeps polling.
	 */
	private void startAllDownloaders() {
		LogUtils.d(TAG, "<startAllDownloaders> mState="+ mState);
		for (int i = 0; i < workers.length; i++) {
			workers[i].start();
		}
		progressSaver.start();
		// mState becomes 2 only after every thread has been started.
		mState = STATE_STARTED;
	}

	private String getTargetFolder() {
		return targetFolder;
	}

	/**
	 * Returns folder/name.tmp, first creating its parent folders and an empty file if it does not
	 * exist; a creation failure is only logged and the path is still returned.
	 */
	private String getTargetTempFile() {

		String targetPath = getTargetFolder() + File.separator
				+ targetFileName + ".tmp";
		File targetTempFile = new File(targetPath);
		if (!targetTempFile.exists()) {
			try {
				FileUtils.createDir(targetTempFile.getParent());
				targetTempFile.createNewFile();
			} catch (IOException e) {
				LogUtils.e(TAG, "Download failed, cannot create on disk. ---"
						+ e);
			}
		}
		return targetTempFile.getAbsolutePath();
	}

	private String getTargetFile() {

		return getTargetFolder() + File.separator + targetFileName;
	}

	/**
	 * Runs on the caller of start() for a length failure, or on the daemon thread for a worker
	 * failure; onError is sent only when a callback is set, but workers is cleared either way.
	 */
	protected void handleDownloadFailed(int error) {

		if (downloadCallback != null) {
			LogUtils.e(TAG, "handleDownloadFailed - " + error);
			downloadCallback.onError(downloadId, error);
		}
		workers = null;
	}

	/**
	 * Runs on the daemon thread. The rename comes first so that onComplete already finds the file
	 * under its final name.
	 */
	protected void handleDownloadCompleted() {

		renameTempFileToTargetFile();
		workers = null;
		if (downloadCallback != null) {
			downloadCallback.onComplete(downloadId);
		}
	}

	private void renameTempFileToTargetFile() {

		// The .tmp file is still in place here, so getTargetTempFile() creates nothing.
		File tempFile = new File(getTargetTempFile());
		File targetFile = new File(getTargetFile());
		tempFile.renameTo(targetFile);
	}

	/**
	 * Example: 512 of 2048 bytes gives 25. A fileSize of 0 throws ArithmeticException, which the
	 * daemon's run() catches and reports as failure -1.
	 */
	public int getDownloadedPercentage() {

		long downloadedSize = 0;
		// Sums each worker's byte count, which is trimmed to its range and reset to 0 by
		// stopAll().
		for (int i = 0; i < workers.length; i++) {
			downloadedSize = downloadedSize + workers[i].getDownloadedSize();
		}
		return (int) (downloadedSize * 100 / fileSize);
	}

	private void clearDownloadedFile() {
	}

	/**
	 * An inner, non-static thread, so it can reach the outer download's callback, ID and handlers.
	 * Its own workers field is set by setWorkers() to the outer array and stays set after the
	 * outer field is cleared.
	 */
	class DownloaderDeamon extends Thread {

		private final static String PREFIX_PERSITENCE_NAME = "Download_job_";
		private String url = null;
		private Downloader[] workers = null;
		private String downloaderInstanceID = null;

		public DownloaderDeamon(String url,
				String downloaderInstanceID) {

			super("Download_progress_sync");
			this.url = url;
			this.downloaderInstanceID = downloaderInstanceID;
		}

		public void setWorkers(Downloader[] workers) {
			this.workers = workers;
		}

		/**
		 * Loops while checkEachWorkerStatus() returns 0, sending the percentage on each turn and
		 * then sleeping 500 ms; any exception, such as one from the percentage, ends the loop as
		 * failure -1.
		 */
		public void run() {
			try {
				while (checkEachWorkerStatus() == 0) {
					
					// Reading the field once means the null check and the call use the same
					// callback even if setDownloadCallback() runs meanwhile.
					DownloadCallback callback = downloadCallback;
					int percent = getDownloadedPercentage();
					if (null != callback) {
						LogUtils.i(TAG, "DownloadMgr Download progress: " + percent + "% " + downloadId);
						callback.onProgress(downloadId, percent);
					}
					
					try {
						// An interrupted sleep is ignored; the next poll just comes sooner.
						Thread.sleep(500);
					} catch (Exception e) {}
				}
			} catch (Exception e) {
				e.printStackTrace();
				NewDownloader.this.handleDownloadFailed(-1);
				LogUtils.e(
						TAG,
						"Sycn start status to disk meet error. NewDownloader id: "
								+ downloaderInstanceID);
			}
		}
		
		/**
		 * Returns -1 to end polling (a failed or stopped worker), 1 when all are complete, and 0
		 * to keep polling. Workers are checked in array order, and the first failed or stopped one
		 * decides. Example: statuses COMPLETED and DOWNLOADING give isDownloading true and
		 * isAllCompleted false, so progress is saved and 0 returned.
		 */
		private int checkEachWorkerStatus() {
			
			boolean isDownloading = false;
			boolean isAllCompleted = true;
			for (int index = 0; index < workers.length; index++) {
				if (workers[index].getStatus() == Downloader.STATUS_ERROR) {
					LogUtils.i(TAG, "STATUS_ERROR " + " ");
					// handleDownloadFailed() nulls the outer workers, but this class keeps its own
					// reference, so stopAll() below still reaches every worker.
					NewDownloader.this.handleDownloadFailed(-1);
					LogUtils.i(
							TAG,
							"Fatal error found on start thread["
									+ workers[index].getId() + "]="
									+ workers[index].getName());
					this.stopAll();
					return -1;
				} else if (workers[index].getStatus() == Downloader.STATUS_STOPED) {
					LogUtils.i(TAG, "STATUS_STOPED " + " ");
					return -1;
				}else if (workers[index].getStatus() == Downloader.STATUS_DOWNLOADING) {
					isDownloading = true;
				}
				if (workers[index].getStatus() != Downloader.STATUS_COMPLETED) {
					isAllCompleted = false;
				}
			}
			// Returning 1 ends the run() loop, so handleDownloadCompleted() runs once per daemon.
			if (isAllCompleted) {
				LogUtils.i(TAG, "Download completed.");
				NewDownloader.this.handleDownloadCompleted();
				clearSavedProgress();
				return 1;
			}

			// Progress is saved only while at least one worker is transferring.
			if(isDownloading){
				persistenceDownloadProgress();
			}
			return 0;
		}

		/**
		 * Called from stop() on the caller's thread and from the daemon on failure. It flags each
		 * worker to stop and zeroes its byte count, then waits in 10 ms steps, with no time limit,
		 * until no worker thread is alive.
		 */
		public void stopAll() {

			clearSavedProgress();
			if (workers == null || workers.length == 0) {
				return;
			}
			for (int i = 0; i < workers.length; i++) {
				LogUtils.d(TAG, "<stopAll> workers[" + i + "] going forceStop");
				// A worker in mid-transfer sees the flag only after its current read returns,
				// which can take up to its 60 s read timeout.
				workers[i].connStop();
				workers[i].downloadedSize=0;
			}
			while (!isAllStopped()) {
				try {
					Thread.sleep(10);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			LogUtils.e(TAG, "All start thread stopped.");
		}

		/**
		 * Uses Thread.isAlive(), so a worker that was never started also counts as stopped.
		 */
		private boolean isAllStopped() {

			boolean isAnyWorkerStillWorking = false;
			for (int i = 0; i < workers.length; i++) {
				if (workers[i].isAlive()) {
					isAnyWorkerStillWorking = true;
					break;
				}
			}
			return !isAnyWorkerStillWorking;
		}
		
		private void persistenceDownloadProgress(){
			
			if(null == workers){
				return;
			}
			Gson gson = new Gson();
			JsonArray jsonArray = new JsonArray();
			// One JSON object per worker, holding its range, position and byte count.
			for(Downloader worker : workers){
				jsonArray.add(worker.toJson());
			}
			gson.toJson(jsonArray);
		}
		
		private void clearSavedProgress(){
		}
		
		public Downloader[] restore(){
			return null;
		}
	}

	/**
	 * Fetches bytes startPosition..endPosition inclusive with one Range request and writes them
	 * into the shared file at the same offsets. Its status is written on this thread and read by
	 * the daemon.
	 */
	static class Downloader extends Thread {
		private final static int RETRY_TIMES_THREDHOLD = 3;
		/**
		 * Read size per call; each worker allocates its own 512 KiB buffer in run().
		 */
		private final static int BUFFER_SIZE = 1024 * 512;

		private final static int STATUS_NOT_START = 0;
		private final static int STATUS_DOWNLOADING = 1;
		private final static int STATUS_COMPLETED = 2;
		private final static int STATUS_STOPED = 3;
		private final static int STATUS_ERROR = -1;

		private String url;
		private String target;
		private long startPosition;
		private long endPosition;
		/**
		 * Offset of the next byte to fetch; it starts at startPosition and passes endPosition when
		 * the range is filled.
		 */
		private long currentPosition;
		/**
		 * Bytes counted inside the range; these drive the percentage.
		 */
		private long downloadedSize = 0;
		/**
		 * Set by connStop() and checked on each loop turn in run().
		 */
		private boolean isStop;
		private int retryTimes = 0;
		private int status = STATUS_NOT_START;
		private InputStream is = null;
		private RandomAccessFile fos = null;
		private HttpURLConnection conn = null;

		/**
		 * Used by fromJson(), which fills the fields itself.
		 */
		private Downloader() {
		}

		public Downloader(String url, String target, long startPosition,
				long endPosition) {
			super();
			this.url = url;
			this.target = target;
			this.startPosition = startPosition;
			this.endPosition = endPosition;
			this.currentPosition = startPosition;
			isStop = false;
		}

		/**
		 * Both branches mark the worker stopped; only a worker not yet transferring is also
		 * interrupted, while one in mid-transfer acts on isStop at its next loop turn.
		 */
		public void connStop() {

			if (status == STATUS_DOWNLOADING) {
				status = STATUS_STOPED;
				isStop = true;
			} else {
				status = STATUS_STOPED;
				isStop = true;
				this.interrupt();
			}
		}

		public void run() {

			final byte[] buffer = new byte[BUFFER_SIZE];
			int len = 0;
			// Clearing isStop here does not lose a stop asked before run() began: connStop() also
			// set status to STOPED, which the loop's second check catches on its first turn.
			isStop = false;

			try {
				URL httpUrl = new URL(url);
				conn = (HttpURLConnection) httpUrl.openConnection();
				conn.setAllowUserInteraction(true);
				conn.setRequestMethod("GET");
				// connect timeout
				conn.setReadTimeout(60 * 1000);
				conn.setConnectTimeout(30 * 1000);
				// Range ends are inclusive, so a start of 3 and an end of 5 send bytes=3-5, for
				// three bytes. The request begins at currentPosition rather than startPosition.
				conn.setRequestProperty("Range", "bytes=" + currentPosition
						+ "-" + endPosition);

				conn.connect();
				// Opening with rw creates the file if missing; seeking to currentPosition keeps
				// this worker's writes within its own range of the shared file.
				fos = new RandomAccessFile(target, "rw");
				fos.seek(currentPosition);
				is = conn.getInputStream();

				while (currentPosition <= endPosition) {
					if (isStop) {
						this.forceStop();
						return;
					} else if (status == STATUS_STOPED) {
						break;
					}
					// Set on each turn before the read, so the daemon sees this worker as active.
					status = STATUS_DOWNLOADING;
					len = is.read(buffer, 0, BUFFER_SIZE);
					if (len == -1) {
						break;
					}
					fos.write(buffer, 0, len);
					currentPosition = currentPosition + len;
					// A read may run past endPosition; only the bytes up to it count. Example:
					// endPosition 9, position 8 and a 4-byte read give currentPosition 12 and add
					// 4 - 3 + 1 = 2, for bytes 8 and 9.
					if (currentPosition > endPosition) {
						downloadedSize += len - (currentPosition - endPosition)
								+ 1;
					} else {
						downloadedSize += len;
					}
				}

				// Reached after the loop broke on a stop asked before run() began; that worker
				// ends as stopped, not complete.
				if (this.status == STATUS_STOPED) {
					LogUtils.e(TAG, "Download thread forced stopped: "
							+ downloadedSize + " bytes downloaded.");
					return;
				} else if (currentPosition <= endPosition) {
					// The stream ended before the whole range came: the worker failed.
					status = STATUS_ERROR;
				} else {
					LogUtils.e(TAG, "Download thread completed: "
							+ downloadedSize + " bytes downloaded.");
					// Only a range read through past endPosition is marked complete.
					status = STATUS_COMPLETED;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A SocketException from the disconnect in forceStop(), after a stop, marks the worker
				// stopped rather than failed, and the daemon then ends without calling onError. Any
				// other failure, such as a connection reset, marks it failed.
				if (e instanceof SocketException && isStop) {
					this.status = STATUS_STOPED;
				} else {
					this.status = STATUS_ERROR;
				}

				LogUtils.e(TAG, "Download " + url + " from " + startPosition
						+ " to " + endPosition + " failed."
						+ " Current position is: " + currentPosition);

			} finally {
				// Close errors are swallowed so they cannot change the status already set.
				try {
					is.close();
					fos.close();
					conn.disconnect();
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Counts attempts: the first two calls return true, and the third, when retryTimes reaches
		 * 3, returns false.
		 */
		public boolean retry() {

			retryTimes++;
			if (retryTimes >= RETRY_TIMES_THREDHOLD) {
				return false;
			}
			currentPosition = 0;
			LogUtils.e(TAG, "Retry start from: " + currentPosition + " to "
					+ endPosition);

			return true;
		}

		public long getStartPosition() {
			return startPosition;
		}

		public long getEndPosition() {
			return endPosition;
		}

		public int getStatus() {
			return this.status;
		}

		public long getDownloadedSize() {
			return downloadedSize;
		}

		/**
		 * Runs on the worker's own thread when run() sees isStop; it disconnects and interrupts,
		 * and run() then returns without the end-of-loop status checks.
		 */
		public void forceStop() {
			LogUtils.d(TAG, "<forceStop> status=" + status);
			if (status == STATUS_DOWNLOADING) {
				status = STATUS_STOPED;
			}
			if (null != conn) {
				conn.disconnect();
			}
			this.interrupt();
		}

		/**
		 * Holds the six fields that fromJson() reads back.
		 */
		public JsonObject toJson() {

			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("url", url);
			jsonObject.addProperty("target", target);
			jsonObject.addProperty("startPosition", startPosition);
			jsonObject.addProperty("endPosition", endPosition);
			jsonObject.addProperty("currentPosition", currentPosition);
			jsonObject.addProperty("downloadedSize", downloadedSize);
			return jsonObject;
		}

		/**
		 * Rebuilds a worker from toJson() output; the new thread starts at STATUS_NOT_START with
		 * isStop false. JsonObject.get() gives null for a missing key, so such input throws.
		 */
		public static Downloader fromJson(JsonObject jsonObject) {

			Downloader downloader = new Downloader();
			downloader.url = jsonObject.get("url").getAsString();
			downloader.target = jsonObject.get("target").getAsString();
			downloader.startPosition = jsonObject.get("startPosition")
					.getAsLong();
			downloader.endPosition = jsonObject.get("endPosition").getAsLong();
			downloader.currentPosition = jsonObject.get("currentPosition")
					.getAsLong();
			downloader.downloadedSize = jsonObject.get("downloadedSize")
					.getAsLong();

			return downloader;
		}
	}
}

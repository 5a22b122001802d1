/*
 * Extracts a zip archive into a target folder and reports progress as a percentage of the entries'
 * uncompressed sizes. unzipSingleThread() reads the entries in stream order through one
 * ZipInputStream. unzipMultiThread() first walks the ZipFile to check names, make folders and sum
 * sizes, then hands each entry to a MultiThreadEntry task on a two-thread pool and waits on a
 * CountDownLatch set to the entry count. Both paths pass each entry name through entryFile(),
 * which throws ZipException for a name whose canonical path lies outside the target folder.
 */
package com.dravaren.vtbrsdk.download;

import com.dravaren.vtbrsdk.download.listener.ZipProgressCallback;
import com.dravaren.vtbrsdk.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtils {
	private final static String TAG = "ZipUtils";
	/**
	 * Filled by the first pass of unzipMultiThread() and read by the second; cleared at each call.
	 */
	private List<ZipEntry> entries = new ArrayList<ZipEntry>();
	/**
	 * Set to the entry count, handed to each task, and awaited before the archive is closed.
	 */
	private CountDownLatch latch;
	private long totalsize = 0;
	/**
	 * Bytes reported so far by the tasks; read and updated only under lock.
	 */
	private long sumsize = 0;
	public static int threadCount = 0;
	public int fileCounts = 0;
	private boolean listen = true;
	private int num = 0;
	/**
	 * Static, so every instance shares one lock; it orders the sumsize updates and progress calls.
	 */
	static Lock lock = new ReentrantLock(); 
	
	/**
	 * 单线程解压
	 * @param zipPath
	 * @param targetDir
	 * @throws IOException
	 */
	public static void unzipSingleThread(String zipPath, String targetDir, ZipProgressCallback zipProgressCallback) throws IOException {

		// Sum of the entries' uncompressed sizes. An archive that cannot be opened throws here.
		long trueSize = getZipTrueSize(zipPath);
		FileInputStream fileInput = null;
		ZipInputStream zipInput = null;
		FileOutputStream outstream = null;
		try {
			fileInput = new FileInputStream(zipPath);
			zipInput = new ZipInputStream(fileInput);
			ZipEntry entry = null;
			long size = 0;
			while ((entry = zipInput.getNextEntry()) != null) {
				String zipEntryName = entry.getName();
				if (entry.isDirectory()) {
					// Directory names end in a slash; dropping that last character leaves the
					// folder path.
					zipEntryName = zipEntryName.substring(0, zipEntryName.length() - 1);
					File folder = entryFile(targetDir, zipEntryName);
					folder.mkdirs();
				} else {
					File file = entryFile(targetDir, zipEntryName);
					// The archive need not hold an entry for each folder, so the parents are made here.
					file.getParentFile().mkdirs();
					file.createNewFile();
					// One stream per entry, closed after it; the finally block closes whichever
					// one is open if an error cuts an entry short.
					outstream = new FileOutputStream(file);
					int len = -1;
					byte[] buffer = new byte[1024];
					// size accumulates across all entries, so the percentage covers the whole
					// archive: 300 of 1200 bytes gives 25. It is sent before each chunk is
					// written.
					while ((len = zipInput.read(buffer)) != -1) {
						size += len;
						int p = (int) (size * 100 / trueSize);
						if (zipProgressCallback != null) {
							zipProgressCallback.progressUpdate(p);
						}

						outstream.write(buffer, 0, len);
						outstream.flush();
					}
					outstream.close();
				}
			}
		} catch (ZipException ze) {
			throw ze;
		} catch (IOException ie) {
			throw ie;
		} finally {
			try {
				if (fileInput != null)
					fileInput.close();
				if (zipInput != null)
					zipInput.close();
				if (outstream != null)
					outstream.close();
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * Compares canonical paths, with dots and links resolved. With target /out, a/b.txt gives
	 * /out/a/b.txt and passes, while a/../../x gives /x and throws. The added separator keeps
	 * /out2/x from passing as if it were under /out. The returned File keeps the uncanonical path.
	 */
	private static File entryFile(String targetDir, String entryName) throws IOException {
		String basePath = new File(targetDir + File.separator).getCanonicalPath();
		File file = new File(targetDir + File.separator + entryName);
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new ZipException("Entry is outside of the target dir: " + entryName);
		}
		return file;
	}

	/**
	 * 获取压缩文件的原始大小
	 * @param zipPath
	 * @return
	 */
	public static long getZipTrueSize(String zipPath) throws IOException {
		// Adds up each entry's recorded uncompressed size without reading any data; a failure to
		// open is printed and rethrown.
		long size = 0;
		try {
			ZipFile zipFile = new ZipFile(zipPath);
			Enumeration<?> enumeration = zipFile.entries();
			while (enumeration.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
				size += zipEntry.getSize();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		return size;
	}

	/**
	 * 多线程解压
	 * @param zipFilePath
	 * @param targetDir
	 * @throws IOException 
	 */
	public void unzipMultiThread(String zipFilePath, String targetDir, ZipProgressCallback zipProgressCallback) throws IOException {
		// Clearing here lets one instance be reused for another archive.
		entries.clear();
		num = 0;
		File dir = new File(targetDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		ZipFile zipFile = new ZipFile(zipFilePath);
		Enumeration<?> enumeration = zipFile.entries();
		
		while (enumeration.hasMoreElements()) {
			ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
			try {
				entryFile(targetDir, zipEntry.getName());
			} catch (IOException e) {
				// A name outside the target closes the archive and throws before any task is made,
				// though folders for earlier entries may already exist.
				zipFile.close();
				throw e;
			}
			totalsize += zipEntry.getSize();
			if (zipEntry.isDirectory()) {
				String entryName = zipEntry.getName().substring(0, zipEntry.getName().length() - 1);
				String newdir = targetDir + File.separator + entryName;
				new File(newdir).mkdir();
			}

			if (zipEntry.getName().length() > 0) {
				// 逐级创建条目的父目录
				String[] paths = zipEntry.getName().split("/");
				String subPath = "";
				for (int i = 0; i < paths.length; i++) {
					if (i == paths.length - 1)
						break;
					subPath = subPath + paths[i] + "/";
					File file = new File(targetDir + File.separator + subPath);
					if (!file.exists()) {
						file.mkdir();
					}
				}
			}
			entries.add(zipEntry);
		}

		// The count equals the number of entries, folders included.
		latch = new CountDownLatch(entries.size());
		unzipMultiThread(zipFile, targetDir, zipProgressCallback);
	}

	private void unzipMultiThread(final ZipFile zipFile, final String targetDir, final ZipProgressCallback zipProgressCallback) {
		// Two threads and a queue of three; when both threads are busy and the queue is full,
		// CallerRunsPolicy runs the task on the calling thread, which slows submission instead of
		// rejecting it.
		final ArrayBlockingQueue<Runnable> arrayBlockingQueue = new ArrayBlockingQueue<Runnable>(3);
		final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(2, 2, 1L, TimeUnit.HOURS, arrayBlockingQueue,
			new ThreadPoolExecutor.CallerRunsPolicy());
		for(int i = 0; i < entries.size(); i++){
			ZipEntry entry = entries.get(i);
			try {
				threadPool.execute(new MultiThreadEntry(latch, zipFile, entry, targetDir, new UnzipCallBack() {
					public void getUnzipSize(long size) {
						// The sum and the percentage are computed under the lock, so concurrent
						// tasks cannot lose updates: 600 of 2400 bytes gives 25. The callback also
						// runs under it, one call at a time.
						lock.lock();
						sumsize += size;
						if (zipProgressCallback != null) {
							int p = (int) (sumsize * 100 / totalsize);

							zipProgressCallback.progressUpdate(p);
						}
						lock.unlock();
					}
				}));
			} catch (Exception e) {
				e.printStackTrace();
				listen = false;
			}
		}
		// The workers end once the tasks above are done.
		threadPool.shutdown();
		
		try {
			// The archive is closed only after the latch reaches zero, so tasks can still read
			// from it until then; this wait has no time limit.
			latch.await();
			LogUtils.e(TAG, "解压完成");
			Thread.sleep(200);
			zipFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tasks report sizes through it, and those sizes are summed into sumsize.
	 */
	public interface UnzipCallBack {
		public void getUnzipSize(long size);
	}
}

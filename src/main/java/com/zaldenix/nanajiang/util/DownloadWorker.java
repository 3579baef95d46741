/*
 * Downloads one task's URL into a file on an executor thread. It resumes from the task's
 * downloaded byte count using both an HTTP Range header and a seek in the output file. Start,
 * progress, pause, resume, cancel, completion and failure are reported back through
 * DownloadManager. The volatile cancelled and paused flags are read on every pass of the read
 * loop; while paused, the worker waits on its own monitor.
 */
package com.zaldenix.nanajiang.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadWorker implements Runnable {
	private String savePath;
	private DownloadManager manager;
	private DownloadInfo task;
	private volatile boolean cancelled;
	private volatile boolean paused;

	DownloadWorker(DownloadManager manager, DownloadInfo task) {
		this.manager = manager;
		this.task = task;
	}

	/**
	 * A relative filePath is resolved under external storage; a null or absolute one uses
	 * DOWNLOAD_DIR. The file name always comes from the URL.
	 */
	private RandomAccessFile openOutputFile() throws IOException {
		String fileName = FileNameUtils.getFileName(task.getUrl());
		savePath = DownloadManager.DOWNLOAD_DIR;
		// an absolute path is the file an earlier run saved into DOWNLOAD_DIR
		if((task.getFilePath()!=null) && !new File(task.getFilePath()).isAbsolute()){
			savePath = Environment.getExternalStorageDirectory().getPath() + File.separator
				+task.getFilePath();
		}

		File file = new File(savePath, fileName);
		if (!file.getParentFile().isDirectory()) {
			boolean created = file.getParentFile().mkdirs();
			if (!created) {
				throw new IOException("cannot create download folder");
			}
		}

		// A leftover file is deleted when nothing has been downloaded yet, so a fresh download
		// cannot leave old bytes past its end.
		if (file.exists() && task.getDownloadedBytes() == 0) {
			file.delete();
		}

		// savePath becomes the full file path, which run stores in the task when the task has no
		// path yet.
		savePath = file.getAbsolutePath();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		if (task.getDownloadedBytes() != 0) {
			raf.seek(task.getDownloadedBytes());
		}
		return raf;
	}

	private HttpURLConnection openConnection() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
		connection.setConnectTimeout(30 * 1000);
		connection.setReadTimeout(30 * 1000);
		connection.setUseCaches(true);
		if (task.getDownloadedBytes() != 0) {
			// Asks the server only for the remaining bytes; for example, 1,048,576 bytes already
			// downloaded gives "bytes=1048576-".
			connection.setRequestProperty("Range", "bytes=" + task.getDownloadedBytes() + "-");
		}
		return connection;
	}

	@Override
	public void run() {
		RandomAccessFile raf = null;
		HttpURLConnection connection = null;
		InputStream is = null;
		try {
			raf = openOutputFile();
			connection = openConnection();
			connection.connect();
			if (task.getFilePath() == null) {
				task.setFilePath(savePath);
			}
			// Set only when the total is still zero; on a resumed request the content length would
			// cover just the remaining part.
			if (task.getTotalBytes() == 0) {
				task.setTotalBytes(connection.getContentLength());
			}
			if (TextUtils.isEmpty(task.getMimeType())) {
				task.setMimeType(connection.getContentType());
			}
			task.setStatus(2);
			manager.notifyStart(task);
			is = connection.getInputStream();
			// byteStep做速度计算的下载量间隔，不能太小。
			long byteStep = Math.max(task.getTotalBytes() / 100, 256 * 1024);

			// Reads up to 8192 bytes per pass. Any file under 26,214,400 bytes uses the
			// 262,144-byte floor for byteStep, so progress is reported about every 32 full reads.
			byte[] buffer = new byte[8192];
			int len;
			long lastProgress = task.getDownloadedBytes();
			// progress时前端下载量
			long progress = lastProgress;
			long start = System.currentTimeMillis(), durationInMs;

			// cancelled is checked before each read, so a cancel takes effect after the current
			// chunk has been written.
			while (!cancelled && (len = is.read(buffer)) != -1) {

				// 暂停是某一项任务的行为
				while (paused) {
					// pauseTask runs again on each wake-up while paused stays set. wait returns
					// only when this worker is notified or interrupted, and an interrupt reports a
					// resume even if paused is still set.
					manager.pauseTask(task);
					synchronized (this) {
						try {
							this.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
							manager.resumeTask(task);
						}
					}
				}

				raf.write(buffer, 0, len);
				progress += len;
				if (progress - lastProgress > byteStep) {
					durationInMs = System.currentTimeMillis() - start;
					// Speed is bytes per second over the interval: 300,000 bytes in 600 ms gives
					// 500,000. The max with 1 avoids dividing by zero, and moving start forward
					// makes each interval start fresh.
					long speed = (progress - lastProgress) * 1000 / Math.max(durationInMs, 1);
					start += durationInMs;
					lastProgress = progress;
					task.setDownloadedBytes(progress);
					task.setSpeed(speed);
					manager.notifyProgress(task, progress, speed);
				}

			}
			// Records the final count, including bytes written since the last progress report,
			// before reporting cancel or completion.
			task.setDownloadedBytes(progress);
			if (cancelled) {
				manager.cancelTask(task);
			} else {
				manager.completeTask(task);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any I/O error, from creating the folder through reading the stream, ends the task
			// through failTask.
			manager.failTask(task);
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

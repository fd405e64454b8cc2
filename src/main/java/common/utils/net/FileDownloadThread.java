/*
 * Downloads one byte range of a shared file on its own thread. Callers poll getDownloadSize and
 * isFinished from other threads.
 */
package common.utils.net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 多线程下载中的一个线程：用 Range 请求取文件的 start~end 字节，写到同一文件的对应位置
 */
public class FileDownloadThread extends Thread {

	private URL url;
	private File file;
	private int startPosition;
	private int endPosition;
	/**
	 * Volatile so a polling thread sees progress without locking.
	 */
	private volatile int downloadSize;
	private volatile boolean finished;

	public FileDownloadThread(URL url, File file, int startPosition, int endPosition) {
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
	}

	@Override
	public void run() {
		RandomAccessFile out = null;
		InputStream in = null;
		try {
			URLConnection conn = url.openConnection();
			// HTTP ranges are inclusive: 0-99 asks for 100 bytes.
			conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
			in = conn.getInputStream();
			out = new RandomAccessFile(file, "rw");
			out.seek(startPosition);
			byte[] buffer = new byte[8192];
			int len;
			// Stops once the range is full even if the server keeps sending.
			while (startPosition + downloadSize <= endPosition && (len = in.read(buffer)) != -1) {
				// Example: range 0-99 with 96 bytes written and 8192 read gives min(8192, 100-96)
				// = 4 bytes written.
				len = Math.min(len, endPosition - startPosition + 1 - downloadSize);
				out.write(buffer, 0, len);
				downloadSize += len;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Set in finally, so it is true after a failure too; compare getDownloadSize with the
			// range length to know whether the part completed.
			finished = true;
		}
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public boolean isFinished() {
		return finished;
	}
}

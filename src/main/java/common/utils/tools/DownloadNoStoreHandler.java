/*
 * Fetches the text at one URL on whichever thread runs it and sends the result to a Handler;
 * nothing is cached. The message's what is the caller's sign and its obj is the body text. A
 * non-200 response, a bad URL, a timeout or an I/O error sends "error" instead. Each run sends
 * exactly one message.
 */
package common.utils.tools;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 下载不存缓存的内容
 * 
 */
public class DownloadNoStoreHandler implements Runnable {
    private String httpPath = null;
    private Handler progressHandler = null;
	private int sign = 0;
	/**
	 * 0 keeps the connection's default timeouts, because only positive values are applied.
	 */
	private int mTimeOut = 0;// 连接及读取超时时间

    /**
     * 构造函数
     * @param filePath 文本内容的url
     * @param handler 传递网络结果的handler
	 * @param sign 标识该handler处理的是哪种文本类型
	 */
	public DownloadNoStoreHandler(String filePath, Handler handler, int sign){
		this.httpPath = filePath;
		this.progressHandler = handler;
		this.sign = sign;
	}

	/**
	 * 构造函数
	 * 
	 * @param filePath
	 *            文本内容的url
	 * @param handler
	 *            传递网络结果的handler
	 * @param sign
	 *            标识该handler处理的是哪种文本类型
	 * @param timeOut
	 *            连接及读取超时时间(ms)
	 */
	public DownloadNoStoreHandler(String filePath, Handler handler, int sign, int timeOut) {
		this.httpPath = filePath;
		progressHandler = handler;
		this.sign = sign;
		mTimeOut = timeOut;
	}

    @Override
    public void run() {
    	downLoadServiceObject(httpPath);
    }

    /**
	 * 根据URL，从网络获取内容(文本)
	 * 
	 *  @param filePath : 指定读取的URL路径
	 */
	private void downLoadServiceObject(String filePath) {
		HttpURLConnection httpUrlConnection = null;
		InputStream i = null;
		StringBuffer sb = new StringBuffer("error");
		try {
			URL url = new URL(filePath);
			httpUrlConnection = (HttpURLConnection) url.openConnection();
			if (mTimeOut > 0) {
				httpUrlConnection.setConnectTimeout(mTimeOut);
				httpUrlConnection.setReadTimeout(mTimeOut);
			}
			int state = -1;
			// getResponseCode already connects and sends the request, so the later connect() does
			// nothing more. Returning here still sends "error" through the finally block.
			if ((state = httpUrlConnection.getResponseCode()) != HttpURLConnection.HTTP_OK) {
				return;
			}

			httpUrlConnection.connect();
			i = httpUrlConnection.getInputStream();
			byte[] bt = null;
			// A 1 MiB buffer is reused for every read of the stream.
			bt = new byte[1024 * 1024];
			int count = 0;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((count = i.read(bt)) != -1) {
				// The whole body is collected first, then decoded once with the platform default charset.
				bos.write(bt, 0, count);
			}
			sb = new StringBuffer(bos.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (SocketTimeoutException s) {
			System.out.println("获取搜索关键字对应的url信息时 超时， ");
			s.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Sending from finally makes every outcome, the early return included, deliver exactly
			// one message before the stream and connection are released.
			sendMsg(sb.toString());
			try {
				if (i != null) {
					i.close();
				}
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
   
    /**
	 * 发送handler信息
	 * @param flag
	 */
    private void sendMsg(String flag) {
    	// The sign lets one handler tell apart several requests that report to it.
    	Message msg = new Message();
    	msg.what = sign;
    	msg.obj = flag;
    	progressHandler.sendMessage(msg);
    }

}

/*
 * Downloads a URL to a local file with HttpURLConnection, reports progress, and deletes the
 * partial file on failure.
 */
package zallero.zjbusinessman.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过HTTP下载文件到指定路径
 */
public class DownloadUtil {

	/**
	 * 下载url到path，每读一块通过listener通知已下载的字节数；整个文件写完才返回true
	 */
	public static boolean download(String url, String path,
			DownloadFileListener listener) {
		HttpURLConnection conn = null;
		File file = new File(path);
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(30000);
			// Any status other than 200 fails before the output file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// -1 when the server sends no length; the size check below is then skipped.
			long total = conn.getContentLength();
			long current = 0;
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
					current += len;
					if (listener != null) {
						// Receives the running total, not the chunk size: after two full 8192-byte
						// reads it is 16384.
						listener.downLoadNotify(current);
					}
				}
			} finally {
				os.close();
				is.close();
			}
			// A body shorter or longer than Content-Length removes the file, so a truncated
			// download is never reported as complete.
			if (total >= 0 && current != total) {
				file.delete();
				return false;
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Network and file errors end alike; if the file was never created, delete has nothing
			// to remove.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

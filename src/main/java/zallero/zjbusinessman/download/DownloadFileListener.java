/*
 * Base class for download progress callbacks. downLoadNotify does nothing unless a subclass
 * overrides it.
 */
package zallero.zjbusinessman.download;

public abstract class DownloadFileListener {
    public void downLoadNotify(long cur_Number) { } // 下载进度通知
}

/*
 * Downloads one cached resource off the UI thread and reports the outcome to an
 * ExtendedDownloadListener on the UI thread. The background step validates its inputs and returns
 * a file that is already cached if one exists. Otherwise it opens a cache entry and either starts
 * a fresh download, finishes a leftover temp file, or resumes from it. Each step writes a numeric
 * code into the shared status field. Start and progress codes are published right away, and
 * onPostExecute dispatches the final code to one terminal callback. The task is also the
 * ProgressListener handed to Downloader, so transfer counts come back through onProgressChanged.
 */
package inspired.marty.cagan.install;

import android.content.Context;
import android.os.AsyncTask;

import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.download.Downloader;
import inspired.marty.cagan.util.net.NetworkState;
import inspired.marty.cagan.callback.ExtendedDownloadListener;
import inspired.marty.cagan.callback.ProgressListener;
import inspired.marty.cagan.callback.ResourceCache;
import inspired.marty.cagan.info.CacheEntry;
import inspired.marty.cagan.info.CacheRequest;

import java.io.File;

/**
 * 异步下载资源
 */
public class FileDownloadTask extends AsyncTask<Void, Integer, Void> implements ProgressListener {
    private Context context;
    private CacheRequest request;
    private ResourceCache fileManager;
    private ExtendedDownloadListener listener;
    /**
     * Set when a cached file is found or a temp file is copied to its target; it stays null
     * otherwise and is handed to onComplete or onCompleteSized.
     */
    private File downloadedFile;
    private String id;
    // 是否正在进行下载任务
    private boolean running = false;
    /**
     * Taken at the start of doInBackground; onPostExecute logs the elapsed milliseconds since
     * then.
     */
    private long startTime = 0;
    // 当前下载进度
    private int progress = 0;
    // 当前所有文件大小
    private int totalSize = 0;
    // 开始下载时的时间戳
    private long reportedStartTime = 0;
    // 当前状态：0成功，1开始，2进度，3已缓存，其余为失败码
    private int status = -1;

    /**
     * 创建下载任务
     */
    public FileDownloadTask(Context context, CacheRequest request, ResourceCache fileManager, ExtendedDownloadListener listener) {
        this.context = context;
        this.request = request;
        this.fileManager = fileManager;
        this.listener = listener;
        // The cache key serves as the id in every listener callback. The address that the
        // downloader fetches comes from the request.
        id = this.fileManager.keyOf(this.request);
    }

    /**
     * 通知下载失败
     */
    private void notifyDownloadFailed(int status) {
        try {
            if (null != this.listener) {
                try {
                    Logger.debug("download", "AsyncTask_Resources_File_Downloader.notifyOnDownloadFailed:[%d]:[%s]",
                            new Object[]{status, this.id});
                } catch (Throwable t) {
                }
                // reportedStartTime is set in notifyDownloadStart and stays 0 when the task fails
                // before start was reported.
                this.listener.onFailed(this.id, status, this.reportedStartTime);
            }
        } catch (Throwable t) {
            try {
                Logger.error(t);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 处理下载的结果
     */
    private boolean handleDownloadResult(int status, File temp) {
        try {
            Logger.debug("download", "handleDownloadResult:[%d],[%s]", new Object[]{status, id});
        } catch (Throwable e) {
        }
        try {
            // The downloader's code is stored first, so any non-zero code reaches onFailed
            // unchanged.
            this.status = status;
            if (0 != status)
                return false;
            try {
                Logger.debug("文件下载成功，即将处理temp文件");
            } catch (Throwable e) {
            }
            if (!checkTempFile(temp)) {
                try {
                    Logger.debug("文件不可用或存储失败，异常，取消操作。等待下一次处理(删除或续传)。");
                } catch (Throwable e) {
                }
                // The download succeeded but the temp file could not be stored, so the task is
                // reported as failure 7.
                this.status = 7;
                return false;
            }
        } catch (Throwable e) {
            try {
                Logger.error(e);
            } catch (Throwable e2) {
            }
            return false;
        }
        try {
            Logger.debug("下载完成的temp文件已经成功处理！");
        } catch (Throwable e) {
        }
        return true;
    }

    /**
     * 检测下载的临时文件，可用时将其拷贝到目标位置
     */
    private boolean checkTempFile(File temp) {
        try {
            // store decides whether the temp file is usable for this request, and only then is it
            // copied to its final location.
            if (fileManager.store(context, temp, request)) {
                try {
                    Logger.debug("temp存在且可用，证明上次保存到目标地点时存储空间不足或线程被结束");
                } catch (Throwable e) {
                }
                File savedFile = fileManager.copyTo(context, temp, request);
                // Success needs a non-null file that exists. Otherwise status becomes 4 and true
                // is still returned, so the caller sees the temp as handled while the listener
                // gets failure 4.
                if (null != savedFile && savedFile.exists()) {
                    downloadedFile = savedFile;
                    status = 0;
                } else {
                    // 有条件执行拷贝，但是失败了
                    status = 4;
                }
            } else {
                try {
                    Logger.debug("temp文件存在，但不可用！");
                } catch (Throwable e) {
                }
                return false;
            }
        } catch (Throwable e) {
            try {
                Logger.error(e);
            } catch (Throwable e2) {
            }
            return false;
        }
        return true;
    }

    /**
     * Status 0 means success, 1 start, 2 progress and 3 already cached. Any other value is passed
     * to onFailed as the code. This runs with the status of every published update and once after
     * execution with the final one.
     */
    private void handleStatusOnUiThread(int status) {
        try {
            Logger.debug("[%s=>handleOnUiThread]:mStatus:%d", getClass().getName(), new Object[]{status});
        } catch (Throwable e) {
        }
        try {
            switch (status) {
            case 0:
                notifyDownloadSuccess();
                break;
            case 1:
                notifyDownloadStart();
                break;
            case 2:
                notifyDownloadProgress();
                break;
            case 3:
                notifyFileAlreadyCached();
                break;
            // Codes 4, 5 and 7 set in this class land here, as does any other code returned by
            // Downloader.
            default:
                notifyDownloadFailed(status);
                break;
            }
        } catch (Throwable e) {
            try {
                Logger.error(e);
            } catch (Throwable e2) {
            }
        }
    }

    private void notifyDownloadProgress() {
        try {
            if (null != this.listener) {
                // publishProgress carries only the status, so these fields are read at callback
                // time and may already hold newer values than the update that triggered it.
                this.listener.onProgress(this.id, this.progress, this.totalSize);
                try {
                    Logger.debug("download", "%d:%d", new Object[]{this.progress, this.totalSize});
                } catch (Throwable t) {
                }
            }
        } catch (Throwable t) {
            try {
                Logger.error(t);
            } catch (Throwable e) {
            }
        }
    }

    private void notifyDownloadStart() {
        try {
            if (null != this.listener) {
                // Recorded only when a listener exists; the same time is later passed to
                // onCompleteSized or onFailed.
                this.reportedStartTime = System.currentTimeMillis();
                this.listener.onStart(this.id);
            }
        } catch (Throwable t) {
            try {
                Logger.error(t);
            } catch (Throwable e) {
            }
        }
    }

    private void notifyFileAlreadyCached() {
        try {
            if (null != this.listener) {
                // An already-cached file never publishes a start, so onComplete is used without a
                // start time.
                this.listener.onComplete(this.id, this.downloadedFile);
                try {
                    Logger.debug("notifyOnDownloadFileAlreadyCached:[%s]", this.id, new Object[0]);
                } catch (Throwable t) {
                }
            }
        } catch (Throwable t) {
            try {
                Logger.error(t);
            } catch (Throwable e) {
            }
        }
    }

    private void notifyDownloadSuccess() {
        try {
            if (null != this.listener) {
                // When a leftover temp file is finished without downloading, no start was
                // published, so reportedStartTime is still 0 here.
                this.listener.onCompleteSized(this.id, this.downloadedFile, this.reportedStartTime);
                try {
                    Logger.debug("notifyOnDownloadSuccess:[%s]", this.id, new Object[0]);
                } catch (Throwable t) {
                }
            }
        } catch (Throwable t) {
            try {
                Logger.error(t);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            startTime = System.currentTimeMillis();
            // 开始执行
            running = true;
            // 异常检测
            if (null == context) {
                // 7 is the general failure code, used for missing inputs and unexpected
                // exceptions.
                status = 7;
                return null;
            }
            // Without connectivity the task fails with 5 before any cache work.
            if (!NetworkState.isAvailable(context)) {
                status = 5;
                return null;
            }
            // URL检测
            if (null == request) {
                status = 7;
                return null;
            }
            // A false result from remove aborts the task with 7.
            if (!fileManager.remove(request)) {
                status = 7;
                return null;
            }
            // 检测缓存是否存在
            File cached = fileManager.fileFor(context, request);
            // An existing cached file ends the task with status 3, and no download takes place.
            if (null != cached) {
                status = 3;
                downloadedFile = cached;
                return null;
            }
            CacheEntry cache = fileManager.openEntry(context, request);
            // Without a cache entry there is nowhere to write, so the task fails with 4.
            if (null == cache) {
                status = 4;
                return null;
            }
            // temp文件不存在
            if (!cache.hasTempFile()) {
                // Publishing 1 makes the UI thread call onStart and set reportedStartTime before
                // any progress arrives.
                status = 1;
                publishProgress(status);
                // 执行下载
                try {
                    Logger.debug("temp不存在，即将进行新的下载流程");
                } catch (Throwable e) {
                }
                // The task passes itself as the progress callback. The final argument 5 is
                // forwarded to Downloader as is.
                handleDownloadResult(Downloader.download(context, id, cache, request.getDownloadParameter(), this, 5), cache.getTempFile());
                return null;
            }
            // 检测temp文件是否可用
            if (checkTempFile(cache.getTempFile())) {
                try {
                    Logger.debug("temp文件已经处理完成结束流程");
                } catch (Throwable e) {
                }
                return null;
            }
            // 需要进行断点续传
            status = 1;
            publishProgress(status);
            try {
                Logger.debug("temp文件已存在，但不可用，即将进行断点续传!");
            } catch (Throwable e) {
            }
            // Downloader receives the same entry, whose temp file already exists.
            handleDownloadResult(Downloader.download(context, id, cache, request.getDownloadParameter(), this, 5), cache.getTempFile());
            return null;
        } catch (Throwable t) {
            try {
                Logger.error(t);
            } catch (Throwable e) {
            }
            // Any unexpected error becomes failure 7, which onPostExecute reports through
            // onFailed.
            status = 7;
            return null;
        } finally {
            // Cleared in finally, so isRunning turns false on every exit path before onPostExecute
            // runs.
            running = false;
        }
    }

    @Override
    public void onProgressChanged(String id, int progress, int total) {
        try {
            // Runs on the downloader's thread. The fields are updated before status 2 is
            // published, so the UI callback can read them.
            this.progress = progress;
            totalSize = total;
            status = 2;
            publishProgress(status);
        } catch (Throwable e) {
            try {
                Logger.error(e);
            } catch (Throwable ex) {
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            Logger.info("TimeCounter", "花费时间:[%d]毫秒", new Object[]{System.currentTimeMillis() - startTime});
        } catch (Throwable e) {
        }
        // The status left by doInBackground selects exactly one terminal callback: success,
        // cached, or failure.
        handleStatusOnUiThread(status);
    }

    public boolean isRunning() {
        // True only while doInBackground is executing, including the time spent in Downloader.
        return running;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Each published value is a status code, 1 for start or 2 for progress.
        handleStatusOnUiThread(values[0]);
    }
}

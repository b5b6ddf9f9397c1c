/*
 * Downloads a URL on the shared thread pool into a cache file chosen from that URL, then tells
 * each registered listener whether the download succeeded. The file name is a name-based UUID of
 * the URL's bytes, so getCachedPath finds a finished download without keeping a map. Bytes are
 * written first to a .part temp file in the cache folder and renamed to the final name only after
 * the copy completes.
 */
package com.miui.zeus.mimo.sdk.server.resource;

import com.miui.zeus.mimo.sdk.utils.Logger;
import com.miui.zeus.mimo.sdk.utils.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads ad resources into a cache folder, one file per URL, and tells every listener how each
 * download ended.
 */
public class Downloader {
    /**
     * Placed under the directory given by the java.io.tmpdir property.
     */
    private final File cacheDir = new File(System.getProperty("java.io.tmpdir"), "mimo_cache");
    /**
     * A copy-on-write list lets listeners be added or removed while a download thread is iterating
     * over it.
     */
    private final List<ResourceListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The local file of url when it has been downloaded, else null.
     */
    public String getCachedPath(String url) {
        File file = cacheFile(url);
        return file.exists() ? file.getPath() : null;
    }

    public void download(final String url) {
        ThreadPool.executor.submit(new Runnable() {
            @Override
            public void run() {
                // Stays false on any exception or a failed rename, and that value picks which
                // callback listeners get.
                boolean done = false;
                try (InputStream in = new URL(url).openStream()) {
                    File file = cacheFile(url);
                    cacheDir.mkdirs();
                    // A unique temp name keeps two downloads of the same URL from writing into one
                    // file.
                    File part = File.createTempFile(file.getName(), ".part", cacheDir);
                    try (OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the stream, and the > 0 test ends the loop
                        // there.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // renameTo returns false rather than throwing when it cannot move the file,
                    // and that counts as a failed download.
                    done = part.renameTo(file);
                } catch (Exception e) {
                    Logger.e("Downloader", "Download failed: ", url, " ", e);
                }
                // Listeners are called on the pool thread, not the main thread.
                for (ResourceListener listener : listeners) {
                    if (done) {
                        listener.onResourceDownloadSuccess(url);
                    } else {
                        listener.onResourceDownloadFailed(url);
                    }
                }
            }
        });
    }

    public void addListener(ResourceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ResourceListener listener) {
        listeners.remove(listener);
    }

    private File cacheFile(String url) {
        // The same URL always maps to the same name. getBytes uses the platform default charset.
        return new File(cacheDir, UUID.nameUUIDFromBytes(url.getBytes()).toString());
    }

    public interface ResourceListener {
        void onResourceDownloadSuccess(String url);

        void onResourceDownloadFailed(String url);
    }
}

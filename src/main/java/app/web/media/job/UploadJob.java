/*
 * Holds one upload's request, the result fields filled in for it, and the listeners to tell.
 * ListenerSet wraps any listener added with an executor, so both of its callbacks are handed to
 * that executor instead of running on the caller's thread.
 */
package app.web.media.job;

import app.web.media.request.UploadRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * One upload and who waits for its result.
 */
public class UploadJob {
    public final UploadRequest request;
    /**
     * Backed by a copy-on-write list, so one thread can add listeners while another reads the
     * list.
     */
    public final ListenerSet listeners = new ListenerSet();
    public String channel;
    public String url;
    public String directPath;
    public long size;

    public UploadJob(UploadRequest request) {
        this.request = request;
    }

    public interface Listener {
        void onUploaded(UploadJob job);

        void onFailed(UploadJob job, int code);
    }

    public static class ListenerSet {
        public final List<Listener> listeners = new CopyOnWriteArrayList<>();

        /**
         * The executor is where the listener is called; null calls it on the upload's thread.
         */
        public void addListener(Listener listener, Executor executor) {
            // The wrapper captures the listener and the executor, and each callback only schedules
            // the matching call. The executor therefore decides the order and thread of delivery.
            listeners.add(executor == null ? listener : new Listener() {
                @Override
                public void onUploaded(UploadJob job) {
                    executor.execute(() -> listener.onUploaded(job));
                }

                @Override
                public void onFailed(UploadJob job, int code) {
                    executor.execute(() -> listener.onFailed(job, code));
                }
            });
        }
    }
}

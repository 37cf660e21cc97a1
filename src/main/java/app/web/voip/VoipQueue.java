/*
 * Runs call work on one background thread. post queues a Task, and tasks run one at a time in the
 * order posted, each logging its name. Only a task named start_web_relay does more, and only when
 * its message carries a VoipRelayRequest.
 */
package app.web.voip;

import android.os.Message;

import com.whatsapp.protocol.VoipStanzaChildNode;
import com.whatsapp.util.Log;
import com.whatsapp.voipcalling.Voip;

import app.web.protocol.query.VoipRelayRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The call thread: named tasks run there one after another.
 */
public class VoipQueue {
    /**
     * A single thread means no two tasks run at once, so tasks need no locking among themselves.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void post(Task task) {
        executor.execute(task);
    }

    public static class Task implements Runnable {
        public final String name;
        public final Message message;

        public Task(String name, Message message) {
            this.name = name;
            this.message = message;
        }

        /**
         * start_web_relay hands the relayed request's node to the call library as an accepted
         * relay (type 6).
         */
        @Override
        public void run() {
            Log.i("voip/queue/" + name);
            // The instanceof test also rejects a null obj, so a task with the right name but no
            // request only logs.
            if ("start_web_relay".equals(name) && message.obj instanceof VoipRelayRequest) {
                VoipRelayRequest request = (VoipRelayRequest) message.obj;
                VoipStanzaChildNode node = request.node;
                Voip.nativeHandleWebClientMessage(request.callId, request.peer.getRawString(), 6, node);
            }
        }
    }
}

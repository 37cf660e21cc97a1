/*
 * Keeps the call log as one shared list in the order calls were added, and finds a call by peer,
 * direction, call id and transaction id.
 */
package app.web.store;

import app.web.jid.UserJid;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The call log.
 */
public class CallLogStore {
    private static final CallLogStore instance = new CallLogStore();

    /**
     * Copy-on-write: each add copies the list, and a lookup iterates over the snapshot it started
     * with, so adds made during a lookup don't disturb it.
     */
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    public static CallLogStore getInstance() {
        return instance;
    }

    /**
     * Linear search; every stored call needs a non-null peer and call id, because equals is called
     * on them. The earliest added match wins.
     */
    public Call getCall(UserJid peer, boolean incoming, String callId, int transactionId) {
        for (Call call : calls) {
            if (call.peer.equals(peer) && call.incoming == incoming && call.callId.equals(callId)
                    && call.transactionId == transactionId) {
                return call;
            }
        }
        return null;
    }

    public void addCall(UserJid peer, boolean incoming, String callId, int transactionId, long timestamp,
            boolean video, Integer result) {
        // There is no duplicate check: adding the same four keys twice stores two entries, and
        // getCall then finds only the first.
        calls.add(new Call(peer, incoming, callId, transactionId, timestamp, video, result));
    }

    public static class Call {
        public final UserJid peer;
        public final boolean incoming;
        public final String callId;
        public final int transactionId;
        public final long timestamp;
        public final boolean video;
        /**
         * Boxed, so it can be null.
         */
        public final Integer result;

        public Call(UserJid peer, boolean incoming, String callId, int transactionId, long timestamp, boolean video,
                Integer result) {
            this.peer = peer;
            this.incoming = incoming;
            this.callId = callId;
            this.transactionId = transactionId;
            this.timestamp = timestamp;
            this.video = video;
            this.result = result;
        }
    }
}

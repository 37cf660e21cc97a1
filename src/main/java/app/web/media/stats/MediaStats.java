package app.web.media.stats;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts of messages the web client relayed, with and without a quote.
 */
public class MediaStats {
    private static final MediaStats instance = new MediaStats();

    public final AtomicInteger relayed = new AtomicInteger();
    public final AtomicInteger relayedQuoted = new AtomicInteger();

    public static MediaStats getInstance() {
        return instance;
    }

    public void recordRelay(boolean quoted) {
        (quoted ? relayedQuoted : relayed).incrementAndGet();
    }
}

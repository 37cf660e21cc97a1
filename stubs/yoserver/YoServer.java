package yoserver;

/**
 * Stand-in for the mod's update and developer-message server, which can't be had here: it lives in
 * this process and answers from the release and the message it was given (none until then).
 */
public class YoServer {
    private static final YoServer instance = new YoServer();

    public static class Release {
        public final String version;
        public final String changes;

        public Release(String version, String changes) {
            this.version = version;
            this.changes = changes;
        }
    }

    public static class Message {
        public final int id;
        public final String text;

        public Message(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    private Release release;
    private Message message;

    public static YoServer getInstance() {
        return instance;
    }

    public synchronized void publish(Release release) {
        this.release = release;
    }

    public synchronized void post(Message message) {
        this.message = message;
    }

    public synchronized Release latestRelease() {
        return release;
    }

    public synchronized Message developerMessage() {
        return message;
    }
}

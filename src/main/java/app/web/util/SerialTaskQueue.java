package app.web.util;

public class SerialTaskQueue extends TaskQueue {
    private static final SerialTaskQueue instance = new SerialTaskQueue();

    public static SerialTaskQueue get() {
        return instance;
    }

    public static SerialTaskQueue getInstance() {
        return instance;
    }
}

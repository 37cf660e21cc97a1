package app.web.util;

public class SerialTaskQueue {
}

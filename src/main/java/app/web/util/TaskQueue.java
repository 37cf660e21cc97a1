package app.web.util;

public class TaskQueue {
}

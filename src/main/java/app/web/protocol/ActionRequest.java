package app.web.protocol;

/**
 * The id and kind ("set", "get") of a request made for the web client, carried to its answer.
 */
public class ActionRequest {
    public final String id;
    public final String kind;

    public ActionRequest(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }
}

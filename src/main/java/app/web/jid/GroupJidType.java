package app.web.jid;

/**
 * A group jid that pending participants can be recorded under.
 */
public interface GroupJidType {
    String getRawString();
}

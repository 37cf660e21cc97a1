package app.web.jid;

public class MessageId extends ChatKey {
    public MessageId(String raw) {
        super(raw);
    }
}

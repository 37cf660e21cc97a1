package app.web.jid;

public class MessageId {
}

package app.web.jid;

public class ChatKey {
}

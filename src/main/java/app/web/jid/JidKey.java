package app.web.jid;

public class JidKey {
}

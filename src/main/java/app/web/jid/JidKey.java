package app.web.jid;

public class JidKey {
    public final String user;
    public final String server;

    public JidKey(String user, String server) {
        this.user = user;
        this.server = server;
    }

    public String getRawString() {
        return user + "@" + server;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JidKey && getRawString().equals(((JidKey) other).getRawString());
    }

    @Override
    public int hashCode() {
        return getRawString().hashCode();
    }

    @Override
    public String toString() {
        return getRawString();
    }
}

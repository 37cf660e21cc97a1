package app.web.jid;

public class JidKey {
    public final String raw;

    public JidKey(String raw) {
        this.raw = raw;
    }

    public String getRawString() {
        return raw;
    }

    public String getUser() {
        int at = raw.indexOf('@');
        return at < 0 ? raw : raw.substring(0, at);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JidKey && raw.equals(((JidKey) o).raw);
    }

    @Override
    public int hashCode() {
        return raw.hashCode();
    }

    @Override
    public String toString() {
        return raw;
    }
}

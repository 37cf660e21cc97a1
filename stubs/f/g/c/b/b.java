package f.g.c.b;

/**
 * Stand-in for a shrunk library's safety-number fingerprint: a is the scannable form, b the
 * displayable one; each part's a() gives its text.
 */
public class b {
    public final Part a;
    public final Part b;

    public b(String scannable, String displayable) {
        a = new Part(scannable);
        b = new Part(displayable);
    }

    public static class Part {
        public final String text;

        public Part(String text) {
            this.text = text;
        }

        public String a() {
            return text;
        }
    }
}

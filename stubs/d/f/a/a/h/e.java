package d.f.a.a.h;

import java.io.IOException;

/**
 * Stand-in for a shrunk token reader's parse error.
 */
public class e extends IOException {
    public e(String message) {
        super(message);
    }
}

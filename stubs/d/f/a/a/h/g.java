package d.f.a.a.h;

import java.io.IOException;

/**
 * Stand-in for a shrunk streaming token reader: b() is the current value, d() the current field
 * name, nextToken() steps on.
 */
public abstract class g {
    public abstract f b() throws IOException;

    public abstract String d() throws IOException;

    public abstract Object nextToken() throws IOException;
}

package d.f.a.a.h;

/**
 * Stand-in for a shrunk token reader's current value: e() is its text.
 */
public abstract class f {
    public abstract String e();
}

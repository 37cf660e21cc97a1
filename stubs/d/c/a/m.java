package d.c.a;

/**
 * Stand-in for a shrunk XML document reader: the attribute names it knows, looked up by local name.
 */
public class m {
    public enum f {
        id,
        style,
        unsupported;

        public static f a(String name) {
            for (f value : values()) {
                if (value.name().equals(name)) {
                    return value;
                }
            }
            return unsupported;
        }
    }
}

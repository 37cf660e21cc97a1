package d.e.c.a;

/**
 * Stand-in for the shrunk phone-number library's parse error; carries libphonenumber's.
 */
public class c extends Exception {
    public c(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}

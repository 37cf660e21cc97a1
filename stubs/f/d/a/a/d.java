package f.d.a.a;

/**
 * Stand-in for a shrunk library type that the app only passes along, unread.
 */
public class d {
}

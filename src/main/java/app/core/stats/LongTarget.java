/*
 * A receiver for a single long value that callers set.
 */
package app.core.stats;

public interface LongTarget {
    void setValue(long value);
}

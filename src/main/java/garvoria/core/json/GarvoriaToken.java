/*
 * Token kinds of the reader; all scalars, JSON null included, count as VALUE.
 */
package garvoria.core.json;

public enum GarvoriaToken {
    START_OBJECT,
    END_OBJECT,
    START_ARRAY,
    END_ARRAY,
    FIELD_NAME,
    VALUE
}

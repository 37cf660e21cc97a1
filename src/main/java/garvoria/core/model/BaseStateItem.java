/*
 * Abstract base for state items; ParserRegistry keys a parser on it.
 */
package garvoria.core.model;

public abstract class BaseStateItem {
}

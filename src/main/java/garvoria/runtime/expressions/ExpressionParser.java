package garvoria.runtime.expressions;

import garvoria.core.json.GarvoriaValue;

/**
 * Reads an expression-valued field. Nothing in the app evaluates expressions, so the model keeps
 * the expression's source text, and JSON null stays null.
 */
public final class ExpressionParser {
    private ExpressionParser() {
    }

    public static String parse(GarvoriaValue value) {
        return value.isNull() ? null : value.asString();
    }
}

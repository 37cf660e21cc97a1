package garvoria.core;

import app.garvoria.parser.GarvoriaComponentParser;
import garvoria.core.components.Component;
import garvoria.core.json.GarvoriaJsonParser;
import garvoria.core.model.BaseStateItem;
import garvoria.core.model.BoxDecoration;
import garvoria.core.model.DrawableModel;
import garvoria.core.model.ModelParser;
import garvoria.core.model.TextProvider;
import garvoria.core.model.TextSpan;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands a payload to the parser registered for the model type asked for.
 */
public final class ParserRegistry {
    /**
     * Built at class load, so GarvoriaComponentParser.instance must already exist when
     * ParserRegistry is first touched; otherwise the map stores null.
     */
    private static final ParserRegistry instance = new ParserRegistry();

    private final Map<Class<?>, ModelParser> parsers = new HashMap<>();

    private ParserRegistry() {
        parsers.put(Component.class, GarvoriaComponentParser.instance);
        parsers.put(DrawableModel.class, GarvoriaComponentParser.instance);
        parsers.put(TextSpan.class, GarvoriaComponentParser.instance);
        parsers.put(TextProvider.class, GarvoriaComponentParser.instance);
        parsers.put(BoxDecoration.class, GarvoriaComponentParser.instance);
        parsers.put(BaseStateItem.class, GarvoriaComponentParser.instance);
    }

    public static ParserRegistry get() {
        return instance;
    }

    public Object parse(GarvoriaJsonParser parser, Class<?> type) throws IOException {
        // The lookup matches the exact class: an unregistered type, including a subclass such as
        // CollectionComponent, gets null from the map, and the call throws NullPointerException.
        return parsers.get(type).parse(parser);
    }
}

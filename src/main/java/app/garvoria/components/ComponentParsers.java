package app.garvoria.components;

import app.util.Helpers;
import garvoria.core.ParserRegistry;
import garvoria.core.components.Component;
import garvoria.core.json.GarvoriaJsonParser;
import garvoria.core.json.GarvoriaToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The parts of component parsing that several types share.
 */
public final class ComponentParsers {
    private ComponentParsers() {
    }

    /**
     * Expects the parser on the image's value and leaves it on that value's last token; a value
     * that is not an object gives no image.
     */
    public static ImageComponent parseImage(GarvoriaJsonParser parser) throws IOException {
        if (parser.currentToken() != GarvoriaToken.START_OBJECT) {
            parser.skipChildren();
            return null;
        }
        ImageComponent item = new ImageComponent();
        while (parser.nextToken() != GarvoriaToken.END_OBJECT) {
            String fieldName = parser.currentName();
            parser.nextToken();
            if ("url".equals(fieldName)) {
                item.url = parser.currentValue().isNull() ? null : parser.currentValue().asString();
            } else {
                parseCommonField(item, fieldName, parser);
            }
            parser.skipChildren();
        }
        item.finishParsing();
        return item;
    }

    /**
     * Reads a field every component may carry, with the parser on its value; other names are
     * ignored.
     */
    public static void parseCommonField(Component item, String fieldName, GarvoriaJsonParser parser) throws IOException {
        if ("children".equals(fieldName)) {
            List<Component> list = null;
            if (parser.currentToken() == GarvoriaToken.START_ARRAY) {
                list = new ArrayList<>();
                while (parser.nextToken() != GarvoriaToken.END_ARRAY) {
                    Component child = (Component) ParserRegistry.get().parse(parser, Component.class);
                    if (child != null) {
                        list.add(child);
                    }
                }
            }
            item.children = list;
        } else if ("width".equals(fieldName)) {
            item.width = Helpers.readPercentOrFloat(parser);
        } else if ("height".equals(fieldName)) {
            item.height = Helpers.readPercentOrFloat(parser);
        }
    }
}

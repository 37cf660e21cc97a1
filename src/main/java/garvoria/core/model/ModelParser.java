/*
 * Reads one model object from the reader; ParserRegistry dispatches to it.
 */
package garvoria.core.model;

import garvoria.core.json.GarvoriaJsonParser;

import java.io.IOException;

public interface ModelParser {
    Object parse(GarvoriaJsonParser parser) throws IOException;
}

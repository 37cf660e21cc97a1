package garvoria.core.json;

import d.f.a.a.h.e;

public class GarvoriaParseException extends e {
    public GarvoriaParseException(String message) {
        super(message);
    }
}

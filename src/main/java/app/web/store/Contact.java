package app.web.store;

public class Contact {
}

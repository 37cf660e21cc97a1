package app.web.store;

public class ContactStore {
}

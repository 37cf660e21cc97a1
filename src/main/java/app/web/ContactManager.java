package app.web;

public class ContactManager {
}

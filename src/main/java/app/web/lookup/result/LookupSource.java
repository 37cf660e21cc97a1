/*
 * Names where a number lookup came from. JidLookup puts it in its log tags.
 */
package app.web.lookup.result;

public enum LookupSource {
    ADD_CONTACT
}

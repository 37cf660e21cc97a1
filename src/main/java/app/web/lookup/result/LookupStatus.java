/*
 * Gives the outcome of a number lookup. ERROR means the chat server gave no answer.
 */
package app.web.lookup.result;

public enum LookupStatus {
    SUCCESS,
    ERROR;

    public boolean isSuccess() {
        return this == SUCCESS;
    }
}

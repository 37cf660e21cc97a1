/*
 * Mutable holder for the last committed keyboard content; it is null until the first commit.
 */
package app.web;

import android.view.inputmethod.InputContentInfo;

public class ContentCommitState {
    public InputContentInfo lastContent;
}

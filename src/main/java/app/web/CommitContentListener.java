/*
 * Stores the last content the keyboard committed in the shared ContentCommitState and returns
 * false, so the commit is not reported as handled.
 */
package app.web;

import android.os.Bundle;
import android.view.inputmethod.InputContentInfo;

import com.talritro.TextStatusComposerActivity;

public class CommitContentListener {
    private final ContentCommitState state;

    public CommitContentListener(TextStatusComposerActivity activity, ContentCommitState state) {
        this.state = state;
    }

    public boolean onCommitContent(InputContentInfo info, int flags, Bundle opts) {
        state.lastContent = info;
        return false;
    }
}

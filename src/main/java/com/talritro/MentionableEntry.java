/*
 * An EditText that can raise the soft keyboard on demand. Once a CommitContentListener is set, it
 * wraps its input connection so that content an input method commits, such as a keyboard image,
 * reaches the listener first.
 */
package com.talritro;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.web.CommitContentListener;

public class MentionableEntry extends EditText {
    private CommitContentListener commitContentListener;

    public MentionableEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCommitContentListener(CommitContentListener listener) {
        commitContentListener = listener;
    }

    public void showKeyboard(boolean focus) {
        if (focus) {
            requestFocus();
        }
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(this, 0);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // With no listener or no connection, the framework's connection is returned unwrapped. The
        // listener has to be set before the connection is created, because a connection made
        // earlier is not rewrapped.
        if (connection == null || commitContentListener == null) {
            return connection;
        }
        return new InputConnectionWrapper(connection, false) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                // A true result from the listener means it took the content. Only otherwise does
                // the default commitContent run, so the content is not handled twice.
                return commitContentListener.onCommitContent(info, flags, opts) || super.commitContent(info, flags, opts);
            }
        };
    }
}

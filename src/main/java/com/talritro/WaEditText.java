/*
 * An EditText whose text context menu actions are offered first to an optional listener, before
 * the default handling.
 */
package com.talritro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class WaEditText extends EditText {
    public interface OnContextMenuListener {
        /** Returns true when it handled the text menu item itself. */
        boolean onTextContextMenuItem(WaEditText field, int id);
    }

    private OnContextMenuListener contextMenuListener;

    public WaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnContextMenuListener(OnContextMenuListener listener) {
        contextMenuListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // A null listener or a false result falls through to the default handling, while a true
        // result skips it.
        return (contextMenuListener != null && contextMenuListener.onTextContextMenuItem(this, id)) || super.onTextContextMenuItem(id);
    }
}

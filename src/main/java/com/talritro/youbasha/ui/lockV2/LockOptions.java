package com.talritro.youbasha.ui.lockV2;

import android.content.Intent;
import android.os.Bundle;

/**
 * What a lock screen is opened for: whose lock (a jid, or null for the app), what to open after the
 * right code, and whether it sets a new code.
 */
public class LockOptions {
	private final Bundle bundle = new Bundle();

	public LockOptions() {
	}

	public LockOptions(Bundle bundle) {
		if (bundle != null)
			this.bundle.putAll(bundle);
	}

	public LockOptions setJID(String jid) {
		bundle.putString("jid", jid);
		return this;
	}

	public LockOptions setPassedIntent(Intent intent) {
		bundle.putParcelable("intent", intent);
		return this;
	}

	public LockOptions setJustCloseAfterSuccess(boolean close) {
		bundle.putBoolean("close", close);
		return this;
	}

	public LockOptions setFingerprintBlackBack(boolean black) {
		bundle.putBoolean("fingerprint_black", black);
		return this;
	}

	public LockOptions setChangePass(boolean change) {
		bundle.putBoolean("change", change);
		return this;
	}

	public LockOptions setDisableLock(boolean disable) {
		bundle.putBoolean("disable", disable);
		return this;
	}

	public LockOptions setConversation(boolean conversation) {
		bundle.putBoolean("conversation", conversation);
		return this;
	}

	public String getJID() {
		return bundle.getString("jid");
	}

	public Intent getPassedIntent() {
		return bundle.getParcelable("intent");
	}

	public boolean isJustCloseAfterSuccess() {
		return bundle.getBoolean("close");
	}

	public boolean isChangePass() {
		return bundle.getBoolean("change");
	}

	public Bundle getBundle() {
		return bundle;
	}
}

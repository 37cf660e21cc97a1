/*
 * Builds a PIN field and an OK button in code. On submit it either stores a new PIN or compares
 * the entry with the stored one. The PIN lives under "<jid>_pin", or "applock_pin" for a null jid.
 */
package com.talritro.youbasha.ui.lockV2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talritro.yo.shp;
import com.talritro.yo.yo;

/**
 * PIN lock screen: sets a new PIN for its jid, or checks the PIN and then opens what it was given
 * (result -11 to the screen that started it).
 */
public class PinLockActivity extends Activity {
	public static final int RESULT_UNLOCKED = -11;

	LockOptions options;
	EditText pin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new LockOptions(getIntent().getBundleExtra("lockoptions"));
		setTitle(yo.getString(options.isChangePass() ? "yo_lock_set" : "yo_lock_enter"));
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		pin = new EditText(this);
		pin.setId(yo.getID("pin", "id"));
		pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		Button ok = new Button(this);
		ok.setId(yo.getID("pin_ok", "id"));
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(v -> submit());
		root.addView(pin);
		root.addView(ok);
		setContentView(root);
	}

	void submit() {
		String key = LockUtils.key(options.getJID());
		String code = pin.getText().toString();
		// Fewer than four characters are refused in both modes, so "123" is neither saved nor
		// checked.
		if (code.length() < 4) {
			pin.setError(yo.getString("yo_lock_short"));
			return;
		}
		if (options.isChangePass()) {
			// The PIN is written before the lock type, so getLockTypeByJID reports a lock only
			// after a PIN has been saved.
			shp.setStringPriv(key + "_pin", code);
			shp.setStringPriv(key + "_locktype", "pin");
			finish();
			return;
		}
		if (!code.equals(shp.getStringPriv(key + "_pin"))) {
			pin.setText("");
			pin.setError(yo.getString("yo_lock_wrong"));
			return;
		}
		Intent passed = options.getPassedIntent();
		if (passed != null)
			startActivity(passed);
		// The result is set even when an intent was started, so a caller using
		// startActivityForResult learns of success either way.
		setResult(RESULT_UNLOCKED);
		finish();
	}
}

/*
 * Matches incoming chat messages against the auto-reply rules stored by AutoMessageSQLiteAdapter
 * and sends each matching rule's reply back to the same chat. It also holds small helpers for
 * logging, contact names, button tint and prefixed flags. sendAutoReply filters the message, turns
 * its timestamp into a minute of the day, then walks the rules in id order and hands each row to
 * matches, which reads the rule's columns by name. Each match builds, prepares, stores and sends
 * its own reply, so several matching rules send several replies.
 */
package taldavik;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.widget.Button;

import com.talritro.youbasha.others;
import com.talritro.youbasha.store.ColorStore;
import com.talritro.youbasha.ui.views.FloatingActionButton;
import com.talritro.yo.shp;
import com.talritro.yo.yo;
import com.whatsapp.util.Log;

import java.util.Arrays;
import java.util.Calendar;

import app.web.StatusSender;
import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.message.model.TextMessage;
import app.web.protocol.PaymentMessage;
import app.web.store.ContactStore;
import app.web.text.StringResolver;
import taldavik.options.AutoMessageSQLiteAdapter;

/**
 * The auto reply engine: its flags, the rule form's helpers, and the replies that stored rules give to
 * incoming messages.
 */
public class AERO_HAZAR {
	public static String IsMYAU = "MYAU";

	public static void u(String where, String what) {
		Log.i(where + ": " + what);
	}

	/**
	 * Looks up the contact for the number's user jid and passes the bare number along with it to
	 * the name resolver.
	 */
	public static String getContactName(Context context, String number) {
		return StringResolver.getInstance().getDisplayName(
				ContactStore.getInstance().getContact(ChatKey.parse(number + "@" + JidKey.USER_SERVER)), number);
	}

	/**
	 * mutate gives this button its own drawable state, so the SRC_ATOP tint does not spread to
	 * other views that share the background.
	 */
	public static void ColorFab(Activity activity, Button fab) {
		fab.getBackground().mutate().setColorFilter(others.getColor("ModFabNormalColor", ColorStore.getFabColorNormal()), PorterDuff.Mode.SRC_ATOP);
		fab.setTextColor(FloatingActionButton.getFABIconsColor());
	}

	/**
	 * Both flag methods prefix the name with aero_, so setFlag("x", v) and getFlag("x") meet at
	 * the key aero_x.
	 */
	public static void setFlag(String name, String value) {
		shp.setStringPriv("aero_" + name, value);
	}

	public static String getFlag(String name) {
		return shp.getStringPriv("aero_" + name);
	}

	/**
	 * Sends the reply of each stored rule that matches the message, after the rule's delay, through the
	 * app's send path.
	 */
	public static void sendAutoReply(PaymentMessage message) {
		if (message.key.fromMe || message.text == null)
			return;
		String jid = message.keyRemoteJid;
		boolean group = jid.contains("@g.us");
		// Only group chats and direct chats on the user server go on; any other kind of chat
		// returns here with no reply.
		if (!group && !jid.contains("@" + JidKey.USER_SERVER))
			return;
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(message.timestamp);
		// The local minute of the day: a message at 14:35 gives 14 * 60 + 35 = 875.
		int minute = at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE);
		StatusSender sender = StatusSender.getInstance();
		AutoMessageSQLiteAdapter rules = new AutoMessageSQLiteAdapter(yo.getCtx()).open();
		Cursor c = rules.getAll();
		while (c.moveToNext()) {
			if (matches(c, message.text, jid, group, minute)) {
				TextMessage reply = sender.messageFactory.createTextMessage(jid,
						c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.REPLY)), sender.timeSource.now(), null, null, null);
				sender.prepareMessage(reply);
				sender.messageStore.insert(reply);
				// The delay column is stored as text and is parsed here as a long for the send
				// call.
				sender.messageSender.send(reply, Long.parseLong(c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.DELAY))), 0);
			}
		}
		c.close();
		rules.close();
	}

	/**
	 * Checks the text test, the chat kind, both chat lists and the time window in that order, and
	 * returns false at the first check that fails.
	 */
	private static boolean matches(Cursor c, String text, String jid, boolean group, int minute) {
		String received = c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.RECEIVED));
		String pattern = c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.PATTERN));
		// A pattern of contains is a case-insensitive substring test and equals a case-insensitive
		// whole-text test; any other pattern skips the text test.
		if (pattern.equals("contains") && !text.toLowerCase().contains(received.toLowerCase()))
			return false;
		if (pattern.equals("equals") && !text.equalsIgnoreCase(received))
			return false;
		String recipients = c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.RECIPIENTS));
		// A group message skips rules whose recipients are contacts, and a direct message skips
		// rules for groups; any other value passes both.
		if (recipients.equals(group ? "contacts" : "groups"))
			return false;
		String specific = c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.SPECIFIC));
		// none means every chat; otherwise the jid must equal one comma-separated entry exactly.
		if (!specific.equals("none") && !Arrays.asList(specific.split(",")).contains(jid))
			return false;
		// An ignored jid rejects the rule even when the specific list names it.
		if (Arrays.asList(c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.IGNORED)).split(",")).contains(jid))
			return false;
		String start = c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.START));
		String end = c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.END));
		// A start or end of 0 means no window. Otherwise start is inclusive and end exclusive: for
		// 09:00 to 17:30 (540 to 1050), minute 1049 matches and 1050 does not.
		return start.equals("0") || end.equals("0") || minute >= minutes(start) && minute < minutes(end);
	}

	/**
	 * Turns an hours:minutes string into minutes since midnight, so 17:30 gives 1050; both parts
	 * must parse as integers.
	 */
	private static int minutes(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}
}

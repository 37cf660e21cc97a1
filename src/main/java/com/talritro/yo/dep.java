/*
 * Static glue: null-tolerant jid getters, the database handed to yo, and a dialog that opens a
 * chat for a typed number, using yo.Homeac as the activity. sendReadReceipts queues the job
 * directly through send, so it does not go through the yo.BlueTi check in SendReadReceiptJob.run.
 */
package com.talritro.yo;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.talritro.Conversation;
import com.talritro.data.MessagesDb;
import com.talritro.jobqueue.job.SendReadReceiptJob;
import com.talritro.youbasha.ui.activity.CallsPrivacy;

import java.util.ArrayList;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;

/**
 * What yo reaches in the app: jids of the app's keys, the message database, the chat screen and
 * the read receipt sender.
 */
public class dep {
	public static ArrayList<String> callsList = new ArrayList<>();

	public static String chatJid(ChatKey k) {
		return k == null ? null : k.getRawString();
	}

	public static String userJid(JidKey k) {
		return k == null ? null : k.getRawString();
	}

	public static String messageJid(PaymentMessage message) {
		// Unlike the other two getters, this one needs message.key and its chat to be non-null
		// whenever message is non-null.
		return message == null ? null : message.key.chat.getRawString();
	}

	public static void init() {
		yo.SetDB(MessagesDb.getInstance(yo.getCtx()));
	}

	public static void anyNum() {
		EditText number = new EditText(yo.Homeac);
		number.setInputType(InputType.TYPE_CLASS_PHONE);
		new AlertDialog.Builder(yo.Homeac).setTitle(yo.getString("msg_num")).setView(number)
		.setPositiveButton(android.R.string.ok, (dialog, which) -> {
			// Every non-digit is removed, so "+12 345-67" becomes "1234567". A result with no
			// digits opens nothing.
			String digits = number.getText().toString().replaceAll("[^0-9]", "");
			if (!digits.isEmpty())
				onContactPicked(digits + "@" + JidKey.USER_SERVER);
		})
		.setNegativeButton(android.R.string.cancel, null).show();
	}

	public static void onContactPicked(String jid) {
		if (jid == null)
			return;
		// The chat opens through Conversation with the full jid in the "jid" extra, and a null jid
		// is ignored.
		yo.Homeac.startActivity(new Intent(yo.Homeac, Conversation.class).putExtra("jid", jid));
	}

	public static void sendReadReceipts(String jid, String[] messageIds) {
		new SendReadReceiptJob(jid, null, messageIds).send();
	}
}

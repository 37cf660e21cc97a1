/*
 * Posts one notification on the others.CHANNEL channel, titled yo.pname, with the yo_hidden_notice
 * string as its text. The builder passes through yo.Pop_Heds before it is built.
 */
package com.talritro.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.talritro.yo.yo;
import com.talritro.youbasha.others;

/**
 * The notice that a hidden chat got a message, without naming the chat.
 */
public class YoHiddenService {
	/**
	 * A fixed id with no tag, so each new call replaces the notice already shown instead of adding
	 * another.
	 */
	public static final int NOTIFICATION_ID = 1279;

	public static void showNotification(Context context) {
		Notification.Builder builder = new Notification.Builder(context, others.CHANNEL)
		.setSmallIcon(yo.getNIcon(0))
		.setContentTitle(yo.pname)
		.setContentText(yo.getString("yo_hidden_notice"));
		yo.Pop_Heds(builder);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
	}
}

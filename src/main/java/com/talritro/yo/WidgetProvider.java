/*
 * Both the system's onUpdate and updateYoWAWidget go through update. updateYoWAWidget first looks
 * up every placed instance of this provider itself. update builds one RemoteViews from the
 * yo_widget layout and applies it to all the given widget ids.
 */
package com.talritro.yo;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talritro.Main;

/**
 * The mod's home screen widget: the app's name, opening the app.
 */
public class WidgetProvider extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
		update(context, manager, widgetIds);
	}

	public static void updateYoWAWidget(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		update(context, manager, manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)));
	}

	private static void update(Context context, AppWidgetManager manager, int[] widgetIds) {
		// When no widgets are placed, there is nothing to build or push.
		if (widgetIds == null || widgetIds.length == 0)
			return;
		RemoteViews views = new RemoteViews(context.getPackageName(), yo.getID("yo_widget", "layout"));
		views.setTextViewText(yo.getID("widget_title", "id"), yo.pname);
		// The immutable PendingIntent starts Main, which opens the home screen. It is set on the
		// title view, the only view here given a click action.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, Main.class), PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(yo.getID("widget_title", "id"), open);
		manager.updateAppWidget(widgetIds, views);
	}
}

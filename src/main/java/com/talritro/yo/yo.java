/*
 * Static hooks that a host messaging client calls to read user toggles, swap layouts and
 * drawables, put screens behind lock activities and hide selected chats. Most methods read a flag
 * through shp and then either return it or adjust a passed view, menu item or resource id, falling
 * back to the caller's original value when a lookup fails. Resource ids come from getID, which
 * tries the freqids reflection table before Resources.getIdentifier. yo(Context) must run first,
 * because it sets appContext and loads the locked chat sets that H3T, HCoN and the hide and unhide
 * menu flow share. The home screen later registers itself through homeAfter_setContentView, and
 * several menu handlers start activities from that stored Homeac.
 */
package com.talritro.yo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.OM7753.GOLD;
import com.talritro.ConversationsFragment;
import com.talritro.GroupChatInfo;
import com.talritro.HiddenConversationsActivity;
import com.talritro.HomeActivity;
import com.talritro.ListMembersSelector;
import com.talritro.Main;
import com.talritro.WebImagePicker;
import com.talritro.emoji.cem;
import com.talritro.gallerypicker.GalleryPicker;
import com.talritro.jobqueue.job.SendReadReceiptJob;
import com.talritro.service.YoHiddenService;
import com.talritro.youbasha.app;
import com.talritro.youbasha.others;
import com.talritro.youbasha.store.ColorStore;
import com.talritro.youbasha.task.changelog;
import com.talritro.youbasha.task.devMsg;
import com.talritro.youbasha.task.utils;
import com.talritro.youbasha.ui.YoSettings.AllSettings;
import com.talritro.youbasha.ui.YoSettings.HideMedia;
import com.talritro.youbasha.ui.YoSettings.SecPrivacy;
import com.talritro.youbasha.ui.activity.CallsPrivacy;
import com.talritro.youbasha.ui.lockV2.LockOptions;
import com.talritro.youbasha.ui.lockV2.LockUtils;
import com.talritro.youbasha.ui.lockV2.PinLockActivity;
import com.talritro.youbasha.ui.views.FloatingActionButton;

import app.web.jid.ChatKey;
import app.web.jid.JidKey;
import app.web.protocol.PaymentMessage;
import app.web.store.Contact;

import support.core.content.ResCompat;
import support.ui.app.TitleBar;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import taldavik.AERO_HAZAR;
import taldavik.options.Auto_message;
import taldavik.options.AutoSc;

public class yo extends dep {
	
	/**
	 * Display label reused as the activity and task title in HiActv and applyTaskDescription, and
	 * as folder and file prefix in openWebImagePicker; mpack matches the package string that getID
	 * passes to getIdentifier.
	 */
	public static final String pname = "\ud835\udc12\ud835\udc0a \ud835\udc16\ud835\udc00 \ud835\udc2f\ud835\udfd0\ud835\udfcf",
	mpack = "com.talritro";
	
	/**
	 * Base path for clearWALogs, which appends "files/Logs" directly, so the value must end with a
	 * separator; nothing in this class assigns it.
	 */
	public static String datafolder = null; 
	/**
	 * Database helper handed in by SetDB and read by queryMessageCounts; until SetDB runs, that
	 * query throws inside its catch and yields an empty map.
	 */
	public static SQLiteOpenHelper dbHelper = null;
	
	/**
	 * Chats checked in the conversation list. addHiOpt captures them before a lock screen opens,
	 * so Home_onActivityResult can hide or unhide the same selection when the lock reports
	 * success.
	 */
	private static LinkedHashSet<ChatKey> selectedContacts;
	/**
	 * Chat ids of hidden chats, persisted as this set's toString under hideJidCode +
	 * "_lockedlist". H3T tests membership here, so loadLockedContacts must fill it before any H3T
	 * call.
	 */
	private static LinkedHashSet<String> lockedJids;
	/**
	 * Same hidden chats as ChatKey objects, kept parallel to lockedJids; every add and remove in
	 * this class touches both collections.
	 */
	private static ArrayList<ChatKey> lockedContacts;
	private static Context appContext = null;
	private static final Class<ids> idsClass = ids.class;
	private static final Class<freqids> freqIdsClass = freqids.class;
	
	/**
	 * -1 marks the text size as not yet read; ChangeSize loads it and darkText once and reuses
	 * both for the rest of the process.
	 */
	private static int baseTextSize = -1;
	private static boolean darkText = false;
	
	/**
	 * Pseudo chat id under which the hidden chats lock and its settings are stored, so lock
	 * lookups and option keys such as "hidech_shownotif" share this prefix.
	 */
	public static String hideJidCode = "hidech";
	private static MenuItem hideChatItem;
	/**
	 * TextView on the home screen found by findHiddenChatsView; tapping it opens the hidden chats
	 * lock.
	 */
	private static TextView hiddenChatsView = null;
	private static Activity currentActivity = null;
	/**
	 * Set once H2 has played the alert and animation. notifyHiddenChat clears it when the home
	 * animation option is on, so the next H2 animates again.
	 */
	private static boolean hiddenNotifShown = false;
	private static Ringtone ringtone;
	private static Vibrator vibrator = null;
	/**
	 * When true, addHiOpt offers unhide instead of hide; homeAfter_setContentView resets it to
	 * false.
	 */
	private static boolean hideChatsMode = false;
	/**
	 * Home activity stored by homeAfter_setContentView. Menu handlers, result handling and
	 * statusSplitter start activities from it, so they depend on that call having happened.
	 */
	public static HomeActivity Homeac = null;
	
	public static void ArchiH(TextView statusChatHeaderTextView) {
		// A true Archv_chats flag hides the header; false or unset shows it.
		boolean hideArchived = shp.getBoolean("Archv_chats");
		statusChatHeaderTextView.setVisibility(hideArchived ? View.GONE : View.VISIBLE);
	}
	
	public static void ArchivedChats(Activity archivedChatsActivity) {
		try {
			// Applies the shared background to the root container and recolours the title; any
			// lookup failure is only logged, so the screen still opens.
			others.MainBKC(archivedChatsActivity.findViewById(getID("container", "id")));
			archivedChatsActivity.setTitle(styleTitle(archivedChatsActivity.getTitle()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean AttBt() {
		return shp.getBoolean("AttBt");
	}
	
	public static boolean Audio_ears() {
		return shp.getBoolean("Audio_ears");
	}
	
	public static boolean Audio_sensor() {
		return shp.getBoolean("Audio_sensor", true);
	}
	
	/**
	 * Decides whether a read receipt job is suppressed, returning true to hide it. When
	 * blue-on-reply is on, a message marked with "<id>rpass" is let through once: the marker is
	 * removed, the ids are saved under "<strippedJid>_bluedmsgs", and false is returned.
	 * Otherwise, for a one-to-one chat, receipts are sent at once before the normal per-chat or
	 * per-type flag is consulted.
	 */
	public static boolean BlueTi(SendReadReceiptJob job) {
		boolean yoBlueOnReply = shp.getBooleanPriv("yoBlueOnReply");
		if (yoBlueOnReply && job.messageIds != null) {
			// Only the first message id of the batch is checked for the pass marker.
			String key = job.messageIds[0] + "rpass";
			if (shp.getBooleanPriv(key)) {
				shp.removePrivKey(key);
				shp.setStringPriv(stripJID(job.jid) + "_bluedmsgs", Arrays.toString(job.messageIds));
				return false;
			}
		}
		
		// Group chats and jobs that carry a participant are excluded, so this direct send applies
		// only to one-to-one chats.
		if(yoBlueOnReply && job.participant == null && !isGroupJid(job.jid))
			sendReadReceipts(job.jid, job.messageIds);
	
		String jid = job.jid;
		
		String sJid = stripJID(jid);
		String prefix;
		if (wantsSpecific(sJid)) {
			prefix = "yoHideRead_";
		} else {
			if (jid.contains("@g.us")) {
				sJid = "G";
			} else if (jid.contains("@s.whatsapp.net")) {
				sJid = "C";
			} else if (jid.contains("status@broadcast")) {
				sJid = "SB";
			} else {
				sJid = "B";
			}
			prefix = "yoHideRead";
		}
		sJid = String.valueOf(sJid);
		return shp.getBooleanPriv(prefix + sJid);
	}
	
	/**
	 * Maps a bubble type to a drawable from the chosen bubble_style set and tints it through
	 * Conversation.styleBubble as outgoing or incoming. The default style "yousef" uses defaultRes
	 * for all four slots. Other style names are looked up in the ids table, and any missing entry
	 * falls back to defaultRes.
	 */
	public static Drawable BubbleStyle(Context context, int bubbleType, int defaultRes) {
    try {
        String styleName = shp.getPrefString("bubble_style", "yousef");
        // Java field names cannot start with a digit, so the "3d" style is stored under "d3".
        if (styleName.equals("3d")) styleName = "d3";
        
        // Check if style resources exist
        if (getFieldIdFromIds(styleName + "_balloon_incoming_normal") == -1) styleName = "yousef";
        
        int styleIndex;
        int resId;
        int outgoing;
        int outgoingExt;
        int incomingExt;
        
        // The case value is the String hash of the literal compared inside it, so only an exact
        // "yousef" gets index 1.
        switch (styleName.hashCode()) {
            case -724729899:
                if (styleName.equals("yousef")) {
                    styleIndex = 1;
                    break;
                } // falls through on a hash collision
            default:
                styleIndex = -1;
        }
        
        switch (styleIndex) {
            case 1:
                resId = defaultRes; // incoming
                outgoing = defaultRes;
                outgoingExt = defaultRes;
                incomingExt = defaultRes;
                break;
            default:
                resId = getFieldIdFromIds(styleName + "_balloon_incoming_normal"); // incoming
                outgoing = getFieldIdFromIds(styleName + "_balloon_outgoing_normal");
                outgoingExt = getFieldIdFromIds(styleName + "_balloon_outgoing_normal_ext");
                incomingExt = getFieldIdFromIds(styleName + "_balloon_incoming_normal_ext");
        }
        
        // Input 0 is incoming normal, 1 outgoing normal, 2 outgoing extended and 3 incoming
        // extended; codes 3 and 4 mark outgoing below. Any other input becomes 0, matches neither
        // return and ends at the plain default drawable.
        switch (bubbleType) {
            case 0:
                bubbleType = 1;
                break;
            case 1:
                bubbleType = 3;
                resId = outgoing;
                break;
            case 2:
                bubbleType = 4;
                resId = outgoingExt;
                break;
            case 3:
                bubbleType = 2;
                resId = incomingExt;
                break;
            default:
                bubbleType = 0;
        }

        // getFieldIdFromIds returns -1 for a missing name, and that value must not reach
        // getDrawable.
        if (resId <= 0) resId = defaultRes;
        
        switch (bubbleType) {
            case 3:
            case 4:
                return Conversation.styleBubble(true, ResCompat.getDrawable(getCtx(), resId));
            case 1:
            case 2:
                return Conversation.styleBubble(false, ResCompat.getDrawable(getCtx(), resId));
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    return ResCompat.getDrawable(getCtx(), defaultRes);
}
	
	/**
	 * Sets the text size to the stored base minus value, e.g. base 17 and value 3 gives 14sp.
	 * White text is used when start_bl is on and the main text colour is still the default grey.
	 */
	public static void ChangeSize(TextView textView, int value) {
		if(textView == null)
			return;
		if(baseTextSize == -1)
		{
			baseTextSize = shp.getPrefInt("main_text", 17);
			darkText = start_bl() && mainTextColor() == Color.parseColor("#303031");
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,baseTextSize - value);
		textView.setTextColor(darkText ? Color.WHITE : mainTextColor());
	}
	
	public static void Conv_call_btn(MenuItem call) {
		if(shp.getBoolean("Conv_call_btn")) 
			call.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
	}
	
	public static int ConvoStyle() {
		return getID(Conversation.whichEntry(), "layout");
	}
	
	public static void H1(ViewGroup conversationFrame, Activity activity) {
		if (!(activity instanceof HomeActivity)) {
			return;
		}
		
		// The lookup is posted with a 7 ms delay, so it runs after this call returns rather than
		// inside it.
		conversationFrame.postDelayed(() -> findHiddenChatsView(conversationFrame), 7);
	}
	
	/**
	 * Wires the hidden chats view. If a hidden chat left a pending notice (the "_notifC" flag)
	 * that has not been shown in this process, it replays the alerts and bounces the view. Does
	 * nothing until findHiddenChatsView has stored the view.
	 */
	public static void H2() {
        if (hiddenChatsView == null) {
			return;
		}
		
		if (!shp.getBoolean("disable_hiddenchat_access")) {
			hiddenChatsView.setOnClickListener(yo::openHiddenChats);
		}
		
		if (shp.getBooleanPriv(hideJidCode + "_notifC") && !hiddenNotifShown) {
			notifyHiddenChat();
			
			if (shp.getBooleanPriv(hideJidCode + "_animatehome", true) && hiddenChatsView != null) {
				hiddenChatsView.startAnimation(AnimationUtils.loadAnimation(getCtx(), getID("yobounce", "anim")));
			}
			
			hiddenNotifShown = true;
		}
	}
	
	/**
	 * Each H3T overload turns its key type into a chat id string through dep and tests it against
	 * the hidden set; a null id counts as not hidden.
	 */
	public static boolean H3T(ChatKey k) {
		return H3T(dep.chatJid(k));
	}
	
	public static boolean H3T(JidKey k) {
		return H3T(dep.userJid(k));
	}
	
	public static boolean H3T(PaymentMessage message) {
		return H3T(dep.messageJid(message));
	}
	
	public static boolean H3T(String jid) {
		if (jid == null) {
			return false;
		}
		
		return lockedJids.contains(jid);
	}
	
	public static ArrayList H4N() {
		return lockedContacts;
	}
	
	public static void H5CallsN(LinkedHashMap data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		
		Iterator<String> it = data.keySet().iterator();
		
		while (it.hasNext()) {
			String key = it.next();
			String jid = key.substring(0, key.lastIndexOf("t") + 1).replace("O:", "");
			
			if (H3T(jid)) {
				it.remove();
			}
		}
	}
	
	/**
	 * Adds every hidden chat to the caller's set; failures such as a null set are logged and
	 * ignored.
	 */
	public static void HCoN(Set<ChatKey> newcontacts) {
		try{
			newcontacts.addAll(lockedContacts);		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns true for a hidden sender so the caller can drop its notification. First it records a
	 * pending notice under "_notifC" for H2 and runs the hidden chat alerts the user configured. A
	 * contact without a jid returns false.
	 */
	public static boolean HNoNotif(Contact contact) {
		try{
			boolean locked = H3T(contact.jid.toString());
			if(locked){
				shp.setBooleanPriv(hideJidCode + "_notifC", true);
				notifyHiddenChat();
			}
			return locked;
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * For a hidden sender the notification title is replaced by the fixed label, so the contact
	 * name is not shown.
	 */
	public static String HNotifTitle(Contact contact, String def) {
		try{
			if(H3T(contact.jid.toString()))
				return "\ud835\udc12\ud835\udc0a \ud835\udc16\ud835\udc00 \ud835\udc2f\ud835\udfd0\ud835\udfcf";
		}catch(Exception e){}
		return def;	
	}
	
	/**
	 * Records the activity as currentActivity, which openUnhideChatLock and the unhide result use
	 * later.
	 */
	public static void HiActv(Activity ctx) {
		currentActivity = ctx;
		others.MainBKC(ctx.findViewById(getID("container", "id")));
		ctx.setTitle(styleTitle(pname));
	}
	
	public static boolean Hide_Frequently_contacted() {
		return shp.getBoolean("Hide_contact_picker_section_frequent_chats");
	}
	
	public static boolean Hide_Other_contacts() {
		return shp.getBoolean("Hide_contact_picker_section_other_contacts");
	}
	
	public static boolean Hide_Recent_chats() {
		return shp.getBoolean("Hide_contact_picker_section_recent_chats");
	}
	
	/**
	 * Returns the layout for the chosen row style, "<name>_conversations_row", or original for
	 * "yousef" or when the name resolves to no id.
	 */
	public static int HomeStyle(int original) {
		String stylename = shp.getPrefString("HomeEntry", "yousef");
		
		int id;
		
		switch (stylename) {
			case "yousef":
			id = original;
			break;
			
			default:
			id = getID(stylename + "_conversations_row", "layout");
		}
		
		if (id > 0) {
			return id;
		} else {
			return original;
		}
	}
	
	/**
	 * Handles results for requests started in this class: 1285 from statusSplitter, 1280 from
	 * openHideChatLock and 1281 from openUnhideChatLock, while 1283 carries a picked contact. The
	 * checks are independent, so each request code is matched on its own.
	 */
	public static void Home_onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (requestCode == 1283) {
				onContactPicked(data.getStringExtra("contact"));
			}
		}
		
		if ((resultCode == Activity.RESULT_OK) && (requestCode == 1285) && (data != null)) {
			// Only video files on API 18 or later go to the splitter. Other picks show an error
			// toast, with a different message for a video on an older release.
			boolean videoFile = utils.isVideoFile(data.getData());
			
			if (videoFile && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				StatusVideo.getInstance().setVideoUri(data.getData());
				new VideoSplitThread(Homeac).start();
			} else {
				Toast.makeText(Homeac, videoFile ? getString("view_contact_unsupport") : getString("error_load_video"), Toast.LENGTH_SHORT).show();
			}
		}
		
		if (resultCode == PinLockActivity.RESULT_UNLOCKED) {
			switch(requestCode) {
				case 1280:
				// Request 1280 means the lock succeeded, so the captured selection joins both
				// hidden collections, the list is saved, and home restarts to redraw without those
				// chats.
				LinkedHashSet<ChatKey> newContacts = selectedContacts;
				lockedContacts.addAll(newContacts);
				
				Iterator<ChatKey> it = newContacts.iterator();
				
				while (it.hasNext()) {
					ChatKey newContact = it.next();
					lockedJids.add(dep.chatJid(newContact));
				}
				
				shp.setStringPriv(hideJidCode + "_lockedlist", lockedJids.toString());
				
				restartActivity(Homeac);
				break;
				case 1281:
				// Request 1281 restarts currentActivity rather than Homeac because the unhide lock
				// was started from there.
				removeLockedContacts(selectedContacts);
				
				restartActivity(currentActivity);
				break;
			}
		}
	}
	
	public static boolean Img_highres_btn() {
		return shp.getBooleanPriv("Img_highres_btn");
	}
	
	public static int LStatus() {
		return 250;
	}
	
	public static boolean NA_HideMStatus() {
		return shp.getBoolean("NA_HideMStatus");
	}
	
	public static boolean NA_HideRStatus() {
		return shp.getBoolean("NA_HideRStatus");
	}
	
	public static boolean NA_HideVStatus() {
		return shp.getBoolean("NA_HideVStatus");
	}
	
	/**
	 * Index "0" to "6" picks quick_contact or one of the numbered variants; other indexes return
	 * original. The stored value must be a numeric string, because parseInt throws otherwise and
	 * nothing here catches it.
	 */
	public static int NA_QuickContact_Style(int original) {
		int id;
		String stylename;
		switch (Integer.parseInt(shp.getPrefString("NA_QuickContact_Style", "0"))) {
			
			case 0:
			stylename = "quick_contact";
			id = getID(stylename, "layout");
			break;
			
			case 1:
			
			stylename = "naljaede1_quick_contact";
			id = getID(stylename, "layout");
			break;
			
			case 2:
			
			stylename = "naljaede2_quick_contact";
			id = getID(stylename, "layout");
			break;
			
			case 3:
			
			stylename = "naljaede3_quick_contact";
			id = getID(stylename, "layout");
			break;
			
			case 4:
			
			stylename = "naljaede4_quick_contact";
			id = getID(stylename, "layout");
			break;
			case 5:
			
			stylename = "naljaede5_quick_contact";
			id = getID(stylename, "layout");
			break;
			case 6:
			
			stylename = "naljaede6_quick_contact";
			id = getID(stylename, "layout");
			break;
			
		default:
		id = original;
		}
		
		if (id > 0) {
			return id;
		} else {
			return original;
		}
	}
	
	public static boolean NameProf() {
		return shp.getBoolean("NameProf");
	}
	
	/**
	 * enable_old swaps in the "homeo" layout; otherwise the caller's layout is kept.
	 */
	public static int NewOldUI(int original) {
		if(shp.getBoolean("enable_old")){
			return getID("homeo", "layout");
		}else{
			return original;
		}
	}
	
	public static boolean PicProf() {
		return shp.getBoolean("PicProf");
	}
	
	/**
	 * With Pop_Heds on, the builder is lowered to low priority; Pop_Heds_O covers the
	 * channel-based releases.
	 */
	public static void Pop_Heds(Notification.Builder n) {
		if(getCtx() == null) return;
		if(shp.getBooleanPriv("Pop_Heds"))
		{
			n.setPriority(Notification.PRIORITY_LOW);
		}
	}
	
	/**
	 * From API 26 on, notification importance comes from channels, so this returns default
	 * importance instead of the caller's value when Pop_Heds is on.
	 */
	public static int Pop_Heds_O(int def) {
		boolean popHeads = shp.getBooleanPriv("Pop_Heds");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && popHeads)
			return NotificationManager.IMPORTANCE_DEFAULT;
		else 
			return def;
	}
	
	public static int RcBktab() {
		return others.getColor("RcBkTabs", ColorStore.getActionBarColor());
	}
	
	public static int RcTabIcon() {
		return shp.prefs.getInt("TabIcon", ColorStore.getConsBackColor());
	}
	
	public static int SMore() {
		return 100;
	}
	
	public static void SetDB(SQLiteOpenHelper dbLiteOpenHelper) {
		dbHelper = dbLiteOpenHelper;
	}
	
	/**
	 * Shows the per-member message count from ch.Counter, which setGID fills. The key "me" becomes
	 * null, the key under which rows without remote_resource are stored. A missing count shows
	 * "0"; with no map, the counter is left as it is.
	 */
	public static void SetMsgs(String key, GroupChatInfo ch, View v) {
		TextView counter = v.findViewById(getID("counter","id"));
		if(ch.Counter != null) {
			counter.setVisibility(View.VISIBLE);
			if(key.equals("me"))
				key = null;
			if(ch.Counter.get(key) == null){
				counter.setText("0");
			}else{
				counter.setText(String.valueOf(ch.Counter.get(key)));
			}
		}
	}
	
	/**
	 * Colours the whole title and, when a font other than "Default" is chosen, applies
	 * shp.typeface over it. Every themed title in this class goes through here.
	 */
	private static SpannableString styleTitle(CharSequence title) {
	    SpannableString ss = new SpannableString(title);
	    ss.setSpan(new ForegroundColorSpan(mainpagercolor()), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    if (!shp.fontName.equals("Default")) {
	    	ss.setSpan(new CustomTypefaceSpan("", shp.typeface), 0, title.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    }
	    
	    return ss;
	}
	
	/**
	 * Returns the app lock activity when the app lock is on and a lock type exists, otherwise
	 * HomeActivity.
	 */
	public static Class getLockActivityClass() {
		Class lockClass;
		if (isAppLocked())
			lockClass = LockUtils.getAppLockType();
		else
			lockClass = HomeActivity.class;
		return lockClass == null ? HomeActivity.class : lockClass;
	}
	
	/**
	 * Scans the object's public String fields in order and returns the type of the first value
	 * that holds a known suffix: "B" for broadcast, "G" for group, "C" for contact. Null or
	 * unreadable fields are skipped, and "C" is the fallback.
	 */
	private static String detectChatType(Object o) {
		String chatType = "C";
		Field[] fields = o.getClass().getFields();
		for (Field f : fields) {
			if (String.class.isAssignableFrom(f.getType())) {
				try {
					Object v = f.get(o);
					if (v == null) {
						continue;
					}
					
					String vs = v.toString();
					
					if (vs.contains("@broadcast")) {
						return "B";
					} else if (vs.contains("g.us")) {
						return "G";
					} else if (vs.contains("@s.whatsapp.net")) {
						return "C";
					}
				} catch (Exception e) {
				}
			}
		}
		return chatType;
	}
		
		static void dialDialer(Activity activity) {
			try {
				// Dials the stored current chat id as a phone number with a "+" prefix; if no
				// dialer is installed, only a warning is logged.
				Intent dialerIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + getCurr_sJid()));
				activity.startActivity(dialerIntent);
			} catch (ActivityNotFoundException e) {
				Log.w("YoWA", "dialer app not found");
			}
		}
		
		static void applyTaskDescription(Activity act, String label) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Setting the alpha bits makes the colour opaque, as TaskDescription requires.
					int color = getUniversalColor() | 0xFF000000;
					Bitmap icon = BitmapFactory.decodeResource(getCtx().getResources(), getID("icon", "drawable"));
					
					ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(label, icon, color);
					
					act.setTaskDescription(td);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * The title is always set. The subtitle shows the user's status only when my_name is on
		 * and my_statusd is off, with a hint as fallback text.
		 */
		static void setActionBarTitle(TitleBar bar, CharSequence title) {
			try {
				boolean showName = shp.getBoolean("my_name");
				boolean statusDisabled = shp.getBoolean("my_statusd");
				bar.setTitle(styleTitle(title));
				if (showName && !statusDisabled) {
					bar.setSubtitle(styleTitle(getMyStatus("-open 'Settings' page'-")));
				}
			} catch (Exception e) {}
		}
		
		static boolean isBlueOnReply() {
			return shp.getBooleanPriv("yoBlueOnReply");
		}
		
		static void setAppContext(Context context) {
			appContext = context;
		}
		
		/**
		 * Reads a static int from freqids by reflection and returns -1 when no field matches.
		 * Lowercasing with Locale.ENGLISH keeps names the same under every device locale.
		 */
		private static int getFieldId(String name) {
			try {
				Field field = freqIdsClass.getDeclaredField(name.toLowerCase(Locale.ENGLISH));
				// For a static field the instance argument is ignored.
				return field.getInt(field);
			} catch (NoSuchFieldException e) {
				return -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return -1;
		}
		
		/**
		 * Finishing and relaunching with the same intent, with both transitions set to 0, redraws
		 * the screen without a visible animation.
		 */
		private static void restartActivity(Activity activity) {
			if (activity == null) {
				return;
			}
			
			activity.finish();
			activity.overridePendingTransition(0, 0);
			activity.startActivity(activity.getIntent());
			activity.overridePendingTransition(0, 0);
		}
		
		/**
		 * When a lock exists for the hidden chats id, the lock activity opens with
		 * HiddenConversationsActivity passed on for after success; otherwise the user is sent to
		 * set up a lock.
		 */
		private static void openHiddenChats(View view) {
			Class lockClass = LockUtils.getLockTypeByJID(hideJidCode);
			if (lockClass != null) {
				Intent intent = new Intent(getCtx(), HiddenConversationsActivity.class);
				LockOptions options = new LockOptions();
				options.setJustCloseAfterSuccess(false).setJID(hideJidCode).setChangePass(false).setDisableLock(false).setConversation(false).setPassedIntent(intent);
				Homeac.startActivity(new Intent(Homeac, lockClass).putExtra("lockoptions", options.getBundle()));
				return;
			}
			showHChatsLockSetupDlg(Homeac);
		}
		
		/**
		 * The hidden chats entry is taken to be the frame's first child; if that child is not a
		 * TextView, nothing is wired.
		 */
		private static void findHiddenChatsView(ViewGroup group) {
			View child = group.getChildAt(0);
			if (child instanceof TextView) {
				hiddenChatsView = (TextView) child;
				H2();
			}
		}
		
		/**
		 * Mirror of the hide step: both collections drop the chats, and the stored list is removed
		 * entirely when it becomes empty instead of being saved.
		 */
		private static void removeLockedContacts(LinkedHashSet<ChatKey> contacts) {
			lockedContacts.removeAll(contacts);
			for (ChatKey contact : contacts) {
				lockedJids.remove(dep.chatJid(contact));
			}
			if (lockedJids.size() == 0) {
				shp.removePrivKey(hideJidCode + "_lockedlist");
				return;
			}
			shp.setStringPriv(hideJidCode + "_lockedlist", lockedJids.toString());
		}
		
		private static void saveCheckedOption(String[] keys, DialogInterface dialog, int which, boolean isChecked) {
			shp.setBooleanPriv(keys[which], isChecked);
		}
		
		private static void dismissDialog(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
		
		/**
		 * Adds one hide or unhide item to the selection menu, depending on hideChatsMode, and
		 * captures the fragment's selection for Home_onActivityResult. The options ask the lock to
		 * close after success so the result comes back here. Only the hide item is kept for
		 * hHideOpt.
		 */
		public static void addHiOpt(Menu menu, ConversationsFragment fragment) {
			int id = getID("div2", "id");
			LockOptions options = new LockOptions();
			options.setJID(hideJidCode).setPassedIntent(null).setJustCloseAfterSuccess(true).setFingerprintBlackBack(true).setChangePass(false).setDisableLock(false).setConversation(false);
			selectedContacts = fragment.selectedChats;
			MenuItem item;
			if (hideChatsMode) {
				item = menu.add(0, id, 2, getString("unhide_chat")).setIcon(getID("design_ic_visibility", "drawable"))
				.setOnMenuItemClickListener(menuItem -> openUnhideChatLock(options, menuItem));
			} else {
				item = menu.add(0, id, 2, getString("hide_chat")).setIcon(getID("design_ic_visibility_off", "drawable"))
				.setOnMenuItemClickListener(menuItem -> openHideChatLock(options, menuItem));
				hideChatItem = item;
			}
			others.menuItemColor(item);
		}
		
    	public static boolean always_online() {
    		return shp.getBooleanPriv("always_online");
    	}
    
    /**
     * Builds a timestamped output path under the external storage folder named after pname and
     * starts the web image picker with request 21, passing any typed text as the search query. If
     * the direct start fails, a chooser is tried.
     */
    static void openWebImagePicker(Activity activity) {
    	File imageFile = new File(Environment.getExternalStorageDirectory() 
    	+ "/"+pname+"/Media/"+pname+" Images/Sent/YoWEB-" + 
    	new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date()) + ".jpg");
    	
    	Intent chooseImageIntent = new Intent(activity, WebImagePicker.class);
    	chooseImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + imageFile.getAbsolutePath()));
    	
    	EditText entry = activity.findViewById(getID("entry", "id"));
    	if (entry != null) {
    		chooseImageIntent.putExtra("query", entry.getText().toString());
    	}
    	
    	try {
    		activity.startActivityForResult(chooseImageIntent, 21);
    	} catch (Exception e) {
    		activity.startActivityForResult(Intent.createChooser(chooseImageIntent, ""), 21);
    	}
    }
    
    /**
     * The FAB is shown again only on page 1 and only if hide_fab is off.
     */
    public static void bringYoFAB_Chats() {
    	if (!shp.getBoolean("hide_fab") && Homeac.currentPage == 1) {
    		Homeac.findViewById(getID("fab", "id")).setVisibility(View.VISIBLE);
    	}
    }
    
    public static boolean getAirplaneMode() {
    	return shp.getBooleanPriv("yo_airplanemode", false);
    }
    
    /**
     * Maps status 0 to 7 to a tick drawable of the chosen tick_style: 0 to 3 are unsent, server,
     * delivered and read, and 4 to 7 are the same on media. Example: style "abc" with stat 3 gives
     * "abc_message_got_read_receipt_from_target". The default style, a style without an unsent
     * icon, an unknown status or a missing entry return def.
     */
    public static int getBubbleTick(int stat, int def) {
    	String styleName = shp.getPrefString("tick_style", "yousef");
    	if (getFieldIdFromIds(styleName + "_message_unsent") != -1 && !styleName.equals("yousef")) {
    		StringBuilder sb = new StringBuilder();
    		int id = -1;
    		try {
    			switch (stat) {
    				case 0:
    				sb.append(styleName).append("_message_unsent");
    				break;
    				case 1:
    				sb.append(styleName).append("_message_got_receipt_from_server");
    				break;
    				case 2:
    				sb.append(styleName).append("_message_got_receipt_from_target");
    				break;
    				case 3:
    				sb.append(styleName).append("_message_got_read_receipt_from_target");
    				break;
    				case 4:
    				sb.append(styleName).append("_message_unsent_onmedia");
    				break;
    				case 5:
    				sb.append(styleName).append("_message_got_receipt_from_server_onmedia");
    				break;
    				case 6:
    				sb.append(styleName).append("_message_got_receipt_from_target_onmedia");
    				break;
    				case 7:
    				sb.append(styleName).append("_message_got_read_receipt_from_target_onmedia");
    				break;
    				default:
    				return def;
    			}
    			
    			id = getFieldIdFromIds(sb.toString());
    		} catch (Exception e) {
    			return def;
    		}
    		
    		return id == -1 ? def : id;
    	}
    	return def;
    }
    
    public static int getContactStatusStr() {
    	return getID("conversations_contact_status", "id");
    }
    
    public static Context getCtx() {
    	return appContext;
    }
    
    public static String getCurr_sJid() {
    	return shp.getStringPriv("jid");
    }
    
    public static boolean getGroupBoolean() {
    	return shp.getBooleanPriv("is_group_chat");
    }
    
    /**
     * Same lookup as getFieldId, but against the ids table that holds the style drawables.
     */
    private static int getFieldIdFromIds(String name) {
    	try {
    		Field field = idsClass.getDeclaredField(name.toLowerCase(Locale.ENGLISH));
    		return field.getInt(field);
    	} catch (NoSuchFieldException e) {
    		return -1;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return -1;
    }
    
    /**
     * Tries the freqids table first and falls back to getIdentifier, which returns 0 for unknown
     * names; callers therefore test for ids above 0 and not only for -1.
     */
    public static int getID(String resStr, String type) {
    	try {
    		final int fieldId = getFieldId(resStr);
    		if(fieldId != -1)
    			return fieldId;
    		else
    			return getCtx().getResources().getIdentifier(resStr, type, "com.talritro");
    	} catch (Resources.NotFoundException e) {
    		return -1;
    	}
    }
    
    public static String getMyStatus(String defVal) {
    	return shp.mainPrefs.getString("my_current_status", defVal);
    }
    
    /**
     * Picks "yo_notifybar_<n>", taking n from the private setting and then the public one. When n
     * has no drawable, the private choice is reset to "0" and that icon is returned.
     */
    public static int getNIcon(int def) {
    	try {
    		int id = getID("yo_notifybar_" + String.valueOf(shp.getStringPriv("yo_nicons",shp.getPrefString("yo_nicons","0"))),"drawable");
    		if(id <= 0){
    			shp.setStringPriv("yo_nicons","0");
    			def = getID("yo_notifybar_0","drawable");
    		} else {
    			def = id;
    		}
    	} catch (Exception e) {}
    	return def;
    }
    
    public static String getOnlineString() {
    	return getString("conversation_contact_online");
    }
    
    /**
     * Returns "" when the lookup fails, so callers get empty text instead of an exception.
     */
    public static String getString(String resName) {
    	try {
    		return getCtx().getString(getID(resName,"string"));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return "";
    }
    
    public static String getString(String resName, int number) {
    	try {
    		return getCtx().getString(getID(resName,"string"), Integer.valueOf(number));
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return "";
    }
    
    public static int getUniversalColor() {
    	return others.getColor("ModConPickColor", ColorStore.getActionBarColor());
    }
    
    /**
     * Returns the stored random id. On first use it creates one from a random long as lowercase
     * hex, at most 16 characters. Any failure returns def.
     */
    public static String getYoAndroidID(String def) {
    	try {
    		String id = shp.getStringPriv("android_id");
    		if(id.equals("")){
    			id = Long.toHexString((new SecureRandom()).nextLong());
    			shp.setStringPriv("android_id",id);
    		}
    		return id;
    	} catch (Exception e){
    		return def;
    	}
    }
    
    /**
     * Parses the saved list into lockedJids, which keeps order and drops duplicates, and rebuilds
     * lockedContacts with ChatKey.fromString for each id. Without saved data both start empty, so
     * H3T and HCoN work from the first call.
     */
    private static void loadLockedContacts() {
    	String data = shp.getStringPriv(hideJidCode + "_lockedlist", null);
    	LinkedHashSet<String> jids  = new LinkedHashSet<>();
    	
    	if (data != null) {
    		HashSet<String> storedJids = utils.StringToHashSet(data);
    		if(storedJids != null)
    			jids.addAll(storedJids);
    	}
    	
    	lockedJids = jids;
    	lockedContacts = new ArrayList<>();
    	
    	Iterator<String> it = lockedJids.iterator();
    	
    	while(it.hasNext()) {
    		String jid = it.next();
    		lockedContacts.add(ChatKey.fromString(jid));
    	}
    }
    	public static void hHideOpt(boolean hide) {
    		if(hideChatItem != null)
    			hideChatItem.setVisible(hide);
    	}
    	
    	/**
    	 * The divider background is set only when Hide_div is off; the ListView overload removes
    	 * dividers by giving them zero height when it is on.
    	 */
    	public static void hideDiv(View v, Drawable d) {
    		if(!shp.getBoolean("Hide_div"))
    			v.setBackground(d);
    	}
    	
    	public static void hideDiv(ListView l) {
    		if(shp.getBoolean("Hide_div"))
    			l.setDividerHeight(0);
    	}
    	
    	/**
    	 * Each resume refreshes connectivity, reruns the hidden chat notice check and reapplies
    	 * the task label.
    	 */
    	public static void homeAfter_onResume() {
		app.checkInternet();
		
		H2();
		applyTaskDescription(Homeac, pname);
	}
	
	/**
	 * Stores the home activity for later handlers, themes it and resets hide mode. Once per day of
	 * the year with internet, it starts the update and developer message tasks. When the stored
	 * build string differs from the current one, it shows the changelog and marks an upgrade;
	 * last, it tints the FAB.
	 */
	public static void homeAfter_setContentView(Activity act) {
    	final HomeActivity activity = (HomeActivity) act;
    	Homeac = activity;
    	applyTaskDescription(activity, pname);
    	others.setStatusNavBar(activity);
    	WidgetProvider.updateYoWAWidget(activity);
    	setHOp(false);
    	String oldv = shp.getStringPriv("currv");
    	String newv = utils.buildNo1 + "." + utils.buildNo2;
    	Calendar calendar = Calendar.getInstance();
    	int today = calendar.get(Calendar.DAY_OF_YEAR);
    	// The key includes the year, so each year keeps its own last-check day.
    	String key2 = "last_upcheck" + calendar.get(Calendar.YEAR);
    	int lastusecheck = shp.getIntPriv(key2);
    	if(today - lastusecheck > 0 && app.isInternetActive()){
    		shp.setIntPriv(key2, today);
    		try {new chup(false, act).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    			new devMsg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	if(!oldv.equals(newv)) {
    		shp.setStringPriv("currv",newv);
    		new changelog(activity);
    		markUpgradeTimestamp();
    	}
    	boolean hfb = shp.getBoolean("hide_fab");
    	try {
    		ImageView fabImage = Homeac.findViewById(getID("fab", "id"));
    		Drawable fabd = fabImage.getBackground();
    		fabd.setColorFilter(others.getColor("ModFabNormalColor", ColorStore.getFabColorNormal()), PorterDuff.Mode.SRC_ATOP);
    		// With hide_fab on, the tinted background is not reattached, but the icon is still
    		// tinted.
    		if(!hfb)
    			fabImage.setBackground(fabd);
    		fabImage.setColorFilter(FloatingActionButton.getFABIconsColor(), PorterDuff.Mode.SRC_IN);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Runs the alerts the user enabled for hidden chats: the service notification, re-arming the
     * home bounce, the default notification sound and a short vibration.
     */
    private static void notifyHiddenChat() {
    	boolean showNotif = shp.getBooleanPriv(hideJidCode + "_shownotif");
    	boolean animHome = shp.getBooleanPriv(hideJidCode + "_animatehome", true);
    	boolean playSound = shp.getBooleanPriv(hideJidCode + "_playsound");
    	boolean vibrate = shp.getBooleanPriv(hideJidCode + "_vibrate");
    	
    	if (showNotif) {
    		YoHiddenService.showNotification(getCtx());
    	}
    	
    	if (animHome) {
    		hiddenNotifShown = false;
    	}
    	
    	if (playSound) {
    		playNotifSound();
    	}
    	
    	if (vibrate) {
    		if (vibrator == null) {
    			vibrator = (Vibrator) getCtx().getSystemService(Context.VIBRATOR_SERVICE);
    		}
    		
    		if (vibrator.hasVibrator()) {
    			// Vibrates at once for 250 ms, pauses 250 ms, then vibrates 250 ms; repeat index
    			// -1 plays the pattern once.
    			long[] pattern = {0, 250, 250, 250};
    			vibrator.vibrate(pattern, -1);
    		}
    	}
    }
    
    public static boolean isAppLocked() {
    	return shp.getBooleanPriv("applock") && LockUtils.getAppLockType() != null;
    }
    
    /**
     * Any id containing "-" counts as a group, as well as any id with the group suffix.
     */
    public static boolean isGroupJid(String jid) {
    	if (jid != null)
    		return jid.contains("-") || jid.contains("@g.us");
    	else
    		return false;
    }
    
    /**
     * Chooses by folder name in the path: "Images", "Video" or "Gifs" follow the matching hide
     * setting, checked in that order, and other paths are not hidden.
     */
    public static boolean isHidingFldr(Uri uri) {
    	if (uri == null) {
    		return false;
    	}
    	
    	String path = uri.getPath();
    	
    	if (path.contains("Images")) {
    		return HideMedia.isHideImages();
    	} else if (path.contains("Video")) {
    		return HideMedia.isHideVideos();
    	} else if (path.contains("Gifs")) {
    		return HideMedia.isHideGIFs();
    	} else {
    		return false;
    	}
    }
    	
    	public static boolean isPrivOnly() {
    		return shp.getBooleanPriv("isPrivOnly");
    	}
    	
    	/**
    	 * The ringtone is created once and reused; errors are only logged.
    	 */
    	private static void playNotifSound() {
    		try {
    			if (ringtone == null) {
    				Uri noti = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    				ringtone = RingtoneManager.getRingtone(getCtx(), noti);
    			}
    			
    			ringtone.play();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	public static int mainTextColor() {
    		return others.getColor("ModConTextColor",Color.parseColor("#303031"));
    	}
    	
    	public static int mainpagercolor() {
    		return shp.prefs.getInt("HomeBarText", ColorStore.getConsBackColor());
    	}
    	
    	/**
    	 * Index "0" to "7" picks one of the attachment picker layouts; other indexes or an
    	 * unresolved name return original. A non-numeric value makes parseInt throw.
    	 */
    	public static int na_conversation_style_attach(int original) {
    		int id;
    		String stylename;
    		switch (Integer.parseInt(shp.getPrefString("na_conversation_style_attach", "0"))) {
    			
    			case 0:
    			stylename = "attachment_picker";
    			id = getID(stylename, "layout");
    			break;
    			
    			case 1:
    			
    			stylename = "alee_attachment_picker";
    			id = getID(stylename, "layout");
    			break;
    			
    			case 2:
    			
    			stylename = "val_attachment_picker";
    			id = getID(stylename, "layout");
    			break;
    			
    			case 3:
    			
    			stylename = "pink_attachment_picker";
    			id = getID(stylename, "layout");
    			break;
    			
    			case 4:
    			
    			stylename = "dark_attachment_picker";
    			id = getID(stylename, "layout");
    			break;
    			
    			case 5:
    			stylename = "rcwa_attachment_picker";
    			id = getID(stylename, "layout");
    			break;
    			
    			case 6:
    			
    			stylename = "wamod_attachment_picker";
    			id = getID(stylename, "layout");
    			break;
    			
    			case 7:
    			
    			stylename = "prime_attachment_picker";
    			id = getID(stylename, "layout");
    			break;
    			
    		default:
    		id = original;
    		}
    		
    		if (id > 0) {
    			return id;
    		} else {
    			return original;
    		}
    	}
    	
    	public static void naljaede_grup_arama_butonu(MenuItem call) {
    		if(shp.getBoolean("naljaede_grup_arama_butonu"))
    			call.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    	}
    	
    	public static void dnd_ic(MenuItem item) {
    		if(shp.getBoolean("dnd_ic"))
    			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    	}
    	
    	public static boolean dis_audioHeds() {
    		try {
    			return shp.getBooleanPriv("disable_audioheads");
    		} catch (Exception e) {
    			return false;
    		}
    	}
    	
    	/**
    	 * With the app lock on, wraps a notification intent so that it opens the lock activity
    	 * first, carrying the original as the intent to pass on. The short class name is cut after
    	 * its last ".", so ".HomeActivity" gives "HomeActivity"; an intent already aimed at the
    	 * lock class is returned unchanged.
    	 */
    	public static Intent notifIn(Intent intent) {
    		Intent result;
    		if (isAppLocked()) {
    			String className = intent.getComponent().getShortClassName();
    			Class lockClass = getLockActivityClass();
    			className = className.substring(className.lastIndexOf("."), className.length()).replace(".", "");
    			if (className == null || !className.equals(lockClass.getSimpleName())) {
    				LockOptions options = new LockOptions();
    				options.setPassedIntent(intent).setJID(null).setConversation(false).setDisableLock(false).setChangePass(false).setJustCloseAfterSuccess(false);
    				result = new Intent(getCtx(), getLockActivityClass())
    				.putExtra("lockoptions", options.getBundle());
    			} else {
    				result = intent;
    			}
    		} else {
    			result = intent;
    		}
    		
    		return result;
    	}
    	
    	/**
    	 * Inverted flag: returns true when onlinechat is off.
    	 */
    	public static boolean onlinechat() {
    		return !shp.getBoolean("onlinechat");
    	}
    	
    	/**
    	 * Schedules Main about 100 ms ahead, then ends the process with System.exit so the alarm
    	 * starts the app again. FLAG_CANCEL_CURRENT replaces any earlier pending intent with the
    	 * same request id.
    	 */
    	public static void rebootYo() {
    		Intent i = new Intent(getCtx(), Main.class);
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
    		
    		final int PENDING_INTENT_ID = 31783;
    		
    		PendingIntent mPendingIntent = PendingIntent.getActivity(getCtx(), PENDING_INTENT_ID, i, PendingIntent.FLAG_CANCEL_CURRENT);
    		AlarmManager mgr = (AlarmManager) getCtx().getSystemService(Context.ALARM_SERVICE);
    		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
    		System.exit(0);
    	}
    	
    	/**
    	 * Writes image quality values, then fixed overrides to the server settings store: the gif
    	 * provider index from the tenor_giphy flag and 1024 for the media, document, subject and
    	 * broadcast list limits.
    	 */
    	public static void serverProps() {
		applyImageQualityDefaults();
		
		int gifProvider = shp.getBooleanPriv("tenor_giphy") ? 1 : 0;
		shp.serverEditor.putInt("gif_provider", gifProvider)
		.putInt("media_limit_mb", 1024)
		.putInt("document_limit_mb", 1024)
		.putInt("subject_length_limit", 1024)
		.putInt("broadcast_list_size_limit", 1024)
		.apply();
	}
	
	public static int setBorderColor(Context ctx) {
    	return shp.prefs.getInt("warna_border", ColorStore.getConsBackColor());
    }
    
    /**
     * Stores the chat id without its suffix; wantsSpecific and the hide getters use it as a key.
     */
    public static void setCurr_sJid(String jid) {
    	shp.setStringPriv("jid", stripJID(jid));
    }
    
    /**
     * Shows the revoked icon left of the text, tinted white on dark backgrounds, and does nothing
     * if the view or the drawable is missing.
     */
    public static void setDelIcon(TextView t, boolean dark) {
    	Drawable d = ResCompat.getDrawable(getCtx(), getID("message_got_receipt_revoked", "drawable"));
    	if (t == null || d == null) {
    		return;
    	}
    	
    	if (dark) {
    		d.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    	}
    	
    	t.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
    }
    
    /**
     * Records the group as the current chat and fills ch.Counter with per-sender counts for
     * SetMsgs.
     */
    public static void setGID(GroupChatInfo ch, Object key) {
    	String sJid = dep.chatJid((ChatKey) key);
    	setCurr_sJid(sJid);
    	ch.Counter = queryMessageCounts(sJid);
    }
    
    public static void setGroupBoolean(boolean isGrp) {
    	shp.setBooleanPriv("is_group_chat", isGrp);
    }
    
    public static void setHOp(boolean enabled) {
    	hideChatsMode = enabled;
    }
    
    public static void setHideSeen(boolean b) {
    	shp.setBooleanPriv("yoHideSeen", b);
    }
    	/**
    	 * Fills the overflow only when it is empty, so a second call adds no duplicates. Every
    	 * item shares the id of "div2", and their handlers tell them apart.
    	 */
    	public static void setHoMenu(Menu menu) {
    		if (menu.size() != 0)
    			return;
    		int id = getID("div2", "id");
    		menu.add(0, id, 0, getID("gb_privacy", "string")).setOnMenuItemClickListener(yo::openSecPrivacy);
    		menu.add(0, id, 0, getID("na_YoMods", "string")).setOnMenuItemClickListener(yo::openAllSettings);
    		menu.add(0, id, 0, getID("acjrestart", "string")).setOnMenuItemClickListener(yo::rebootFromMenu);
    		menu.add(0, id, 0, getID("msg_num", "string")).setOnMenuItemClickListener(yo::showAnyNum);
    		menu.add(0, id, 0, getID("gb_msn_toast_4","string")).setOnMenuItemClickListener((MenuItem item) -> openListMessages(item));
    		menu.add(0, id, 0, getID("gb_auto_reply", "string")).setOnMenuItemClickListener(yo::openAutoMessage);
    		menu.add(3, id, 0, getID("whocancall", "string")).setOnMenuItemClickListener(yo::openCallsPrivacy);
    	}
    	
    	/**
    	 * Maps the stored Language index to a code, saves it as forced_language ("" for the device
    	 * default), sets the JVM default locale and updates the app resources. On API 17 and later
    	 * it also sets the layout direction and replaces appContext with a context built for the
    	 * new configuration, so later getString calls use it.
    	 */
    	public static void setLanguage() {
    		try{
    			String newLang;
    			switch (Integer.parseInt(shp.settingsPrefs.getString("Language", "0"))) {
    				case 1:
    				newLang = "ar";
    				break;
    				case 17:
    				newLang = "az";
    				break;
    				case 16:
    				newLang = "bah";
    				break;
    				case 9:
    				newLang = "tr";
    				break;
    				case 8:
    				newLang = "de";
    				break;
    				case 2:
    				newLang = "en_US";
    				break;
    				case 3:
    				newLang = "es";
    				break;
    				case 6:
    				newLang = "hi";
    				break;
    				case 14:
    				newLang = "in";
    				break;
    				case 4:
    				newLang = "it";
    				break;
    				case 5:
    				newLang = "pt-BR";
    				break;
    				case 12:
    				newLang = "ru";
    				break;
    				default:
    				newLang = "def";
    			}
    			
    			Locale locale;
    			if (newLang.equals("def")) {
    				locale = Locale.getDefault();
    				shp.mainEditor.putString( "forced_language", "").commit();
    			}else{
    				// "pt-BR" must be split into language and region; passed whole, Locale would
    				// treat "pt-br" as the language.
    				if (newLang.equals("pt-BR")) {
    					locale = new Locale("pt", "BR");
    				} else {
    					locale = new Locale(newLang);
    				}
    				shp.mainEditor.putString("forced_language", newLang).commit();
    			}
    			
    			Locale.setDefault(locale);
    			
    			Resources resources = getCtx().getResources();
    			Configuration configuration = resources.getConfiguration();
    			configuration.locale = locale;
    			if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR1) {
    				configuration.setLayoutDirection(locale);
    				Context context = getCtx().createConfigurationContext(configuration);
    				if(context != null)
    					appContext = context;
    			}
    			resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    			
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	
    	/**
    	 * The float entry point delegates to the int overload with -1 as sentinel. Example: a
    	 * stored 75 returns 75.0, while a stored -1 or 100 returns the caller's value.
    	 */
    	public static float setSQPC(float square_photo_ratio) {
    		final int ratio = setSQPC(-1);
    		if(ratio == -1)
    			return square_photo_ratio;
    		else
    			return ratio;
    	}
    	
    	public static float setSQPC(Context context, float square_photo_ratio) {
    		// Initialises shp from the context first, for callers that run before yo(Context).
    		shp.init(context);
    		return setSQPC(square_photo_ratio);
    	}
    	
    	public static int setSQPC(int square_photo_ratio) {
    		try {
    			int ratio = shp.prefs.getInt("square_photo_ratio_picker" ,-1);
    			// A stored 100 is treated like unset.
    			if(ratio !=-1 && ratio !=100)
    				return ratio;
    			else
    				return square_photo_ratio;
    		} catch (Exception e) {
    			return square_photo_ratio;
    		}
    	}
    	
    	public static boolean showAirplaneMode() {
    		return shp.getBoolean("yo_want_airplanemode", true);
    	}
    	
    	/**
    	 * Opens the lock type picker for the hidden chats id with change-password on, so the user
    	 * creates the lock.
    	 */
    	public static void showHChatsLockSetupDlg(Activity activity) {
    		LockOptions options = new LockOptions();
    		options.setConversation(false).setChangePass(true).setJID(hideJidCode).setPassedIntent(null).setDisableLock(false).setJustCloseAfterSuccess(true);
    		
    		LockUtils.showAvailableLockTypes(activity, options);
    	}
    	
    	/**
    	 * Shows five toggles for hidden chats. onames is index-aligned with optLabels, so item i
    	 * saves under onames[i]. Checked states are set after show, because the list view exists
    	 * only then, and any error stops marking the rest.
    	 */
    	public static void showHChatsSettings(Activity activity) {
    		CharSequence[] optLabels = {
    			getString("settings_notifications"),
    			getString("hide_shakeHome"),
    			getString("settings_notification_sound"),
    			getString("settings_notification_vibrate"),
    			getString("forward_to")
    		};
    		String[] onames = {hideJidCode + "_shownotif", hideJidCode + "_animatehome", hideJidCode + "_playsound", hideJidCode + "_vibrate", hideJidCode + "_showinforward",};
    		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(getString("menuitem_settings")).setMultiChoiceItems(optLabels, null,(DialogInterface dialogInterface, int whichButton, boolean isChecked) -> {
    			// Save the check option to disk
    			saveCheckedOption(onames,dialogInterface,whichButton,isChecked);
    		}).setPositiveButton(android.R.string.ok, (DialogInterface dialogInterface, int id) -> dismissDialog(dialogInterface,id)).create();
    		
    		dialog.show();
    		
    		final ListView listView = dialog.getListView();
    		
    		for (int i = 0; i < optLabels.length; i++) {
    			try{
    				listView.setItemChecked(i, shp.getBooleanPriv(onames[i]));
    			}catch(Exception e){
    				break;
    			}
    		}
    	}
    	
    	public static boolean showHiddenInForward() {
    		return shp.getBooleanPriv(hideJidCode + "_showinforward");
    	}
    	
    	public static boolean start_bl() {
    		return shp.getBoolean("start_bl");
    	}
    	
    	/**
    	 * Opens the gallery picker limited to one video with request 1285, which
    	 * Home_onActivityResult handles; without storage permission only a toast shows.
    	 */
    	public static void statusSplitter() {
    		try{
    			if(utils.isStorageGranted()){
    				Intent pickVideoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Homeac, GalleryPicker.class);
    				
    				pickVideoIntent.putExtra("max_items", 1)
    				.putExtra("preview", false)
    				.putExtra("picker_open_time", SystemClock.elapsedRealtime())
    				.putExtra("include_media", 4);
    				Homeac.startActivityForResult(pickVideoIntent, 1285);
    			}else{
    				Toast.makeText(getCtx(),getString("permission_storage_need_access"),Toast.LENGTH_SHORT).show();
    			}
    		}catch (Exception e){
    		}
    	}
    
    public static boolean statuschat_disabled() {
    	return shp.getBoolean("statuschat");
    }
    
    	public static String stripJID(String jid) {
    		try {
    			if (jid.contains("@g.us") || jid.contains("@s.whatsapp.net") || jid.contains("@broadcast"))
    				jid = jid.substring(0, jid.indexOf("@"));
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    		return jid;
    	}
    	
    	/**
    	 * Per-chat settings are switched on by a flag whose key is just the stripped chat id.
    	 */
    	public static boolean wantsSpecific() {
    		return shp.getBooleanPriv(getCurr_sJid());
    	}
    	
    	public static boolean wantsSpecific(String sJid) {
    		return shp.getBooleanPriv(sJid);
    	}
    	
    	/**
    	 * Start-up entry that sets appContext before anything calls getCtx, then loads settings,
    	 * emoji and hidden chats and applies version-specific setup. For version 97, a first run
    	 * flagged by installation_v796 regenerates the random ids, marks an upgrade, clears logs
    	 * and restarts the process. Afterwards it applies the language, clears logs when more than
    	 * 7 days of the year have passed since the last check, and restarts if the private
    	 * settings file had to be created.
    	 */
    	public static void yo(Context context) {
    		appContext = context;
    		app.initApp(context);
    		shp.load();
    		cem.initEm();
    		loadLockedContacts();
    		int version = utils.vs();
    		boolean weeklyCheck = true;
    		if (version == 97) {
    			if (!shp.getBooleanPriv("installation_v796")) {
    				shp.setStringPriv("android_id", Long.toHexString(new SecureRandom().nextLong()));
    				String deviceId = UUID.randomUUID().toString();
    				shp.serverEditor.putString("perf_device_id", deviceId).commit();
    				markUpgradeTimestamp();
    				clearWALogs();
    				shp.setBooleanPriv("installation_v796", true);
    				rebootYo();
    			}
    			others.init();
    			serverProps();
    			YoCache.entries = new HashMap<>();
    			dep.callsList = CallsPrivacy.getActiveList();
    			dep.init();
    		}
    		setLanguage();
    		Calendar calendar = Calendar.getInstance();
    		int today = calendar.get(Calendar.DAY_OF_YEAR);
    		String key = "lastWCheck" + calendar.get(Calendar.YEAR);
    		// Example: last check on day 10 and today 18 gives 8 > 7, so 18 is saved and logs are
    		// cleared; with day 15 the difference is 5 and nothing happens.
    		if (today - shp.getIntPriv(key) > 7) {
    			shp.setIntPriv(key, today);
    		} else {
    			weeklyCheck = false;
    		}
    		if (weeklyCheck) {
    			clearWALogs();
    		}
    		if (ensurePrivFile()) {
    			rebootYo();
    		}
    	}
    	
    	/**
    	 * These getters pick the key in order: the per-chat key with the current id, then the
    	 * group or contact variant by the current is_group_chat flag.
    	 */
    	public static boolean yoHideCR(String s) {
    		return shp.getBooleanPriv(wantsSpecific() ? "yoHideRecord_" + getCurr_sJid()
    		: getGroupBoolean() ? "yoHideRecordG" : "yoHideRecordC");
    	}
    	
    	public static boolean yoHideComposeG() {
    		return shp.getBooleanPriv(wantsSpecific() ? "yoHideCompose_" + getCurr_sJid()
    		: getGroupBoolean() ? "yoHideComposeG" : "yoHideComposeC");
    	}
    	
    	public static boolean yoHidePlay() {
    		return shp.getBooleanPriv(wantsSpecific() ? "yoHidePlay_" + getCurr_sJid()
    		: getGroupBoolean() ? "yoHidePlayG" : "yoHidePlayC");
    	}
    	
    	/**
    	 * If auto reply is on, sends the reply first as a side effect. Then returns the per-chat
    	 * receipt flag, or the flag for the type that detectChatType finds.
    	 */
    	public static boolean yoHideReceipt(Object o) {
    		if (shp.getBoolean("auto_reply_boolean")) {
    			AERO_HAZAR.setFlag("gbwa", "started");
    			AERO_HAZAR.sendAutoReply((PaymentMessage) o);
    		}
    		String sJid = stripJID(dep.messageJid((PaymentMessage) o));
    		return shp.getBooleanPriv(wantsSpecific(sJid) ? "yoHideReceipt_" + sJid : "yoHideReceipt" + detectChatType(o));
    	}
    	
    	public static boolean yoHideSeen() {
    		return shp.getBooleanPriv("yoHideSeen");
    	}
    	
    	/**
    	 * Inverted: returns true when viewing status is allowed, that is, when the hide flag is
    	 * off.
    	 */
    	public static boolean yoHideStatusView() {
    		if (wantsSpecific()) {
    			return !shp.getBooleanPriv("yoHideViewStatus_" + getCurr_sJid());
    		}
    		return !shp.getBooleanPriv("yoHideStatView");
    	}
    	
    	public static boolean yo_hideinfo() {
    		return shp.getBoolean("yo_hideinfo");
    	}
    	
    	/**
    	 * Writes an upgrade timestamp and flag to the main settings; errors are ignored.
    	 */
    	private static void markUpgradeTimestamp() {
    	try{
    		long now = System.currentTimeMillis();
    		shp.mainEditor.putLong("client_version_upgrade_timestamp", now).putBoolean("client_version_upgraded", true).commit();
    	}catch(Exception e){}
    }
    	/**
    	 * When the private settings file is missing, deletes the public one, creates the private
    	 * file and seeds one colour, then returns true so yo restarts. Returns false if the file
    	 * already existed or creation failed.
    	 */
    	private static boolean ensurePrivFile() {
    		File privFile = utils.getShpPrivXML();
    		if(!privFile.exists()) {
    			File pubFile = utils.getShpXML();
    			pubFile.setWritable(true);
    			pubFile.delete();
    			utils.vs();
    			try {
    				privFile.createNewFile();
    				shp.putInt("ModChatBtnColor", -13619152);
    				return true;
    			} catch (IOException e) {
    				e.printStackTrace();
    				return false;
    			}
    		}
    		return false;
    	}
    	/**
    	 * Index "0" to "13" picks a home layout; the index order does not follow the numbers in
    	 * the layout names, and other indexes return original.
    	 */
    	public static int gb_home_screen_Styles(int original) {
    		int id;
    		String stylename;
    		switch (Integer.parseInt(shp.getPrefString("home", "0"))) {
    			
    			case 0:
    			stylename = "home_default";
    			id = getID(stylename, "layout");
    			break;
    			
    			case 1:
    			
    			stylename = "home_hazar_1";
    			id = getID(stylename, "layout");
    			break;
    			
    			case 2:
    			
    			stylename = "home_hazar_3";
    			id = getID(stylename, "layout");
    			break;
    			
    			case 3:
    			
    			stylename = "home_hazar_4";
    			id = getID(stylename, "layout");
    			break;
    			
    			case 4:
    			
    			stylename = "home_hazar_7";
    			id = getID(stylename, "layout");
    			break;
    			case 5:
    			
    			stylename = "home_hazar_9";
    			id = getID(stylename, "layout");
    			break;
    			case 6:
    			
    			stylename = "home_hazar_11";
    			id = getID(stylename, "layout");
    			break;
    			case 7:
    			
    			stylename = "home";
    			id = getID(stylename, "layout");
    			break;
    			case 8:
    			
    			stylename = "home_hazar_8";
    			id = getID(stylename, "layout");
    			break;
    			case 9:
    			
    			stylename = "home_hazar_12";
    			id = getID(stylename, "layout");
    			break;
    			case 10:
    			
    			stylename = "home_hazar_13";
    			id = getID(stylename, "layout");
    			break;
    			case 11:
    			
    			stylename = "home_hazar_15";
    			id = getID(stylename, "layout");
    			break;
    			case 12:
    			
    			stylename = "home_hazar_16";
    			id = getID(stylename, "layout");
    			break;
    			case 13:
    			
    			stylename = "home_hazar_17";
    			id = getID(stylename, "layout");
    			break;
    			
    		default:
    		id = original;
    		}
    		
    		if (id > 0) {
    			return id;
    		} else {
    			return original;
    		}
    	}
    	
    	private static boolean openAllSettings(MenuItem item) {
    		Homeac.startActivity(new Intent(Homeac, AllSettings.class));
    		return true;
    	}
    	
    	private static boolean rebootFromMenu(MenuItem item) {
    		rebootYo();
    		return true;
    	}
		
		private static boolean openAutoMessage(MenuItem item) {
    		Homeac.startActivity(new Intent(Homeac, Auto_message.class));
    		return true;
    	}
		
		private static boolean openListMembersSelector(MenuItem item) {
			GOLD.openedFromMenu = true;
			Homeac.startActivity(new Intent(Homeac, ListMembersSelector.class));
			return true;
		}
		
		private static boolean openListMessages(MenuItem item) {
    		Homeac.startActivity(new Intent(Homeac, AutoSc.class));
    		return true;
    	}
    	
    	private static boolean openCallsPrivacy(MenuItem item) {
    		Homeac.startActivity(new Intent(Homeac, CallsPrivacy.class));
    		return true;
    	}
    	
    	private static boolean openSecPrivacy(MenuItem item) {
    		Homeac.startActivity(new Intent(Homeac, SecPrivacy.class));
    		return true;
    	}
    	
    	/**
    	 * Without a lock for hidden chats, the user is told to set one and is sent to setup.
    	 * Otherwise the lock starts with request 1280. Returning false leaves the menu event
    	 * unconsumed.
    	 */
    	private static boolean openHideChatLock(LockOptions options, MenuItem item) {
    		Class<?> lockClass = LockUtils.getLockTypeByJID(hideJidCode);
    		
    		if (lockClass == null) {
    			Toast.makeText(getCtx(), getString("yo_sethidepass"), Toast.LENGTH_LONG).show();
    			showHChatsLockSetupDlg(Homeac);
    			return false;
    		}
    		
    		Intent i = new Intent(getCtx(), lockClass).putExtra("lockoptions", options.getBundle());
    		Homeac.startActivityForResult(i, 1280);
    		
    		return false;
    	}
    	
    	/**
    	 * Starts the lock from currentActivity with request 1281, so the result reaches the screen
    	 * that HiActv recorded.
    	 */
    	private static boolean openUnhideChatLock(LockOptions options, MenuItem item) {
    		Class<?> lockClass = LockUtils.getLockTypeByJID(hideJidCode);
    		
    		Intent i = new Intent(getCtx(), lockClass).putExtra("lockoptions", options.getBundle());
    		currentActivity.startActivityForResult(i, 1281);
    		
    		return false;
    	}
    	
    	private static boolean showAnyNum(MenuItem item) {
    		anyNum();
    		return true;
    	}
    	
    	/**
    	 * Flips the stored airplane flag, then restarts the process.
    	 */
    	private static boolean toggleAirplaneMode(MenuItem item) {
    		final boolean airplaneMode = !getAirplaneMode();
    		shp.setBooleanPriv("yo_airplanemode", airplaneMode);
    		rebootYo();
    		return true;
    	}
    	
    	/**
    	 * Level 0 is raised to 1 and saved. Quality is 100 above level 1, else 80, and both size
    	 * limits are the level times 1024: level 2 gives 2048 and quality 100.
    	 */
    	private static void applyImageQualityDefaults() {
		int imgquality_seek = shp.getIntPriv("Img_highres_seek");
		if (imgquality_seek == 0) {
			shp.setIntPriv("Img_highres_seek", 1);
			imgquality_seek = 1;
		}
		int img_qa = imgquality_seek > 1 ? 100 : 80;
		int mbs = imgquality_seek * 1024;
		shp.serverEditor.putInt("image_max_edge",mbs)
		.putInt("image_max_kbytes", mbs)
		.putInt("image_quality", img_qa)
		.commit();
		shp.serverEditor.putInt("status_image_quality", img_qa)
		.putInt("status_image_max_edge",mbs)
		.commit();
	}
	/**
	 * Returns "com.talritro." plus the chosen icon index unless the badge counter is disabled.
	 */
	public static String bIc() 
	{
    	int iconIndex = shp.getIntPriv("cIcon");
    	if(!shp.getBooleanPriv("disable_bcounter"))
    		return "com.talritro." + iconIndex;
    	else
    		return "yousef";
    }
    /**
     * Index "0" to "3" picks a conversation action bar layout, stock or alternate, each
     * left-aligned or centred; other indexes return def.
     */
    public static int cen(int def) {
		int id;
		String stylename;
		switch (Integer.parseInt(shp.getPrefString("convostyle", "0"))) {
			case 0:
			stylename = "yowa_style_stock_conversation_actionbar";
			id = getID(stylename, "layout");
			break;
			case 1:
			stylename = "yowa_style_stockcentered_conversation_actionbar";
			id = getID(stylename, "layout");
			break;
			case 2:
			stylename = "yowa_style_wamod_conversation_actionbar";
			id = getID(stylename, "layout");
			break;
			case 3:
			stylename = "yowa_style_wamodcentered_conversation_actionbar";
			id = getID(stylename, "layout");
			break;
			default:
			id = def;
		}
		
		if (id > 0) {
			return id;
		} else {
			return def;
		}
	}
	
	public static boolean chats_show_contact_online_toast_check() {
		return !shp.getBoolean("chats_show_contact_online_toast_check");
	}
	
	public static int circleColor() {
		return others.getColor("ModConColor",ColorStore.getActionBarColor());
	}
	
	/**
	 * Deletes plain files in datafolder + "files/Logs" and leaves subfolders; any failure,
	 * including a missing folder, is ignored.
	 */
	public static void clearWALogs(){
		try{
			File[] logs = new File(datafolder + "files/Logs").listFiles((File file) -> file.isFile());
			for(File f : logs){
				f.delete();
			}
		}catch(Exception e){}
	}
	
	/**
	 * Counts messages per sender in a chat. The first SELECT groups rows with a remote_resource by
	 * sender, and the second counts own rows with a server receipt. UNION merges them ordered by
	 * total descending, and the LinkedHashMap keeps that order; a later row with an equal key
	 * overwrites the earlier count. On error, whatever was collected so far is returned.
	 */
	private static LinkedHashMap<String, Integer> queryMessageCounts(String jid) {
		LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// The id is bound twice as "?" parameters, once for each SELECT.
			String q = "SELECT remote_resource, count(remote_resource) as total "
			+"FROM messages WHERE key_remote_jid=? AND remote_resource!=\"\" "
			+"GROUP BY remote_resource "
			+"UNION "
			+"SELECT remote_resource, count(key_from_me) as total "
			+"FROM messages WHERE key_remote_jid=? AND key_from_me=1 And receipt_server_timestamp!=-1 "
			+"GROUP BY remote_resource "
			+"ORDER BY total DESC";
			Cursor cursor = db.rawQuery(q, new String[]{jid, jid});
			cursor.moveToFirst();
			if(cursor != null && cursor.getCount() > 0) {
				do {
					counts.put(cursor.getString(0), cursor.getInt(1));
				} while (cursor.moveToNext());
				cursor.close();
			}else{
				cursor.close();
				return counts;
			}                
		}catch(Exception e) {
			e.printStackTrace();
		}
		return counts;
	}
	
	public static boolean alwaysTrue() {
		return true;
	}
	
	public int returnin() { return 1; }
}

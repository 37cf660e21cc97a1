/*
 * Answers requests that a paired web client sends to the phone: handleMessage switches on an
 * integer message type, casts message.obj to that type's stanza, usually checks that the QR
 * session is active and the request id not yet handled, applies the request to the phone's stores,
 * and replies with a status or payload through messageSender plus an ack through responder.
 * Database-bound and asynchronous work is queued on executor, often as lambdas calling the static
 * handlers, which take the listener as their first argument. Many handlers end by refreshing the
 * session manager's keep-alive and notification, as sendSuccess and sendError also do.
 */
package app.web;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import app.common.text.format.LogText;
import app.web.cache.StickerCache;
import app.core.config.AppPreferences;
import app.web.core.ContextHolder;
import app.web.core.TimeProvider;
import app.web.core.locale.LocaleResources;
import app.web.crypto.media.MediaCipher;
import app.web.identity.IdentityKeyStore;
import app.web.jid.BroadcastJid;
import app.web.jid.ChatKey;
import app.web.jid.GroupJid;
import app.web.jid.JidKey;
import app.web.jid.NewGroupJid;
import app.web.jid.PhoneJid;
import app.web.jid.UserJid;
import app.web.jidutils.FileUtils;
import app.web.keys.MediaKeys;
import app.web.location.LiveLocationManager;
import app.web.location.LocationEncoder;
import app.web.location.LocationSubscriptions;
import app.web.location.SubscribeTask;
import app.web.location.SubscriptionRequest;
import app.web.media.MediaKey;
import app.web.media.MediaReuploader;
import app.web.media.MediaUploadManager;
import app.web.media.ReuploadTask;
import app.web.media.job.UploadJob;
import app.web.media.keystore.UploadKeyStore;
import app.web.media.keystore.UploadMediaKeyEntry;
import app.web.media.options.UploadOptions;
import app.web.media.request.UploadRequest;
import app.web.media.stats.MediaStats;
import app.web.notification.NotificationRefresher;
import app.web.preview.VideoPreview;
import app.web.protocol.ActionRequest;
import app.web.protocol.ChatAction;
import app.web.protocol.GroupAction;
import app.web.protocol.LocationUpdate;
import app.web.protocol.MessageStatus;
import app.web.protocol.MessageTypes;
import app.web.protocol.PaymentMessage;
import app.web.protocol.PictureAction;
import app.web.protocol.PresenceAction;
import app.web.protocol.ResultCallback;
import app.web.protocol.StatusAction;
import app.web.protocol.WebPayload;
import app.web.protocol.invite.GroupInvite;
import app.web.protocol.message.ChatInfoMessage;
import app.web.protocol.message.GroupMessageFactory;
import app.web.protocol.message.LiveLocationMessage;
import app.web.protocol.message.MediaMessage;
import app.web.protocol.query.IdentityQuery;
import app.web.protocol.query.LinkPreviewQuery;
import app.web.protocol.query.LinkPreviewResult;
import app.web.protocol.query.LiveLocationEntry;
import app.web.protocol.query.LocationQuery;
import app.web.protocol.query.MediaQuery;
import app.web.protocol.query.MediaQueryResult;
import app.web.protocol.query.MediaUrlQuery;
import app.web.protocol.query.MessagesQuery;
import app.web.protocol.query.QueryError;
import app.web.protocol.query.ResumeChatEntry;
import app.web.protocol.query.ResumeQuery;
import app.web.protocol.query.StickerPackEntry;
import app.web.protocol.query.StickerPackListQuery;
import app.web.protocol.query.StickerPackListV2Query;
import app.web.protocol.query.StickerQuery;
import app.web.protocol.query.StickerUploadQuery;
import app.web.protocol.query.Type11Query;
import app.web.protocol.query.Type12Query;
import app.web.protocol.query.Type13Query;
import app.web.protocol.query.Type14Query;
import app.web.protocol.query.Type16Query;
import app.web.protocol.query.Type17Query;
import app.web.protocol.query.Type19Query;
import app.web.protocol.query.Type27Query;
import app.web.protocol.query.Type30Query;
import app.web.protocol.query.Type31Query;
import app.web.protocol.query.Type34Query;
import app.web.protocol.query.Type41Query;
import app.web.protocol.query.VoipRelayRequest;
import app.web.qr.QrBrowsers;
import app.web.qr.QrChallenge;
import app.web.qr.QrCrypto;
import app.web.qr.QrPrefs;
import app.web.qr.QrSession;
import app.web.qr.QrSessionManager;
import app.web.session.ChatHistorySender;
import app.web.session.GroupActionSender;
import app.web.session.Type27DefaultTask;
import app.web.session.WebResponseSender;
import app.web.session.XmppMessageHandler;
import app.web.session.stanza.IncomingStanza;
import app.web.session.stanza.incoming.Action171Message;
import app.web.session.stanza.incoming.ChatActionMessage;
import app.web.session.stanza.incoming.ChatFlagMessage;
import app.web.session.stanza.incoming.CodeAction;
import app.web.session.stanza.incoming.EpochMessage;
import app.web.session.stanza.incoming.GroupActionMessage;
import app.web.session.stanza.incoming.InitiateAction;
import app.web.session.stanza.incoming.JidQueryMessage;
import app.web.session.stanza.incoming.LiveLocationStopMessage;
import app.web.session.stanza.incoming.LocationUnsubscribeMessage;
import app.web.session.stanza.incoming.PictureActionMessage;
import app.web.session.stanza.incoming.PresenceMessage;
import app.web.session.stanza.incoming.QrPing;
import app.web.session.stanza.incoming.QrQuery;
import app.web.session.stanza.incoming.QrSyncError;
import app.web.session.stanza.incoming.QrSyncSuccess;
import app.web.session.stanza.incoming.ReadAction;
import app.web.session.stanza.incoming.ReceiptMessage;
import app.web.session.stanza.incoming.RelayMessageAction;
import app.web.session.stanza.incoming.StatusActionMessage;
import app.web.session.stanza.incoming.StatusPrivacyMessage;
import app.web.session.stanza.incoming.StringQueryMessage;
import app.web.session.stanza.incoming.TerminateMessage;
import app.web.session.stanza.incoming.Type43Message;
import app.web.session.stanza.outgoing.PingResponse;
import app.web.sticker.Sticker;
import app.web.sticker.StickerIds;
import app.web.sticker.StickerPack;
import app.web.sticker.StickerRepository;
import app.web.storage.media.MediaStorage;
import app.web.store.ArchiveStore;
import app.web.store.BlockListStore;
import app.web.store.BlockSyncStore;
import app.web.store.CallLogStore;
import app.web.store.ChatDataStore;
import app.web.store.Contact;
import app.web.store.ContactListStore;
import app.web.store.ContactStore;
import app.web.store.ConversationStore;
import app.web.store.GroupInfoProvider;
import app.web.store.HandlerProvider;
import app.web.store.LastMessageStore;
import app.web.store.LiveLocationMessageStore;
import app.web.store.MessageCleaner;
import app.web.store.MessageHistoryStore;
import app.web.store.MessageStore;
import app.web.store.PendingMessageStore;
import app.web.store.ProfileSettingsStore;
import app.web.store.ProfileStore;
import app.web.store.ReceiptSender;
import app.web.store.UnreadMarkStore;
import app.web.store.UserStatusStore;
import app.web.store.db.WritableDatabase;
import app.web.util.Assert;
import app.web.util.TaskQueue;
import app.web.util.TextUrls;
import app.web.util.ThreadPoolTaskQueue;
import app.web.voip.CallStateChecker;
import app.web.voip.VoipQueue;

import androidx.collection.LruCache;

import com.talritro.Conversation;
import com.talritro.IdentityVerificationActivity;
import com.talritro.core.NetworkStateManager;
import com.whatsapp.protocol.VoipStanzaChildNode;
import com.whatsapp.util.Log;
import com.whatsapp.voipcalling.Voip;

import compat.iq.group.GroupIqFactory;

import f.g.c.b.b;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * handleMessage returns true for every code listed by getMessageTypes, including 173, which does
 * nothing, and false for any other code. Every instance field is final and set once by the
 * constructor, so the listener keeps no changing state of its own; what changes lives in the
 * injected stores and in the QR session objects it writes to.
 */
public class WebMessageListener implements XmppMessageHandler {
    /**
     * Written only inside getInstance under the class lock; volatile lets the unlocked first check
     * in getInstance see a fully constructed listener without taking the lock on every call.
     */
    public static volatile WebMessageListener instance;
    /**
     * Source of the 32 random bytes that uploadSticker uses as a new media key when no stored key
     * for the sticker or pack id is still valid.
     */
    public final SecureRandom random = new SecureRandom();
    public final ContextHolder contextHolder;
    public final TimeProvider clock;
    public final StickerCache stickerCache;
    /**
     * Its handler receives posted tasks such as ReadStateNotifier after a read action and the
     * error task of SetGroupDescriptionCallback; the dispatcher is also passed to
     * LinkPreviewFetcher.
     */
    public final MainThreadDispatcher dispatcher;
    public final ChatTaskScheduler chatTaskScheduler;
    public final ContactRegistry contactRegistry;
    public final MessageResender messageResender;
    /**
     * Background queue for most query tasks and for the static handle methods run as lambdas;
     * uploadSticker asserts it is off the main thread and is reached from handleStickerUploadQuery
     * on this queue.
     */
    public final TaskQueue executor;
    public final ConversationStore conversationStore;
    /**
     * isActive gates most action handlers; when it is false those handlers skip every store change
     * and at most ack or send a status.
     */
    public final QrSession qrSession;
    public final QrSessionManager qrSessionManager;
    public final ArchiveStore archiveStore;
    /**
     * Sends group operations, the code action and media reuploads; the description change also
     * reads its connectionState and sends through its outbox directly.
     */
    public final GroupActionSender groupActionQueue;
    public final UnreadMarkStore unreadMarkStore;
    public final ProfileStore profileStore;
    public final ChatActions chatActions;
    public final QueryResponder responder;
    public final WebStateStore stateStore;
    public final MediaStorage storage;
    public final ChatDataStore chatDataStore;
    public final LocationEncoder locationEncoder;
    public final CallStateChecker callStateChecker;
    public final ContactStore contactStore;
    public final PendingMessageStore sendingStore;
    /**
     * Sends statuses, payloads and lists keyed by query id; handlers skip the action when
     * isHandled returns true for the request id, so a repeated delivery of the same id is not
     * applied again.
     */
    public final WebResponseSender messageSender;
    public final LocaleResources localeResources;
    public final ProfileSettingsStore profileSettings;
    public final MediaUploadManager mediaUploader;
    public final PresenceSubscriber contactPresence;
    public final MessageHistoryStore messageHistoryStore;
    public final StatusUpdater statusUpdater;
    public final MessageStore messageStore;
    public final LiveLocationMessageStore liveLocationMessageStore;
    public final GroupStore groupStore;
    public final LastMessageStore lastMessageStore;
    public final CallLogStore callLog;
    public final ChatSettings chatSettings;
    /**
     * Per-chat chat-state timers driven by handler message codes 3, 4 and 5 keyed with
     * keyFor(chat); the relay path removes all three for a chat, and a paused presence posts code
     * 4.
     */
    public final ChatStateTimers messageTimers;
    public final MediaStats mediaStats;
    public final StickerRepository stickerManager;
    public final ReceiptSender receiptSender;
    public final BlockListStore blockListStore;
    public final NotificationRefresher notificationRefresher;
    public final NetworkStateManager networkState;
    public final AvailabilityManager availabilityManager;
    public final StanzaDispatcher messageDispatcher;
    public final StanzaFactory stanzaFactory;
    public final IdentityKeyStore identityStore;
    public final MessageCleaner messageCleaner;
    public final ContactListStore contactList;
    public final AppPreferences appPreferences;
    public final RecentChatProvider recentChatProvider;
    public final LocationProvider locationProvider;
    public final GroupMessageFactory groupMessageFactory;
    public final GroupActionTracker groupActionTracker;
    public final ChatHistorySender chatHistoryLoader;
    public final LiveLocationManager liveLocationManager;
    public final UploadKeyStore uploadKeyStore;
    public final ChatReadManager chatReadManager;
    public final MediaReuploader mediaReuploader;
    public final UserStatusStore userStatusStore;
    public final ContactPrivacy contactPrivacy;
    public final ServerSync serverSync;
    public final BlockSyncStore blockSyncStore;
    public final GroupInfoProvider groupInfoProvider;
    public final LocationSubscriptions subscriptionManager;
    /**
     * Taken from the HandlerProvider's handler at construction; the provider itself is not kept.
     */
    public final Handler mainHandler;

    /**
     * Only stores the injected collaborators, some under shorter field names such as clock,
     * executor and responder; no argument is checked for null here, so a null dependency surfaces
     * only when a handler first uses it.
     */
    public WebMessageListener(ContextHolder contextHolder, TimeProvider timeProvider, StickerCache stickerCache,
            MainThreadDispatcher mainThreadDispatcher, ChatTaskScheduler chatTaskScheduler,
            ContactRegistry contactRegistry, MessageResender messageResender, TaskQueue taskQueue,
            ConversationStore conversationStore, QrSession qrSession, QrSessionManager qrSessionManager,
            ArchiveStore archiveStore, GroupActionSender groupActionSender, UnreadMarkStore unreadMarkStore,
            ProfileStore profileStore, ChatActions chatActions, QueryResponder queryResponder,
            WebStateStore webStateStore, MediaStorage mediaStorage, ChatDataStore chatDataStore,
            LocationEncoder locationEncoder, CallStateChecker callStateChecker, ContactStore contactStore,
            PendingMessageStore pendingMessageStore, WebResponseSender webResponseSender,
            LocaleResources localeResources, ProfileSettingsStore profileSettingsStore,
            MediaUploadManager mediaUploadManager, PresenceSubscriber presenceSubscriber,
            MessageHistoryStore messageHistoryStore, StatusUpdater statusUpdater, MessageStore messageStore,
            LiveLocationMessageStore liveLocationMessageStore, GroupStore groupStore,
            LastMessageStore lastMessageStore, CallLogStore callLogStore, ChatSettings chatSettings,
            ChatStateTimers chatStateTimers, MediaStats mediaStats, StickerRepository stickerRepository,
            HandlerProvider handlerProvider, ReceiptSender receiptSender, BlockListStore blockListStore,
            NotificationRefresher notificationRefresher, NetworkStateManager networkStateManager,
            AvailabilityManager availabilityManager, StanzaDispatcher stanzaDispatcher, StanzaFactory stanzaFactory,
            IdentityKeyStore identityKeyStore, MessageCleaner messageCleaner, ContactListStore contactListStore,
            AppPreferences appPreferences, RecentChatProvider recentChatProvider, LocationProvider locationProvider,
            GroupMessageFactory groupMessageFactory, GroupActionTracker groupActionTracker,
            ChatHistorySender chatHistorySender, LiveLocationManager liveLocationManager,
            UploadKeyStore uploadKeyStore, ChatReadManager chatReadManager, MediaReuploader mediaReuploader,
            UserStatusStore userStatusStore, ContactPrivacy contactPrivacy, ServerSync serverSync,
            BlockSyncStore blockSyncStore, GroupInfoProvider groupInfoProvider,
            LocationSubscriptions locationSubscriptions) {
        this.contextHolder = contextHolder;
        clock = timeProvider;
        this.stickerCache = stickerCache;
        dispatcher = mainThreadDispatcher;
        this.chatTaskScheduler = chatTaskScheduler;
        this.contactRegistry = contactRegistry;
        this.messageResender = messageResender;
        executor = taskQueue;
        this.conversationStore = conversationStore;
        this.qrSession = qrSession;
        this.qrSessionManager = qrSessionManager;
        this.archiveStore = archiveStore;
        groupActionQueue = groupActionSender;
        this.unreadMarkStore = unreadMarkStore;
        this.profileStore = profileStore;
        this.chatActions = chatActions;
        responder = queryResponder;
        stateStore = webStateStore;
        storage = mediaStorage;
        this.chatDataStore = chatDataStore;
        this.locationEncoder = locationEncoder;
        this.callStateChecker = callStateChecker;
        this.contactStore = contactStore;
        sendingStore = pendingMessageStore;
        messageSender = webResponseSender;
        this.localeResources = localeResources;
        profileSettings = profileSettingsStore;
        mediaUploader = mediaUploadManager;
        contactPresence = presenceSubscriber;
        this.messageHistoryStore = messageHistoryStore;
        this.statusUpdater = statusUpdater;
        this.messageStore = messageStore;
        this.liveLocationMessageStore = liveLocationMessageStore;
        this.groupStore = groupStore;
        this.lastMessageStore = lastMessageStore;
        callLog = callLogStore;
        this.chatSettings = chatSettings;
        messageTimers = chatStateTimers;
        this.mediaStats = mediaStats;
        stickerManager = stickerRepository;
        this.receiptSender = receiptSender;
        this.blockListStore = blockListStore;
        this.notificationRefresher = notificationRefresher;
        networkState = networkStateManager;
        this.availabilityManager = availabilityManager;
        messageDispatcher = stanzaDispatcher;
        this.stanzaFactory = stanzaFactory;
        identityStore = identityKeyStore;
        this.messageCleaner = messageCleaner;
        contactList = contactListStore;
        this.appPreferences = appPreferences;
        this.recentChatProvider = recentChatProvider;
        this.locationProvider = locationProvider;
        this.groupMessageFactory = groupMessageFactory;
        this.groupActionTracker = groupActionTracker;
        chatHistoryLoader = chatHistorySender;
        this.liveLocationManager = liveLocationManager;
        this.uploadKeyStore = uploadKeyStore;
        this.chatReadManager = chatReadManager;
        this.mediaReuploader = mediaReuploader;
        this.userStatusStore = userStatusStore;
        this.contactPrivacy = contactPrivacy;
        this.serverSync = serverSync;
        this.blockSyncStore = blockSyncStore;
        this.groupInfoProvider = groupInfoProvider;
        subscriptionManager = locationSubscriptions;
        this.mainHandler = handlerProvider.handler;
    }

    // A chat that was not fully synced within the last day gets only one message, otherwise twenty.
    public static int getHistoryCount(long lastUpdate, boolean fullSync) {
        // Uses the wall clock, not the injected clock. With fullSync false and lastUpdate 25 hours
        // ago, now is past lastUpdate plus 86,400,000 ms (24 hours), so the count is 1; with
        // lastUpdate 2 hours ago, or with fullSync true at any age, it is 20.
        return !fullSync && System.currentTimeMillis() >= lastUpdate + 86400000L ? 1 : 20;
    }

    /**
     * Runs on executor for query type 6. It compares each chat the web client reports with the
     * phone's state, adds a WebPayload only where something differs, adds one for every recent
     * phone chat the client did not mention, then sends the list, acks, and only afterwards
     * streams message history for each chat queued in pendingHistory. Each queued pair holds a
     * chat and an anchor key, and a null anchor selects the newest messages.
     */
    public static void handleResumeQuery(WebMessageListener listener, ResumeQuery query, String queryId,
            JidKey jid) {
        List<WebPayload> payloads = new ArrayList<>();
        // Raw list of Pair(chat, anchor key), filled while payloads are built and consumed in the
        // last loop, after the chat list and the ack have gone out.
        List pendingHistory = new ArrayList<>();
        // Copy of the recent chats; each reported chat is removed below, so afterwards it holds
        // exactly the recent phone chats the client did not report. Removing from the copy leaves
        // the provider's collection unchanged.
        Set remainingChats = new HashSet<>(listener.recentChatProvider.getChats());
        for (ResumeChatEntry entry : query.entries) {
            PaymentMessage.Key lastKey = entry.lastMessageKey;
            boolean archived = entry.archived;
            JidKey entryJid = entry.jid;
            long muteExpiration = entry.muteExpiration;
            int unreadCount = entry.unreadCount;
            boolean restricted = entry.restricted;
            boolean markedUnread = entry.markedUnread;
            long pinTimestamp = entry.pinTimestamp;
            String primaryJid = entry.primaryJid;
            String secondaryJid = entry.secondaryJid;
            ChatKey chat = ChatKey.from(entryJid);
            Assert.notNullMsg(chat, LogText.start("invalid jid: ").append(entryJid.getRawString()).toString());
            WebPayload payload;
            // Chat still exists on the phone. The branches pick a payload code: 1 when the modify
            // tag differs or when the phone has no messages but the client has a last key, 0 or 3
            // when the last keys differ or the client has none, and no payload yet when the last
            // keys match or both sides have no messages.
            if (remainingChats.contains(chat)) {
                PaymentMessage lastMessage = listener.lastMessageStore.getLastMessage(chat);
                // A differing modify tag resends the chat with code 1 plus a history window
                // anchored at the message getMessageBefore returns for 1 or 20, as chosen by
                // getHistoryCount.
                if (listener.conversationStore.getModifyTag(chat) != entry.modifyTag) {
                    payload = listener.newChatPayload(chat, 1);
                    PaymentMessage earlier = listener.lastMessageStore.getMessageBefore(chat,
                            getHistoryCount(payload.lastUpdate, entry.fullSync));
                    // When getMessageBefore returns null, no history is queued for this chat and
                    // hasMessages stays false.
                    if (earlier != null) {
                        pendingHistory.add(Pair.create(chat, earlier.key));
                        payload.hasMessages = true;
                    }
                    Log.i(LogText.startWith("qr_query/resume/clear/modtag/", chat, " count:")
                            .append(getHistoryCount(payload.lastUpdate, entry.fullSync)).toString());
                } else if (lastMessage != null) {
                    // Client knows the chat but no message in it: code 0 and a null anchor, which
                    // the history loop turns into the last message plus up to 20 before it.
                    if (lastKey == null) {
                        payload = listener.newChatPayload(chat, 0);
                        pendingHistory.add(Pair.create(chat, null));
                        payload.hasMessages = true;
                    } else if (!lastMessage.key.equals(lastKey)) {
                        // The client's last key is still in the phone's message cache, so history
                        // is sent from that key onward with code 0; otherwise the case is logged
                        // as ahead and gets code 3 with a fresh window from getHistoryCount.
                        if (listener.messageStore.cache.get(lastKey) != null) {
                            payload = listener.newChatPayload(chat, 0);
                            pendingHistory.add(Pair.create(chat, lastKey));
                            payload.hasMessages = true;
                            LogText.logInfo("qr_query/resume/conversations/", chat);
                        } else {
                            payload = listener.newChatPayload(chat, 3);
                            PaymentMessage earlier = listener.lastMessageStore.getMessageBefore(chat,
                                    getHistoryCount(payload.lastUpdate, entry.fullSync));
                            if (earlier != null) {
                                pendingHistory.add(Pair.create(chat, earlier.key));
                                payload.hasMessages = true;
                            }
                            Log.i(LogText.startWith("qr_query/resume/ahead/", chat, " count:")
                                    .append(getHistoryCount(payload.lastUpdate, entry.fullSync)).toString());
                        }
                    } else {
                        // Last keys match: no payload for now, but one is still created below if
                        // any compared chat value differs.
                        payload = null;
                    }
                } else if (lastKey != null) {
                    // Phone has no messages left while the client still has a last key: code 1
                    // with no history queued.
                    payload = listener.newChatPayload(chat, 1);
                    LogText.logInfo("qr_query/resume/clear/", chat);
                } else {
                    payload = null;
                }
            } else {
                // Chat is unknown to the phone: code 2 with only jid set and no history; the block
                // below still fills in the current values for it.
                payload = new WebPayload(false);
                payload.jid = chat;
                payload.code = 2;
                LogText.logInfo("qr_query/resume/delete/", chat);
            }
            remainingChats.remove(chat);
            boolean isArchived = listener.conversationStore.isArchived(chat);
            long muteEnd = listener.chatSettings.getSettings(chat).getMuteEnd();
            // Mute end rounded down to whole seconds for comparison with the client's value, with
            // -1 kept as is; for example 123456 becomes 123000. The payload itself still receives
            // the unrounded muteEnd.
            long roundedMuteEnd = muteEnd != -1L ? 1000L * (muteEnd / 1000L) : muteEnd;
            boolean isRestricted;
            if (FileUtils.isGroupJid(chat)) {
                ContactPrivacy privacy = listener.contactPrivacy;
                GroupJid groupJid = (GroupJid) chat;
                // A group counts as restricted when its participant set does not contain
                // this phone's current jid. Non-group chats are never restricted.
                isRestricted = !privacy.participantStore.getGroupParticipants(groupJid).contains(privacy.registry.meJid);
            } else {
                isRestricted = false;
            }
            int currentUnread = listener.conversationStore.getUnreadCount(chat);
            // getMark returning -1 means no unread mark; any other value counts as marked unread.
            boolean isMarkedUnread = listener.unreadMarkStore.getMark(chat) != -1;
            long currentPin = listener.chatSettings.getPinTime(chat);
            UserJid userJid = UserJid.from(chat);
            ChatInfoMessage info;
            if (userJid != null) {
                info = (ChatInfoMessage) listener.userStatusStore.getChangeNumberInfo(userJid);
            } else {
                info = null;
            }
            String currentPrimary;
            String currentSecondary;
            // For a user with change-number info, the old and new jids are reported, except that
            // whichever equals the entry's own jid is cleared. Example: the entry is the new
            // number, so currentSecondary matches it and becomes null while currentPrimary keeps
            // the old number.
            if (info != null) {
                String entryRaw = entryJid.getRawString();
                JidKey oldJid = info.oldJid;
                if (oldJid != null) {
                    currentPrimary = oldJid.getRawString();
                } else {
                    currentPrimary = null;
                }
                JidKey newJid = info.newJid;
                if (newJid != null) {
                    currentSecondary = newJid.getRawString();
                } else {
                    currentSecondary = null;
                }
                if (TextUtils.equals(currentPrimary, entryRaw)) {
                    currentPrimary = null;
                } else if (TextUtils.equals(currentSecondary, entryRaw)) {
                    currentSecondary = null;
                }
            } else {
                currentPrimary = null;
                currentSecondary = null;
            }
            // 1 when either side of the number-change pair differs from what the client sent;
            // TextUtils.equals treats two nulls as equal.
            int numberChanged = TextUtils.equals(currentPrimary, primaryJid)
                    && TextUtils.equals(currentSecondary, secondaryJid) ? 0 : 1;
            // A chat with no content change still gets a bare payload, with no code and the
            // client's own jid, when any of the seven compared values differs; otherwise nothing
            // is sent for it.
            if (payload == null && (isArchived != archived || roundedMuteEnd != muteExpiration
                    || isRestricted != restricted || unreadCount != currentUnread || isMarkedUnread != markedUnread
                    || pinTimestamp != currentPin || numberChanged != 0)) {
                payload = new WebPayload(false);
                payload.jid = entryJid;
            }
            // Every payload built for a reported chat, whatever its code, is overwritten with the
            // phone's current flags, unread count, pin time and number-change jids, so the reply
            // carries the phone's values.
            if (payload != null) {
                payload.archived = isArchived;
                payload.muteExpiration = muteEnd;
                payload.restricted = isRestricted;
                payload.count = currentUnread;
                payload.markedUnread = isMarkedUnread;
                payload.pinTimestamp = currentPin;
                payload.primaryJid = JidKey.parse(currentPrimary);
                payload.secondaryJid = JidKey.parse(currentSecondary);
                payloads.add(payload);
            }
        }
        // Recent phone chats the client did not report: each gets a code 0 payload with archive,
        // mute, restricted and pin state and a null-anchor history entry. The unread count comes
        // from newChatPayload, markedUnread is not set, and the number-change jids only through
        // the checks below.
        Iterator iterator = remainingChats.iterator();
        while (iterator.hasNext()) {
            JidKey remaining = (ChatKey) iterator.next();
            ChatKey chat = ChatKey.from(remaining);
            Assert.notNullMsg(chat, LogText.start("invalid jid: ").append(remaining.getRawString()).toString());
            WebPayload payload = listener.newChatPayload(chat, 0);
            payload.archived = listener.conversationStore.isArchived(chat);
            payload.muteExpiration = listener.chatSettings.getSettings(chat).getMuteEnd();
            boolean isRestricted;
            if (FileUtils.isGroupJid(chat)) {
                ContactPrivacy privacy = listener.contactPrivacy;
                PhoneJid phoneJid = (PhoneJid) chat;
                // Restricted follows the same rule as for reported chats: this phone's jid missing
                // from the participants of a group chat.
                isRestricted = !privacy.participantStore.getParticipantsOf(phoneJid).contains(privacy.registry.meJid);
            } else {
                isRestricted = false;
            }
            payload.restricted = isRestricted;
            payload.pinTimestamp = listener.chatSettings.getPinTime(chat);
            payloads.add(payload);
            // Queued even when the chat has no last message; the history loop then finds none and
            // sends nothing for it.
            pendingHistory.add(Pair.create(chat, null));
            if (listener.lastMessageStore.getLastMessage(chat) != null) {
                payload.hasMessages = true;
            }
            UserJid userJid = UserJid.from(chat);
            ChatInfoMessage info;
            if (userJid != null) {
                info = (ChatInfoMessage) listener.userStatusStore.getChangeNumberInfo(userJid);
            } else {
                info = null;
            }
            // If this chat is the old number, the new number goes to secondaryJid and continue
            // skips the second check; if it is the new number, the old one goes to primaryJid.
            // Each match accepts the same object or equal agent, user and type.
            if (info != null) {
                JidKey oldJid = info.oldJid;
                if (oldJid == chat || oldJid instanceof JidKey && FileUtils.safeEquals(chat.agent,
                        oldJid.agent) && chat.user.equals(oldJid.user) && chat.type == oldJid.type) {
                    payload.secondaryJid = info.newJid;
                    continue;
                }
                JidKey newJid = info.newJid;
                if (newJid == chat || newJid instanceof JidKey && FileUtils.safeEquals(chat.agent,
                        newJid.agent) && chat.user.equals(newJid.user) && chat.type == newJid.type) {
                    payload.primaryJid = info.oldJid;
                }
            }
        }
        // The chat list with device state and sticker hash, then the ack, are sent before the loop
        // below, so every history send for this resume follows the list reply.
        String deviceState = listener.messageSender.getDeviceState();
        String stickerHash = listener.stickerManager.getStickerStateHash();
        listener.messageSender.sendListWithState(queryId, payloads, 6, false, deviceState, stickerHash, null);
        listener.responder.sendAck(queryId, jid, null, "web");
        for (Pair pair : (List<Pair>) pendingHistory) {
            List messages;
            int sendType;
            PaymentMessage.Key anchor;
            // A non-null anchor: history after that key is sent unless 200 or more messages are
            // newer, in which case only the last message and, for chats with unread messages, a
            // block from loadChatHistory are sent.
            if (pair.second != null) {
                ChatKey chat = ChatKey.from((JidKey) pair.first);
                int newerCount;
                if (chat != null) {
                    MessageHistoryStore historyStore = listener.messageHistoryStore;
                    PaymentMessage.Key key = (PaymentMessage.Key) pair.second;
                    long rowId;
                    if (key == null) {
                        rowId = historyStore.counter.getFirstRowId(chat);
                    } else {
                        rowId = MessageTypes.getRowId(historyStore.lookup.find(key));
                    }
                    // A row id of 1 is logged as having no id and counts as zero newer messages,
                    // which leads to the full after-anchor send below.
                    if (rowId != 1L) {
                        newerCount = historyStore.counter.countNewer(chat, rowId);
                        LogText.appendCountAndLog(LogText.concat("msgstore/getnewercount/", chat, "/", key, "/"),
                                newerCount);
                    } else {
                        LogText.logInfo("msgstore/getnewercount/ no id for ", key);
                        newerCount = 0;
                    }
                } else {
                    newerCount = 0;
                }
                int unread = listener.conversationStore.getUnreadCount((ChatKey) pair.first);
                // Example: 150 newer messages are all sent after the anchor with type 2; 250 newer
                // messages take the else branch instead.
                if (newerCount < 200) {
                    if (chat != null) {
                        messages = listener.messageHistoryStore.getMessagesAfter(chat, (PaymentMessage.Key) pair.second,
                                null, null);
                    } else {
                        messages = null;
                    }
                    // An empty result falls back to the anchor message itself, when it is still
                    // stored, so the client receives at least that message.
                    if (messages != null && messages.size() == 0) {
                        PaymentMessage message = listener.messageStore.getMessage((PaymentMessage.Key) pair.second);
                        if (message != null) {
                            messages.add(message);
                        }
                    }
                    sendType = 2;
                    anchor = null;
                } else {
                    // With unread messages, loadChatHistory supplies an anchor and messages sent
                    // below as type 7; with none, no history list is sent. In both cases the last
                    // message alone is sent first as type 6 with its first flag true.
                    if (unread > 0) {
                        sendType = 7;
                        Pair<PaymentMessage.Key, List<PaymentMessage>> history =
                                listener.chatHistoryLoader.loadChatHistory((ChatKey) pair.first);
                        anchor = history.first;
                        messages = history.second;
                    } else {
                        sendType = 2;
                        messages = null;
                        anchor = null;
                    }
                    PaymentMessage lastMessage = listener.lastMessageStore.getLastMessage((ChatKey) pair.first);
                    List<PaymentMessage> single = new ArrayList<>(1);
                    single.add(lastMessage);
                    listener.chatHistoryLoader.sendMessages(6, single, true, false, null, null, null);
                }
            } else {
                // Null anchor: up to 20 messages before the last message are sent with the last
                // message appended at the end; a chat without messages sends nothing.
                PaymentMessage lastMessage = listener.lastMessageStore.getLastMessage((ChatKey) pair.first);
                if (lastMessage != null) {
                    MessageHistoryStore historyStore = listener.messageHistoryStore;
                    PaymentMessage.Key key = lastMessage.key;
                    anchor = null;
                    messages = historyStore.getMessagesBefore(key, 20, null);
                    if (messages != null) {
                        messages.add(lastMessage);
                    }
                } else {
                    messages = null;
                    anchor = null;
                }
                sendType = 2;
            }
            if (messages != null) {
                listener.chatHistoryLoader.sendMessages(sendType, messages, false, false, null, null, anchor);
            }
        }
    }

    /**
     * Runs on executor for query type 40. The first URL found in query.text is normalized and
     * fetched; the ack goes out from onMediaUrlPreview once the fetch is done, while text without
     * a URL gets 400 and an immediate ack.
     */
    public static void handleMediaUrlQuery(WebMessageListener listener, MediaUrlQuery query, String queryId,
            JidKey jid) {
        String url = TextUrls.findUrl(query.text);
        if (url != null) {
            String normalized = TextUrls.normalize(url);
            LinkPreviewFetcher.fetch(listener.dispatcher, listener.executor, normalized,
                    (preview, done) -> onMediaUrlPreview(listener, query, queryId, jid, preview, done));
        } else {
            listener.messageSender.sendStatus(queryId, 400);
            listener.responder.sendAck(queryId, jid, null, "web");
        }
    }

    /**
     * Callbacks with done false send nothing. A finished fetch whose valid preview has a video
     * with a non-empty url replaces query.text with that url and echoes the query as type 40; any
     * other outcome, including a null preview, answers 404. Both paths ack.
     */
    public static void onMediaUrlPreview(WebMessageListener listener, MediaUrlQuery query, String queryId,
            JidKey jid, LinkPreview preview, boolean done) {
        if (done) {
            VideoPreview video;
            String videoUrl;
            if (preview != null && preview.isValid() && (video = preview.video) != null) {
                videoUrl = video.url;
            } else {
                videoUrl = null;
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                query.text = videoUrl;
                listener.messageSender.sendPayload(queryId, query, 40);
                listener.responder.sendAck(queryId, jid, null, "web");
            } else {
                listener.messageSender.sendStatus(queryId, 404);
                listener.responder.sendAck(queryId, jid, null, "web");
            }
        }
    }

    /**
     * Runs on executor for query type 21. An invalid user jid answers 400, a null result from
     * computeFingerprint answers 404, otherwise two payload fields are filled from the returned
     * value and sent as type 21; the ack follows in all three cases.
     */
    public static void handleIdentityQuery(WebMessageListener listener, IdentityQuery query, String queryId,
            JidKey jid) {
        UserJid userJid = query.userJid;
        if (FileUtils.isValidUserJid(userJid)) {
            b fingerprint = IdentityVerificationActivity.computeFingerprint(listener.contactRegistry,
                    listener.identityStore, userJid);
            if (fingerprint != null) {
                WebPayload payload = new WebPayload(false);
                payload.displayFingerprint = fingerprint.b.a();
                payload.name = fingerprint.a.a();
                listener.messageSender.sendPayload(queryId, payload, 21);
            } else {
                listener.messageSender.sendStatus(queryId, 404);
            }
        } else {
            listener.messageSender.sendStatus(queryId, 400);
        }
        listener.responder.sendAck(queryId, jid, null, "web");
    }

    /**
     * Runs on executor for query type 22; null text or text without a URL answers 400 with an ack.
     * The normalized URL is fetched, but onLinkPreview receives the URL as found in the text and
     * puts that one in the result.
     */
    public static void handleLinkPreviewQuery(WebMessageListener listener, LinkPreviewQuery query, String queryId,
            JidKey jid) {
        String text = query.text;
        if (text != null) {
            String url = TextUrls.findUrl(text);
            if (url != null) {
                String normalized = TextUrls.normalize(url);
                LinkPreviewFetcher.fetch(listener.dispatcher, listener.executor, normalized,
                        (preview, done) -> onLinkPreview(listener, url, queryId, jid, preview, done));
            } else {
                listener.messageSender.sendStatus(queryId, 400);
                listener.responder.sendAck(queryId, jid, null, "web");
            }
        } else {
            listener.messageSender.sendStatus(queryId, 400);
            listener.responder.sendAck(queryId, jid, null, "web");
        }
    }

    /**
     * Runs on executor for a relay with an offer tag. The native layer must accept the offer
     * first; any other status from handleNativeWebMessage is sent as an error and nothing is
     * logged or queued. A call-log row is added only when none exists for this peer and converted
     * call id, so a repeated offer adds no second row; then the relay start is posted to VoipQueue
     * with the original request and success is sent.
     */
    public static void relayCallOffer(WebMessageListener listener, String callId, UserJid peer,
            VoipStanzaChildNode node, JidKey replyJid, String queryId, boolean video, VoipRelayRequest request) {
        int status = listener.handleNativeWebMessage(callId, peer, 4, node);
        if (status != 200) {
            listener.sendError(replyJid, queryId, status);
            return;
        }
        String logCallId = MediaCipher.toCallId(callId);
        if (listener.callLog.getCall(peer, true, logCallId, -1) != null) {
            Log.w("app/xmpp/recv/web_action_relay_call_message call-id: " + callId + " exists in call log");
        } else {
            listener.callLog.addCall(peer, true, logCallId, -1, listener.clock.now(), video, null);
        }
        Message message = Message.obtain(null, 0, request);
        VoipQueue.post(new VoipQueue.Task("start_web_relay", message));
        listener.sendSuccess(replyJid, queryId);
    }

    /**
     * Same flow as relayCallOffer for an enc_rekey tag, with native type 5 and no call-log entry.
     */
    public static void relayCallRekey(WebMessageListener listener, String callId, JidKey peer,
            VoipStanzaChildNode node, JidKey replyJid, String queryId, VoipRelayRequest request) {
        int status = listener.handleNativeWebMessage(callId, peer, 5, node);
        if (status != 200) {
            listener.sendError(replyJid, queryId, status);
            return;
        }
        Message message = Message.obtain(null, 0, request);
        VoipQueue.post(new VoipQueue.Task("start_web_relay", message));
        listener.sendSuccess(replyJid, queryId);
    }

    /**
     * Runs on executor for query type 43. The ack is sent before any lookup, so failures reach the
     * client only as the echoed query with code 404 or a 400 error payload of type 43. A
     * sticker-pack kind uploads the pack's tray file as PNG; a sticker kind uploads the sticker's
     * file as WebP.
     */
    public static void handleStickerUploadQuery(WebMessageListener listener, String queryId, JidKey jid,
            StickerUploadQuery query) {
        listener.responder.sendAck(queryId, jid, null, "web");
        String kind = query.kind;
        if ("sticker-pack".equals(kind)) {
            String packId = query.target;
            File file = listener.stickerManager.getTrayFile(packId);
            if (file != null && file.exists()) {
                listener.uploadSticker(queryId, packId, "image/png", file, MessageTypes.IMAGE);
            } else {
                query.code = 404;
                Log.i("RecvWebMessageListener/handleStickerPackTrayUpload/sticker pack: " + packId + " not found.");
                listener.messageSender.sendPayload(queryId, query, query.type);
            }
        } else if ("sticker".equals(kind)) {
            String hash = query.target;
            if (!TextUtils.isEmpty(hash)) {
                // The sticker is looked up by hash in the cache first, then by a linear scan over
                // every pack from getPacks(null); the labelled break stops both loops at the first
                // sticker whose hash matches.
                Sticker sticker = listener.stickerCache.getSticker(hash);
                if (sticker == null) {
                    search:
                    for (StickerPack pack : listener.stickerManager.getPacks(null)) {
                        for (Sticker candidate : pack.stickers) {
                            if (hash.equals(candidate.hash)) {
                                sticker = candidate;
                                break search;
                            }
                        }
                    }
                }
                // Only a found sticker with a file from getStickerFile returns early after
                // starting the upload; every other case, including an empty hash, falls through to
                // the 404 reply.
                if (sticker != null) {
                    Pair<File, String> pair = listener.stickerManager.getStickerFile(sticker);
                    if (pair != null) {
                        listener.uploadSticker(queryId, hash, "image/webp", pair.first, MessageTypes.STICKER);
                        return;
                    }
                }
            }
            query.code = 404;
            listener.messageSender.sendPayload(queryId, query, query.type);
        } else {
            query.code = 400;
            listener.messageSender.sendPayload(queryId, QueryError.create(400), 43);
        }
    }

    /**
     * Runs on executor for query type 38 and pages through installed packs, with page starting at
     * 1 and count as page size. Example with 25 packs and count 10: page 2 covers indices 10 to
     * 19, page 3 covers 20 to 24 because endIndex is capped at size minus 1, and page 4 gives
     * index 30 above endIndex 24. query.count is then overwritten with the total number of packs.
     */
    public static void handleStickerPackListQuery(WebMessageListener listener, String queryId,
            StickerPackListQuery query, JidKey jid) {
        if (queryId != null) {
            List<StickerPack> packs = listener.stickerManager.getInstalledPacks();
            int size = packs.size();
            int page = query.page;
            int pageSize = query.count;
            int index = (page - 1) * pageSize;
            int endIndex = Math.min(page * pageSize - 1, size - 1);
            query.hash = listener.stickerManager.getStickerStateHash();
            List<StickerPackListQuery.PackItem> items;
            // An index past the end sends items as null after logging; an empty pack list takes
            // this branch for page 1 or later, since endIndex is then -1.
            if (endIndex < index) {
                LogText.logError(
                        "app/xmpp/recv/get_sticker_pack_list_for_web/endIndex is smaller than startIndex, queryId:",
                        queryId);
                items = null;
            } else {
                items = new ArrayList<>(endIndex - index + 1);
                for (; index <= endIndex; index++) {
                    StickerPack pack = packs.get(index);
                    // A pack without a tray icon path is logged and left out, so a page can hold
                    // fewer items than endIndex minus index plus 1.
                    if (!TextUtils.isEmpty(pack.getTrayIconPath())) {
                        items.add(new StickerPackListQuery.PackItem(pack.id, "image/png", pack.name,
                                pack.getTrayIconPath()));
                    } else {
                        Log.e(LogText
                                .start("app/xmpp/recv/handle_sticker_pack_query/downloaded tray icon is empty, pack id:")
                                .append(pack.id).append(",query id:").append(queryId).toString());
                    }
                }
            }
            query.items = items;
            query.count = size;
            listener.messageSender.sendPayload(queryId, query, 38);
        } else {
            listener.messageSender.sendStatus(queryId, 400);
        }
        listener.responder.sendAck(queryId, jid, null, "web");
    }

    /**
     * Same paging as handleStickerPackListQuery over getAllPacks, answered with query.type.
     * Third-party packs carry a tray hash instead of a tray path; when building an entry throws
     * either checked exception, that pack is logged and skipped. The hash sent back comes from
     * getPackListHash over the full list, not from the sticker state hash.
     */
    public static void handleStickerPackListV2Query(WebMessageListener listener, String queryId,
            StickerPackListV2Query query, JidKey jid) {
        if (queryId != null) {
            List<StickerPack> packs = listener.stickerManager.getAllPacks();
            int page = query.page;
            int pageSize = query.count;
            int index = (page - 1) * pageSize;
            int endIndex = Math.min(page * pageSize - 1, packs.size() - 1);
            query.hash = listener.stickerManager.getPackListHash(packs);
            List<StickerPackEntry> entries;
            if (endIndex < index) {
                LogText.logError(
                        "app/xmpp/recv/web_query/sticker_pack_v2/endIndex is smaller than startIndex, queryId:",
                        queryId);
                entries = null;
            } else {
                entries = new ArrayList<>(endIndex - index + 1);
                for (; index <= endIndex; index++) {
                    StickerPack pack = packs.get(index);
                    try {
                        entries.add(new StickerPackEntry(pack.id, pack.name, "image/png",
                                pack.thirdParty ? null : pack.getTrayIconPath(),
                                pack.thirdParty ? listener.stickerManager.getTrayHash(pack) : null, null, null, null));
                    } catch (NoSuchAlgorithmException e) {
                        Log.e("app/xmpp/recv/web_query/sticker_pack_v2/exception", e);
                    } catch (IOException e) {
                        Log.e("app/xmpp/recv/web_query/sticker_pack_v2/exception", e);
                    }
                }
            }
            query.entries = entries;
            query.count = packs.size();
            listener.messageSender.sendPayload(queryId, query, query.type);
        } else {
            listener.messageSender.sendStatus(queryId, 400);
        }
        listener.responder.sendAck(queryId, jid, null, "web");
    }

    /**
     * Runs on executor for query type 39. Sends one StickerQuery per sticker of the requested pack
     * as a type 39 list, 404 when no pack is found and 400 when queryId is null; any exception
     * during the lookup is logged and treated as no pack. The ack follows in every case.
     */
    public static void handleStickerQuery(WebMessageListener listener, String queryId, StickerQuery query,
            JidKey jid) {
        if (queryId != null) {
            List<WebPayload> payloads = new ArrayList<>();
            StickerRepository repository = listener.stickerManager;
            String packId = query.packId;
            StickerPack pack = repository.packDao.getPack(packId);
            try {
                // The publisher lookup is tried only when the direct lookup found nothing and the
                // id contains a space.
                if (pack == null && packId.contains(" ")) {
                    // Ids of third party packs are "publisher name".
                    Pair<String, String> pair = StickerIds.split(packId);
                    if (pair != null) {
                        pack = repository.publisherDao.findPack(pair.first, pair.second);
                    } else {
                        pack = null;
                    }
                }
            } catch (Exception e) {
                LogText.logException("StickerRepository/getInstalledStickerPackByIdSync/error fetching sticker pack: ",
                        packId, e);
                pack = null;
            }
            if (pack != null) {
                // Details are loaded with the requested id even when the pack came from the
                // publisher lookup.
                pack.details = repository.packDao.getDetails(packId);
            }
            if (pack != null) {
                for (Sticker sticker : pack.stickers) {
                    StickerQuery item = new StickerQuery(query.packId);
                    item.url = sticker.url;
                    item.hash = sticker.hash;
                    item.encodedHash = sticker.encodedHash;
                    item.mimeType = sticker.mimeType;
                    String mediaKey = sticker.mediaKey;
                    if (mediaKey != null) {
                        // The stored media key is Base64 text; flag 0 is Base64.DEFAULT, and the
                        // decoded bytes are placed in the reply.
                        item.mediaKey = Base64.decode(mediaKey, 0);
                    }
                    item.directPath = sticker.directPath;
                    item.size = sticker.size;
                    item.dimensions = sticker.dimensions;
                    if (!TextUtils.isEmpty(sticker.emojis)) {
                        item.emojis = sticker.emojis;
                    }
                    // Each sent sticker is also put, under cache.lock, into the recent LRU of the
                    // same StickerCache that handleStickerUploadQuery queries by hash. The LRU is
                    // created on first use with room for 60 entries, so a larger pack keeps only
                    // its last 60 stickers; an unavailable presence empties it.
                    StickerCache cache = listener.stickerCache;
                    String hash = sticker.hash;
                    synchronized (cache.lock) {
                        if (cache.recent == null) {
                            cache.recent = new LruCache<>(60);
                        }
                        cache.recent.put(hash, sticker);
                    }
                    payloads.add(item);
                }
                listener.messageSender.sendList(queryId, payloads, 39);
            } else {
                Log.e(LogText.start("app/xmpp/recv/handle_sticker_query/sticker pack is null, pack id:")
                        .append(query.packId).append(",query id:").append(queryId).toString());
                listener.messageSender.sendStatus(queryId, 404);
            }
        } else {
            listener.messageSender.sendStatus(queryId, 400);
        }
        listener.responder.sendAck(queryId, jid, null, "web");
    }

    /**
     * Only a finished fetch replies. A valid preview becomes a type 22 LinkPreviewResult whose
     * kind is video when the preview has a video and null otherwise; a null or invalid preview
     * answers 404. Both paths ack.
     */
    public static void onLinkPreview(WebMessageListener listener, String url, String queryId, JidKey jid,
            LinkPreview preview, boolean done) {
        if (done) {
            if (preview != null && preview.isValid()) {
                LinkPreviewResult result = new LinkPreviewResult(preview.title, preview.description,
                        preview.thumbnail, preview.canonicalUrl, url, preview.video != null ? "video" : null);
                listener.messageSender.sendPayload(queryId, result, 22);
                listener.responder.sendAck(queryId, jid, null, "web");
            } else {
                listener.messageSender.sendStatus(queryId, 404);
                listener.responder.sendAck(queryId, jid, null, "web");
            }
        }
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the listener exists, and the
     * second check inside the class lock stops two threads that both saw null from building two
     * listeners. Every argument is the matching singleton; ContextHolder, HandlerProvider,
     * GroupActionTracker and ServerSync are read from static instance fields instead of
     * getInstance.
     */
    public static WebMessageListener getInstance() {
        if (instance == null) {
            synchronized (WebMessageListener.class) {
                if (instance == null) {
                    instance = new WebMessageListener(ContextHolder.instance, TimeProvider.getInstance(),
                            StickerCache.getInstance(), MainThreadDispatcher.getInstance(),
                            ChatTaskScheduler.getInstance(), ContactRegistry.getInstance(),
                            MessageResender.getInstance(), ThreadPoolTaskQueue.getInstance(),
                            ConversationStore.getInstance(), QrSession.getInstance(), QrSessionManager.getInstance(),
                            ArchiveStore.getInstance(), GroupActionSender.getInstance(),
                            UnreadMarkStore.getInstance(), ProfileStore.getInstance(), ChatActions.getInstance(),
                            QueryResponder.getInstance(), WebStateStore.getInstance(), MediaStorage.getInstance(),
                            ChatDataStore.getInstance(), LocationEncoder.getInstance(),
                            CallStateChecker.getInstance(), ContactStore.getInstance(),
                            PendingMessageStore.getInstance(), WebResponseSender.getInstance(),
                            LocaleResources.getInstance(), ProfileSettingsStore.getInstance(),
                            MediaUploadManager.getInstance(), PresenceSubscriber.getInstance(),
                            MessageHistoryStore.getInstance(), StatusUpdater.getInstance(),
                            MessageStore.getInstance(), LiveLocationMessageStore.getInstance(),
                            GroupStore.getInstance(), LastMessageStore.getInstance(), CallLogStore.getInstance(),
                            ChatSettings.getInstance(), ChatStateTimers.getInstance(), MediaStats.getInstance(),
                            StickerRepository.getInstance(), HandlerProvider.instance, ReceiptSender.getInstance(),
                            BlockListStore.getInstance(), NotificationRefresher.getInstance(),
                            NetworkStateManager.getInstance(), AvailabilityManager.getInstance(),
                            StanzaDispatcher.getInstance(), StanzaFactory.getInstance(),
                            IdentityKeyStore.getInstance(), MessageCleaner.getInstance(),
                            ContactListStore.getInstance(), AppPreferences.getInstance(),
                            RecentChatProvider.getInstance(), LocationProvider.getInstance(),
                            GroupMessageFactory.getInstance(), GroupActionTracker.instance,
                            ChatHistorySender.getInstance(), LiveLocationManager.getInstance(),
                            UploadKeyStore.getInstance(), ChatReadManager.getInstance(),
                            MediaReuploader.getInstance(), UserStatusStore.getInstance(), ContactPrivacy.getInstance(),
                            ServerSync.instance, BlockSyncStore.getInstance(), GroupInfoProvider.getInstance(),
                            LocationSubscriptions.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Passes the web client's call message to the native layer with the peer's raw jid. A native
     * result of 0 or 70020 maps to 200; any other result is logged and mapped to 409, which the
     * relay callers send back as the error status.
     */
    public int handleNativeWebMessage(String callId, JidKey peer, int type, VoipStanzaChildNode node) {
        int result = Voip.nativeHandleWebClientMessage(callId, peer.getRawString(), type, node);
        if (result != 0 && result != 70020) {
            LogText.logErrorInt("app/xmpp/recv/native_handle_web_message failed with code:",
                    result);
            return 409;
        }
        return 200;
    }

    /**
     * Snapshot of one chat for the resume list: code, last update, modify tag, unread count,
     * contact name and pin time. An empty contact name is sent as null so the client gets no blank
     * name.
     */
    public final WebPayload newChatPayload(ChatKey chat, int code) {
        WebPayload payload = new WebPayload(false);
        payload.code = code;
        payload.lastUpdate = conversationStore.getLastUpdate(chat);
        payload.modifyTag = conversationStore.getModifyTag(chat);
        payload.jid = chat;
        payload.count = conversationStore.getUnreadCount(chat);
        Contact contact = groupInfoProvider.getContact(chat);
        payload.name = TextUtils.isEmpty(contact.name) ? null : contact.name;
        payload.pinTimestamp = chatSettings.getPinTime(chat);
        return payload;
    }

    /**
     * Builds the reply for the participant action of query type 29. If this phone is sharing its
     * location in the chat, the first entry is this user with expiry in seconds, location age in
     * seconds and the encoded last location; the entries from getLocations that follow carry no
     * location bytes.
     */
    public final List<WebPayload> getLiveLocationParticipants(ChatKey chat) {
        List<WebPayload> list = new ArrayList<>();
        if (this.liveLocationManager.isSharing(chat)) {
            Location location = locationProvider.getLastLocation();
            LocationUpdate update;
            if (location != null) {
                update = locationEncoder.toLocationUpdate(location);
            } else {
                update = null;
            }
            byte[] encoded = update != null ? locationEncoder.encode(update, null).toBytes() : null;
            Contact me = contactRegistry.meContact;
            Assert.notNull(me);
            UserJid meJid = (UserJid) me.jid;
            Assert.notNull(meJid);
            long expiry = this.liveLocationManager.getSharingExpiry(chat) / 1000L;
            // Age is -1 when no last location exists. Example: now 10,500 ms and update timestamp
            // 4,000 ms give an age of 6 seconds, since integer division drops the remainder.
            long age = update != null ? (clock.now() - update.timestamp) / 1000L : -1L;
            list.add(new LiveLocationEntry(meJid, expiry, age, encoded));
        }
        for (LocationUpdate update : this.liveLocationManager.getLocations(chat)) {
            UserJid sharer = update.jid;
            LiveLocationManager manager = this.liveLocationManager;
            long expiry;
            // The sharer map is read under manager.lock. A sharer with no entry keeps expiry -1,
            // and -1 / 1000 in Java is 0, so that entry reports an expiry of 0 seconds.
            synchronized (manager.lock) {
                expiry = -1L;
                Map<UserJid, LiveLocationManager.Entry> map = manager.getSharers().get(chat);
                if (map != null) {
                    LiveLocationManager.Entry entry = map.get(sharer);
                    if (entry != null) {
                        expiry = entry.expiry;
                    }
                }
            }
            long expirySeconds = expiry / 1000L;
            long age = (clock.now() - update.timestamp) / 1000L;
            list.add(new LiveLocationEntry(sharer, expirySeconds, age, null));
        }
        return list;
    }

    /**
     * Reports the result to the session manager, sends status 200, acks, then refreshes keep-alive
     * and notification. The available and subscribe presence branches return right after calling
     * it, skipping the ack at the end of that case, so the client gets one ack.
     */
    public final void sendSuccess(JidKey jid, String queryId) {
        qrSessionManager.reportResult(queryId, 200);
        messageSender.sendStatus(queryId, 200);
        responder.sendAck(queryId, jid, null, "web");
        qrSessionManager.refreshKeepAlive();
        qrSessionManager.refreshNotification();
    }

    /**
     * Same sequence as sendSuccess with the given code in place of 200.
     */
    public final void sendError(JidKey jid, String queryId, int code) {
        qrSessionManager.reportResult(queryId, code);
        messageSender.sendStatus(queryId, code);
        responder.sendAck(queryId, jid, null, "web");
        qrSessionManager.refreshKeepAlive();
        qrSessionManager.refreshNotification();
    }

    /**
     * A query without a chat is rejected with 400 on the calling thread; otherwise
     * MessagesQueryTask handles it on executor, with flag false for query type 4 and true for type
     * 23.
     */
    public final void handleMessagesQuery(JidKey jid, String queryId, MessagesQuery query, boolean flag) {
        if (query.chat == null) {
            sendError(jid, queryId, 400);
            return;
        }
        executor.execute(new MessagesQueryTask(this, query, flag, queryId, jid));
    }

    /**
     * Only an active session with a key and a state of played or read sends a receipt, played as
     * type 9 and read as type 13. Success is sent back in every case, even when no receipt was
     * sent.
     */
    public final void handleReceipt(JidKey jid, String queryId, String state, PaymentMessage.Key key) {
        if (qrSession.isActive() && key != null && ("played".equals(state) || "read".equals(state))) {
            int receiptType;
            if ("played".equals(state)) {
                receiptType = 9;
            } else {
                receiptType = 13;
            }
            receiptSender.sendReceipt(key, receiptType, new ReceiptCallback(this, receiptType));
        }
        sendSuccess(jid, queryId);
    }

    /**
     * Uploads a sticker or tray file with a media key reused per media id while MediaKey.isValid
     * accepts it at the current time. The get-or-create runs under the class lock, so concurrent
     * calls for one id cannot each create a key, while the nested keyStore lock guards the key
     * store's cache and database. The upload then runs through mediaUploader with a
     * StickerUploadListener holding queryId, mime type and file.
     */
    public final void uploadSticker(String queryId, String mediaId, String mimeType, File file, byte mediaType) {
        UploadKeyStore keyStore = this.uploadKeyStore;
        TimeProvider timeProvider = clock;
        MediaKey mediaKey;
        synchronized (WebMessageListener.class) {
            UploadMediaKeyEntry stored;
            synchronized (keyStore) {
                // Cache first, then the database, and a database hit is cached. With several rows
                // for one id, moveToLast takes the last row returned.
                stored = keyStore.cache.get(mediaId);
                if (stored == null) {
                    try (Cursor cursor = keyStore.dbHelper.getReadableDatabase().rawQuery(
                            "SELECT + media_id, media_key, media_key_timestamp FROM web_upload_media_key_store WHERE media_id=?",
                            new String[]{mediaId})) {
                        if (cursor != null && cursor.moveToLast()) {
                            stored = new UploadMediaKeyEntry(cursor.getString(0), cursor.getBlob(1), cursor.getLong(2));
                            keyStore.cache.put(mediaId, stored);
                        }
                    }
                }
            }
            if (stored != null && MediaKey.isValid(stored.key, timeProvider.now())) {
                mediaKey = stored.key;
            } else {
                // A stored key that is no longer valid is removed from the cache and all its rows
                // deleted from the table before a new key is made, so the insert below does not
                // sit next to an old row for the same id.
                if (stored != null) {
                    // The stored key is expired; drop it before generating a new one.
                    synchronized (keyStore) {
                        // Database writes here must run off the main thread;
                        // handleStickerUploadQuery reaches this on executor.
                        Assert.notMainThread();
                        WritableDatabase database = null;
                        keyStore.cache.remove(mediaId);
                        try {
                            database = keyStore.dbHelper.getWritableDatabase();
                            // The delete runs in a transaction; a corrupt-database error is logged
                            // and the code still creates a new key, and finally ends the
                            // transaction only if it is still open.
                            database.beginTransaction();
                            database.delete("web_upload_media_key_store", "media_id =?", new String[]{mediaId});
                            database.database.setTransactionSuccessful();
                        } catch (SQLiteDatabaseCorruptException e) {
                            Log.e("WebUploadMediaKeyStore/delete", e);
                        } finally {
                            if (database != null && database.inTransaction()) {
                                database.endTransaction();
                            }
                        }
                    }
                }
                // 32 random bytes form the new media key, stored with the current time as its
                // timestamp.
                byte[] keyBytes = new byte[32];
                random.nextBytes(keyBytes);
                UploadMediaKeyEntry created = new UploadMediaKeyEntry(mediaId, keyBytes, timeProvider.now());
                synchronized (keyStore) {
                    Assert.notNull(created.mediaId);
                    // The cache is updated before the insert, so if the insert hits a corrupt
                    // database the key is still found in the cache by later calls in this process.
                    keyStore.cache.put(created.mediaId, created);
                    try {
                        WritableDatabase database = keyStore.dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("media_id", created.mediaId);
                        values.put("media_key", created.key.key);
                        values.put("media_key_timestamp", Long.valueOf(created.key.timestamp));
                        database.insert("web_upload_media_key_store", null, values);
                    } catch (SQLiteDatabaseCorruptException e) {
                        Log.e("WebUploadMediaKeyStore/insert", e);
                    }
                }
                mediaKey = created.key;
            }
        }
        // The request takes the file's URI string and the chosen key; the job uses the mms channel
        // and its listener is attached before start is called.
        UploadRequest request = UploadRequest.create(new UploadOptions(true, false), 0, mediaType,
                Uri.fromFile(file).toString(), null, false, false, true, mediaKey, true);
        UploadJob job = mediaUploader.createJob(request, false);
        job.channel = "mms";
        StickerUploadListener uploadListener = new StickerUploadListener(this, job, queryId, mimeType, file);
        job.listeners.addListener(uploadListener, null);
        mediaUploader.start(job, null);
    }

    /**
     * Each case casts message.obj to the stanza class for that code, so a code paired with an
     * object of another class throws ClassCastException.
     */
    @Override
    public boolean handleMessage(int type, Message message) {
        switch (type) {
            case 28: {
                // QR sync success: clears any pending challenge, and when the syncing browser
                // differs from the stored one, clears the epoch id and the id cache before
                // anything is saved.
                QrSyncSuccess obj = (QrSyncSuccess) message.obj;
                String ref = obj.ref;
                String secret = obj.secret;
                String browserId = obj.browserId;
                String token = obj.token;
                String clientName = obj.clientName;
                String clientVersion = obj.clientVersion;
                boolean firstFlag = obj.firstFlag;
                boolean secondFlag = obj.secondFlag;
                Log.i("app/xmpp/recv/qr_sync success " + ref + " " + token + " " + clientName + " " + clientVersion);
                QrSessionManager manager = qrSessionManager;
                manager.pendingChallenge = null;
                if (!manager.session.prefs.isCurrentBrowser(browserId)) {
                    Log.i("qrsession/onQrSync/clear epoch idcache");
                    manager.session.prefs.epochId = null;
                    manager.clearIdCache();
                }
                QrSession session = manager.session;
                // Computed while prefs still hold the previous browser id, which is saved only
                // further down; moving that save above this line would make browser_changed false
                // for every sync.
                boolean browserChanged = !session.prefs.isCurrentBrowser(browserId);
                QrPrefs prefs = session.prefs;
                prefs.browserChanged = browserChanged;
                // commit writes synchronously, unlike apply, so the flag is stored before onQrSync
                // runs.
                prefs.preferences.edit().putBoolean("browser_changed", browserChanged).commit();
                QrPrefs refPrefs = manager.session.prefs;
                refPrefs.ref = ref;
                refPrefs.save("ref", ref);
                QrPrefs tokenPrefs = manager.session.prefs;
                tokenPrefs.token = token;
                tokenPrefs.save("token", token);
                // A null secret or browser id leaves the stored value in place, while ref and
                // token are set above even when null.
                if (secret != null) {
                    manager.session.setSecret(secret, true);
                }
                if (browserId != null) {
                    QrPrefs browserPrefs = manager.session.prefs;
                    browserPrefs.browserId = browserId;
                    browserPrefs.save("browser", browserId);
                }
                manager.onQrSync(browserId, secret, token, clientName, clientVersion, firstFlag, secondFlag);
                LogText.putBoolean(appPreferences, "qr_education", false);
                qrSessionManager.refreshKeepAlive();
                qrSessionManager.refreshNotification();
                return true;
            }
            case 29: {
                // A sync error deactivates the session and notifies every error listener only when
                // no ref is stored or the error's ref matches; an error for another ref is only
                // logged.
                QrSyncError obj = (QrSyncError) message.obj;
                String ref = obj.ref;
                int code = obj.code;
                Log.i("app/xmpp/recv/qr_sync error " + ref + " " + code);
                String errorText = "qr error " + code;
                QrSessionManager manager = qrSessionManager;
                String currentRef = manager.session.prefs.ref;
                if (currentRef == null || currentRef.equals(ref)) {
                    manager.setActive(false);
                    for (QrSessionManager.ErrorListener errorListener : manager.errorListeners) {
                        errorListener.onError(code);
                    }
                }
                return true;
            }
            case 30: {
                // Query dispatch. The payload's type is set to the query type first, because
                // handlers such as the sticker ones echo query.type in their reply. Most types are
                // queued on executor; the shown static handlers ack themselves, and types 30 and
                // 34 are acked here. Keep-alive and notification are refreshed after dispatch
                // without waiting for any queued task.
                QrQuery obj = (QrQuery) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                int queryType = obj.queryType;
                WebPayload payload = obj.payload;
                if (payload != null) {
                    payload.type = queryType;
                }
                switch (queryType) {
                    // Types 0 and 2 answer at once with a null list of types 9 and 10.
                    case 0:
                        messageSender.sendList(queryId, null, 9);
                        responder.sendAck(queryId, jid, null, "web");
                        break;
                    case 1: {
                        executor.execute(new Type1QueryTask(this, queryId, jid));
                        break;
                    }
                    case 2:
                        messageSender.sendList(queryId, null, 10);
                        responder.sendAck(queryId, jid, null, "web");
                        break;
                    case 3:
                        messageSender.sendContacts(contactStore, queryId);
                        responder.sendAck(queryId, jid, null, "web");
                        break;
                    case 4: {
                        MessagesQuery query = (MessagesQuery) payload;
                        Assert.notNull(query);
                        handleMessagesQuery(jid, queryId, query, false);
                        break;
                    }
                    case 5: {
                        MediaQuery query = (MediaQuery) payload;
                        Assert.notNull(query);
                        JidKey chatJid = query.chat;
                        boolean fromMe = query.fromMe;
                        String messageId = query.messageId;
                        // Media query: the key is rebuilt from the payload and looked up only in
                        // the message cache. A missing message answers 404; an outgoing message
                        // whose status compares below 2 answers 400, logged as not uploaded; media
                        // with an existing local file is reuploaded by ReuploadTask on the
                        // reuploader's executor; media without a file answers 404 and other types
                        // 400.
                        PaymentMessage.Key key = new PaymentMessage.Key(chatJid, fromMe, messageId);
                        PaymentMessage stored = messageStore.cache.get(key);
                        if (stored == null) {
                            Log.e("app/xmpp/recv/qr_query/media error no message");
                            messageSender.sendPayload(queryId, new MediaQueryResult(404), 5);
                        } else if (key.fromMe && MessageStatus.compare(stored.status, 2) < 0) {
                            Log.e("app/xmpp/recv/qr_query/media error not uploaded");
                            messageSender.sendPayload(queryId, new MediaQueryResult(400), 5);
                        } else if (!this.mediaReuploader.isPending(stored)) {
                            if (MessageTypes.isMediaType(stored.mediaType)) {
                                MediaMessage mediaMessage = (MediaMessage) stored;
                                MediaData mediaData = mediaMessage.mediaData;
                                File file;
                                if (mediaData != null && (file = mediaData.file) != null && file.exists()) {
                                    LogText.logInfo("app/xmpp/recv/qr_query/media reuploading ", key);
                                    MediaReuploader reuploader = this.mediaReuploader;
                                    reuploader.executor.execute(new ReuploadTask(reuploader, mediaMessage, queryId));
                                } else {
                                    LogText.logObject("app/xmpp/recv/qr_query/media no file", key);
                                    messageSender.sendPayload(queryId, new MediaQueryResult(404), 5);
                                }
                            } else {
                                Log.e("app/xmpp/recv/qr_query/media error unknown");
                                messageSender.sendPayload(queryId, new MediaQueryResult(400), 5);
                            }
                        }
                        responder.sendAck(queryId, jid, null, "web");
                        break;
                    }
                    case 6: {
                        ResumeQuery query = (ResumeQuery) payload;
                        Assert.notNull(query);
                        // Resume runs entirely on executor; handleResumeQuery sends its own ack
                        // after the chat list.
                        executor.execute(() -> handleResumeQuery(this, query, queryId, jid));
                        break;
                    }
                    case 11: {
                        Type11Query query = (Type11Query) payload;
                        Assert.notNull(query);
                        executor.execute(new Type11QueryTask(this, query, queryId, jid));
                        break;
                    }
                    case 12: {
                        Type12Query query = (Type12Query) payload;
                        executor.execute(new Type12QueryTask(this, query, jid, queryId));
                        break;
                    }
                    case 13: {
                        Type13Query query = (Type13Query) payload;
                        Assert.notNull(query);
                        executor.execute(new Type13QueryTask(this, query, jid, queryId));
                        break;
                    }
                    case 14: {
                        Type14Query query = (Type14Query) payload;
                        Assert.notNull(query);
                        executor.execute(new Type14QueryTask(this, query, queryId, jid));
                        break;
                    }
                    case 16: {
                        Type16Query query = (Type16Query) payload;
                        Assert.notNull(query);
                        executor.execute(new Type16QueryTask(this, query, queryId, jid));
                        break;
                    }
                    case 17: {
                        Type17Query query = (Type17Query) payload;
                        Assert.notNull(query);
                        executor.execute(new Type17QueryTask(this, query, queryId, jid));
                        break;
                    }
                    case 18: {
                        executor.execute(new Type18QueryTask(this, payload, queryId, jid));
                        break;
                    }
                    case 19: {
                        Type19Query query = (Type19Query) payload;
                        Assert.notNull(query);
                        executor.execute(new Type19QueryTask(this, query, queryId, jid));
                        break;
                    }
                    case 20: {
                        MessagesQuery query = (MessagesQuery) payload;
                        Assert.notNull(query);
                        executor.execute(new Type20QueryTask(this, query, queryId, jid));
                        break;
                    }
                    case 21: {
                        IdentityQuery query = (IdentityQuery) payload;
                        Assert.notNull(query);
                        executor.execute(() -> handleIdentityQuery(this, query, queryId, jid));
                        break;
                    }
                    case 22: {
                        LinkPreviewQuery query = (LinkPreviewQuery) payload;
                        Assert.notNull(query);
                        executor.execute(() -> handleLinkPreviewQuery(this, query, queryId, jid));
                        break;
                    }
                    case 23: {
                        MessagesQuery query = (MessagesQuery) payload;
                        Assert.notNull(query);
                        handleMessagesQuery(jid, queryId, query, true);
                        break;
                    }
                    case 27: {
                        Type27Query query = (Type27Query) payload;
                        Assert.notNull(query);
                        // Type 27 without a target runs Type27DefaultTask on the chat history
                        // sender's own executor instead of this listener's.
                        if (query.target == null) {
                            ChatHistorySender historySender = this.chatHistoryLoader;
                            historySender.executor.execute(new Type27DefaultTask(historySender, queryId, jid));
                            break;
                        }
                        executor.execute(new Type27QueryTask(this, query, queryId, jid));
                        break;
                    }
                    case 29: {
                        LocationQuery query = (LocationQuery) payload;
                        Assert.notNull(query);
                        ChatKey chat = ChatKey.from(query.jid);
                        // Subscribe: the first subscription, when the chats set is empty,
                        // registers the subscriptions object as both a sharing and a location
                        // listener of the manager, with contains checks against duplicates; then
                        // the chat is recorded and a SubscribeTask is queued through the
                        // subscriptions' sender, all under subscriptions.lock. Only the ack is
                        // sent here.
                        if ("subscribe".equals(query.action)) {
                            LocationSubscriptions subscriptions = subscriptionManager;
                            Assert.notNull(chat);
                            boolean flag = query.flag;
                            SubscriptionRequest request = new LocationSubscribeCallback(this, chat, flag, queryId);
                            synchronized (subscriptions.lock) {
                                if (subscriptions.chats.isEmpty()) {
                                    LiveLocationManager manager = subscriptions.manager;
                                    if (!manager.sharingListeners.contains(subscriptions)) {
                                        manager.sharingListeners.add(subscriptions);
                                    }
                                    if (!manager.locationListeners.contains(subscriptions)) {
                                        manager.locationListeners.add(subscriptions);
                                    }
                                }
                                subscriptions.chats.add(chat);
                                GroupActionSender sender = subscriptions.sender;
                                sender.execute(new SubscribeTask(subscriptions, request.chat, request.flag, request));
                            }
                            responder.sendAck(queryId, jid, null, "web");
                            break;
                        }
                        // Participant answers with getLiveLocationParticipants as type 29. Any
                        // other action gets neither a reply nor an ack.
                        if ("participant".equals(query.action)) {
                            messageSender.sendListWithState(queryId, getLiveLocationParticipants(chat), 29, false,
                                    null, null, null);
                            responder.sendAck(queryId, jid, null, "web");
                        }
                        break;
                    }
                    case 30: {
                        Type30Query query = (Type30Query) payload;
                        Assert.notNull(query);
                        executor.execute(new Type30QueryTask(this, query, jid, queryId));
                        // Acked here right after the task is queued, without waiting for it; type
                        // 34 does the same.
                        responder.sendAck(queryId, jid, null, "web");
                        break;
                    }
                    case 31: {
                        Type31Query query = (Type31Query) payload;
                        Assert.notNull(query);
                        // Types 31 and 32 share Type31Query and ListQueryTask, differing only in
                        // the type number passed to the task.
                        executor.execute(new ListQueryTask(this, query, queryId, 31, jid));
                        break;
                    }
                    case 32: {
                        Type31Query query = (Type31Query) payload;
                        Assert.notNull(query);
                        executor.execute(new ListQueryTask(this, query, queryId, 32, jid));
                        break;
                    }
                    case 33: {
                        executor.execute(new Type33QueryTask(this, queryId, jid));
                        break;
                    }
                    case 34: {
                        Type34Query query = (Type34Query) payload;
                        Assert.notNull(query);
                        executor.execute(new Type34QueryTask(this, query, queryId));
                        responder.sendAck(queryId, jid, null, "web");
                        break;
                    }
                    case 36: {
                        executor.execute(new Type36QueryTask(this, queryId, jid));
                        break;
                    }
                    case 37: {
                        executor.execute(new Type37QueryTask(this, queryId, jid));
                        break;
                    }
                    case 38: {
                        StickerPackListQuery query = (StickerPackListQuery) payload;
                        Assert.notNull(query);
                        executor.execute(() -> handleStickerPackListQuery(this, queryId, query, jid));
                        break;
                    }
                    case 39: {
                        StickerQuery query = (StickerQuery) payload;
                        Assert.notNull(query);
                        executor.execute(() -> handleStickerQuery(this, queryId, query, jid));
                        break;
                    }
                    case 40: {
                        MediaUrlQuery query = (MediaUrlQuery) payload;
                        Assert.notNull(query);
                        executor.execute(() -> handleMediaUrlQuery(this, query, queryId, jid));
                        break;
                    }
                    case 41: {
                        Type41Query query = (Type41Query) payload;
                        Assert.notNull(query);
                        executor.execute(new Type41QueryTask(this, query, queryId, jid));
                        break;
                    }
                    case 42: {
                        Assert.notNull(payload);
                        StickerPackListV2Query query = (StickerPackListV2Query) payload;
                        executor.execute(() -> handleStickerPackListV2Query(this, queryId, query, jid));
                        break;
                    }
                    case 43: {
                        StickerUploadQuery query = (StickerUploadQuery) payload;
                        Assert.notNull(query);
                        executor.execute(() -> handleStickerUploadQuery(this, queryId, jid, query));
                        break;
                    }
                    // Unknown query types are logged, acked and answered 501.
                    default:
                        Log.e("app/xmpp/recv/qr_query " + queryId + " unknown type: " + queryType);
                        responder.sendAck(queryId, jid, null, "web");
                        messageSender.sendStatus(queryId, 501);
                        break;
                }
                qrSessionManager.refreshKeepAlive();
                qrSessionManager.refreshNotification();
                return true;
            }
            case 31: {
                // Relay of a message composed on the web client. Without an active session only an
                // ack is sent. A message whose key already exists is handled as a resend; a new
                // one is validated, given media keys, stored with origin 7 and, for outgoing
                // messages in ordinary chats, clears pending chat-state timers.
                RelayMessageAction obj = (RelayMessageAction) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                WebPayload payload = obj.payload;
                if (qrSession.isActive()) {
                    PaymentMessage relayed = payload.message;
                    PaymentMessage existing = messageStore.getMessage(relayed.key);
                    if (existing == null) {
                        // Media messages get an empty MediaData when none came with them, then
                        // must carry a mime type and a url; either missing answers 400 through
                        // sendError and stops.
                        if (MessageTypes.isMediaType(relayed.mediaType)) {
                            MediaMessage mediaMessage = (MediaMessage) relayed;
                            if (mediaMessage.mediaData == null) {
                                mediaMessage.mediaData = new MediaData();
                            }
                            if (TextUtils.isEmpty(mediaMessage.mimeType)) {
                                Log.w("app/xmpp/recv/web_action_relay_msg mimetype is empty");
                                sendError(jid, queryId, 400);
                                return true;
                            }
                            if (TextUtils.isEmpty(mediaMessage.url)) {
                                Log.w("app/xmpp/recv/web_action_relay_msg media url is empty");
                                sendError(jid, queryId, 400);
                                return true;
                            }
                        }
                        byte[] mediaKey = payload.mediaKey;
                        if (mediaKey != null) {
                            // Only a 32-byte media key is accepted; any other length answers 400
                            // with an ack and stops. A key present on a non-media message fails
                            // the isTrue assertion below.
                            if (mediaKey.length != 32) {
                                LogText.appendIntAndLog(
                                        LogText.start("app/xmpp/recv/web_action_relay_msg mediakey length not 32: "),
                                        mediaKey.length);
                                messageSender.sendStatus(queryId, 400);
                                responder.sendAck(queryId, jid, null, "web");
                                return true;
                            }
                            // The iv, cipher key and mac key are derived from the media key with
                            // info chosen by media type, and stored beside the raw key in the
                            // message's MediaData.
                            MediaKeys keys = MediaCipher.deriveKeys(mediaKey, MediaCipher.getKeyInfo(relayed.mediaType));
                            Assert.isTrue(relayed instanceof MediaMessage);
                            MediaData mediaData = ((MediaMessage) relayed).mediaData;
                            Assert.notNull(mediaData);
                            mediaData.mediaKey = mediaKey;
                            mediaData.iv = keys.iv;
                            mediaData.cipherKey = keys.cipherKey;
                            mediaData.macKey = keys.macKey;
                        }
                        // Messages to the status jid are also passed to sendStatusUpdate before
                        // being stored.
                        if (FileUtils.isStatusJid(relayed.key.getChat())) {
                            chatActions.sendStatusUpdate(relayed);
                        }
                        // An outgoing message addressed to this user's own chat has its status set
                        // to 13 before insertion.
                        if (relayed.key.fromMe) {
                            Contact me = contactRegistry.meContact;
                            Assert.notNull(me);
                            JidKey meJid = me.getJid(ChatKey.class);
                            Assert.notNullMsg(meJid, "my jid is null");
                            if (((ChatKey) meJid).equals(relayed.key.getChat())) {
                                relayed.updateStatus(13);
                            }
                        }
                        // Live location messages get origin 7 on the object and are inserted on
                        // the live-location store's handler; every other message is inserted here
                        // with origin 7 passed as an argument.
                        if (relayed instanceof LiveLocationMessage) {
                            relayed.origin = 7;
                            LiveLocationMessageStore liveStore = liveLocationMessageStore;
                            LiveLocationMessage liveMessage = (LiveLocationMessage) relayed;
                            liveStore.handler.post(() -> liveStore.insert(liveMessage, false));
                        } else {
                            messageStore.insert(relayed, 7);
                        }
                        // Counts the relay, split by whether it quotes another message.
                        mediaStats.recordRelay(relayed.quoted != null);
                        PaymentMessage.Key key = relayed.key;
                        Contact contact;
                        if (key.fromMe) {
                            GroupInfoProvider provider = this.groupInfoProvider;
                            ChatKey chat = key.getChat();
                            Assert.notNull(chat);
                            contact = provider.getContact(chat);
                        } else {
                            contact = null;
                        }
                        // For outgoing messages in a chat that is not status, not exited and not a
                        // broadcast, pending chat-state timer messages 3, 4 and 5 for that chat
                        // are removed.
                        if (contact != null && contact.getRawJid() != null
                                && !FileUtils.isStatusJid(contact.getRawJid()) && !contact.isExited()
                                && !(contact.getRawJid() instanceof BroadcastJid)) {
                            ChatStateTimers timers = messageTimers;
                            JidKey contactJid = contact.getJid(ChatKey.class);
                            Assert.notNull(contactJid);
                            ChatKey chat = (ChatKey) contactJid;
                            timers.handler.removeMessages(5, timers.keyFor(chat));
                            timers.handler.removeMessages(3, timers.keyFor(chat));
                            timers.handler.removeMessages(4, timers.keyFor(chat));
                        }
                    } else {
                        // Resend of a known message: a media message with status 0 is marked READY
                        // and either reuploaded, when it has a url but no local file, or resent
                        // through messageResender; anything else is answered 200 keyed by the
                        // message id. The ack follows either way.
                        if (existing.status == 0 && MessageTypes.isMediaType(relayed.mediaType)) {
                            MediaMessage mediaMessage = (MediaMessage) existing;
                            mediaMessage.mediaState = PaymentMessage.MediaState.READY;
                            MediaData mediaData = mediaMessage.mediaData;
                            if (mediaMessage.url != null && (mediaData == null || mediaData.file == null)) {
                                groupActionQueue.reuploadMedia(mediaMessage, false, 0L, null);
                            } else {
                                messageResender.resendMedia(mediaMessage, false, false);
                            }
                        } else {
                            messageSender.sendStatus(relayed.key.id, 200);
                        }
                        responder.sendAck(queryId, jid, null, "web");
                    }
                } else {
                    responder.sendAck(queryId, jid, null, "web");
                }
                qrSessionManager.refreshKeepAlive();
                qrSessionManager.refreshNotification();
                return true;
            }
            case 32: {
                // Group actions, run only for an active session with an action id, an action name
                // and a valid author, and only when isHandled is false for the action id. Each
                // action needs its own fields, and a request missing them is logged as malformed.
                // Every path, including malformed and repeated ones, acks once at the end.
                GroupActionMessage obj = (GroupActionMessage) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                GroupAction action = obj.action;
                if (qrSession.isActive() && action.id != null && action.action != null
                        && contactRegistry.isValidSender(action.author)) {
                    if (!messageSender.isHandled(action.id)) {
                        ActionRequest request = new ActionRequest(action.id, "set");
                        if (("remove".equals(action.action) || "promote".equals(action.action)
                                || "demote".equals(action.action)) && action.participants != null
                                && !action.participants.isEmpty() && action.group != null) {
                            // Remove, promote and demote share one callback built with action code
                            // 0; the real code 30, 91 or 92 is set afterwards according to the
                            // action name.
                            GroupActionCallback callback = new GroupActionCallback(qrSessionManager, groupStore,
                                    groupActionTracker, action.group, null, action.participants, 0, request);
                            String name = action.action;
                            if (name.equals("remove")) {
                                callback.actionCode = 30;
                                groupActionQueue.removeParticipants(callback);
                            } else if (name.equals("promote")) {
                                callback.actionCode = 91;
                                groupActionQueue.promoteParticipants(callback);
                            } else if (name.equals("demote")) {
                                callback.actionCode = 92;
                                groupActionQueue.demoteParticipants(callback);
                            }
                        } else if ("add".equals(action.action) && action.participants != null
                                && !action.participants.isEmpty() && action.group != null) {
                            groupActionQueue.addParticipants(new AddParticipantsCallback(qrSessionManager, groupStore,
                                    groupActionTracker, action.group, null, action.participants, 15, request));
                        } else if ("leave".equals(action.action) && action.group != null) {
                            groupActionQueue.leaveGroup(new GroupActionCallback(qrSessionManager, groupStore,
                                    groupActionTracker, action.group, null, null, 16, request));
                        } else if ("subject".equals(action.action) && action.subject != null
                                && action.group != null) {
                            groupActionQueue.setSubject(new GroupActionCallback(qrSessionManager, groupStore,
                                    groupActionTracker, action.group, action.subject, null, 17, request));
                        } else if ("create".equals(action.action) && action.subject != null
                                && action.participants != null && !action.participants.isEmpty()) {
                            // Create: a new group jid is generated and its participants stored as
                            // pending. With a network connection the jid is added to
                            // pendingGroups, a group message with state 2 is added and
                            // CreateGroupTask is queued on executor; without one a message with
                            // state 3 is added and nothing is queued.
                            NewGroupJid groupJid = NewGroupJid.generate(groupStore.idSource);
                            groupStore.setPendingParticipants(groupJid, action.participants);
                            if (networkState.isConnected()) {
                                LogText.logInfo("app/xmpp/recv/qr_action_set_group create group:", groupJid);
                                groupStore.pendingGroups.add(groupJid);
                                messageStore.addMessage(groupMessageFactory.createGroupMessage(groupJid, clock.now(), 2,
                                        action.subject, action.participants));
                                executor.execute(new CreateGroupTask(this, groupJid, action, request));
                            } else {
                                Log.i("app/xmpp/recv/qr_action_set_group no network access, fail to create group");
                                messageStore.addMessage(groupMessageFactory.createGroupMessage(groupJid, clock.now(), 3,
                                        action.subject, action.participants));
                            }
                        } else if ("prop".equals(action.action) && (action.announce != null ? 1 : 0)
                                + (action.restrict != null ? 1 : 0) + (action.ephemeral != null ? 1 : 0) == 1) {
                            // Prop requires exactly one of announce, restrict and ephemeral.
                            // Example: announce true with the other two null sums to 1 and calls
                            // setAnnounce with code 161; announce and restrict both set sum to 2
                            // and fall through to the malformed log.
                            Boolean announce = action.announce;
                            if (announce != null) {
                                GroupJid group = action.group;
                                Assert.notNull(group);
                                groupActionQueue.setAnnounce(action.group, announce,
                                        new GroupActionCallback(qrSessionManager, groupStore, groupActionTracker, group, null,
                                                null, 161, request));
                            } else {
                                Boolean restrict = action.restrict;
                                if (restrict != null) {
                                    GroupJid group = action.group;
                                    Assert.notNull(group);
                                    groupActionQueue.setRestrict(action.group, restrict,
                                            new GroupActionCallback(qrSessionManager, groupStore, groupActionTracker, group,
                                                    null, null, 159, request));
                                } else {
                                    // Reached only when announce and restrict are null, so
                                    // ephemeral is the one non-null value and unboxes.
                                    boolean ephemeral = action.ephemeral;
                                    GroupJid group = action.group;
                                    Assert.notNull(group);
                                    groupActionQueue.setEphemeral(action.group, ephemeral,
                                            new GroupActionCallback(qrSessionManager, groupStore, groupActionTracker, group,
                                                    null, null, 213, request));
                                }
                            }
                        } else if ("description".equals(action.action)
                                && (action.description != null || action.deleteDescription != null)) {
                            // Description: the group must exist in contactStore, otherwise the
                            // callback reports error 0. A previousDescriptionId that differs from
                            // the phone's current description id answers 409. The request goes out
                            // only when the sender is connected, with description null when
                            // deleteDescription is TRUE, and SetGroupDescriptionCallback reports
                            // its outcome.
                            GroupJid group = action.group;
                            Assert.notNull(group);
                            Contact contact = contactStore.getContact(group);
                            SetGroupDescriptionCallback callback = new SetGroupDescriptionCallback(dispatcher,
                                    qrSessionManager, groupActionQueue, messageSender, localeResources, groupActionTracker,
                                    action.group, request.id);
                            if (contact == null) {
                                Log.e(LogText.start("app/xmpp/recv/description no group with provided gid ")
                                        .append(action.group).toString());
                                callback.onError(0);
                            } else {
                                String previousId = action.previousDescriptionId;
                                if (previousId != null && !previousId.equals(contact.description.id)) {
                                    Log.e(LogText.start("app/xmpp/recv/description outdated old id ")
                                            .append(action.group).append("(phone: ").append(contact.description.id)
                                            .append(", web: ").append(action.previousDescriptionId).append(")")
                                            .toString());
                                    callback.onError(409);
                                } else if (action.descriptionId != null || action.deleteDescription) {
                                    GroupActionSender sender = groupActionQueue;
                                    GroupJid target = action.group;
                                    String oldId = action.previousDescriptionId;
                                    String newId = action.descriptionId;
                                    String description = action.deleteDescription == Boolean.TRUE ? null
                                            : action.description;
                                    if (sender.connectionState.connected()) {
                                        String requestId = request.id;
                                        Log.i("sendmethods/sendSetGroupDescriptionAsync");
                                        sender.outbox.send(GroupIqFactory.createSetDescription(requestId, target,
                                                oldId, newId, description, callback, request));
                                    }
                                }
                            }
                        } else if ("accept".equals(action.action) && action.invite != null) {
                            // Accept passes the invite, and revoke the group and participant list,
                            // to groupActionQueue with the request.
                            GroupInvite invite = action.invite;
                            groupActionQueue.acceptInvite(invite, null, null, request);
                        } else if ("revoke".equals(action.action) && action.group != null
                                && action.participants != null) {
                            GroupJid group = GroupJid.from(action.group);
                            Assert.notNull(group);
                            groupActionQueue.revokeInvite(group, action.participants, null, request);
                        } else {
                            Log.e("app/xmpp/recv/qr_action_set_group malformed action");
                        }
                    }
                } else {
                    Log.e("app/xmpp/recv/qr_action_set_group malformed action");
                }
                responder.sendAck(queryId, jid, null, "web");
                qrSessionManager.refreshKeepAlive();
                qrSessionManager.refreshNotification();
                return true;
            }
            case 33: {
                // Read and unread for a chat. An inactive session or an invalid chat answers 400;
                // an id already handled sends nothing at all, not even an ack. Broadcast chats go
                // to SpecialChatReadTask on executor.
                ReadAction obj = (ReadAction) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                ChatKey chat = ChatKey.from(obj.chat);
                PaymentMessage.Key key = obj.key;
                int count = obj.count;
                if (qrSession.isActive() && chat != null) {
                    if (!messageSender.isHandled(queryId)) {
                        PaymentMessage target = messageStore.cache.get(key);
                        if (FileUtils.isBroadcastJid(chat)) {
                            executor.execute(new SpecialChatReadTask(this, target, jid, queryId));
                        } else {
                            PaymentMessage lastMessage = lastMessageStore.getLastMessage(chat);
                            int unread = conversationStore.getUnreadCount(chat);
                            // A count of -2 takes the mark-unread path. It succeeds only when the
                            // client's key matches the phone's last message, both null counting as
                            // a match, and no messages are unread; otherwise 409 is reported, sent
                            // and acked like sendError but without the refreshes.
                            if (count == -2) {
                                if ((lastMessage == null && key == null
                                        || lastMessage != null && lastMessage.key.equals(key)) && unread == 0) {
                                    chatReadManager.markUnread(chat, false);
                                    sendSuccess(jid, queryId);
                                } else {
                                    qrSessionManager.reportResult(queryId, 409);
                                    messageSender.sendStatus(queryId, 409);
                                    responder.sendAck(queryId, jid, null, "web");
                                    Log.e("app/xmpp/recv/qr_action_set_unread");
                                }
                            } else if (target != null
                                    && (lastMessage != null && key.equals(lastMessage.key) || unread >= count)) {
                                // Marking read needs the target message in the cache and either
                                // the key naming the last message or at least count unread
                                // messages. Example: 5 unread with count 3 passes even when the
                                // key is not the last message. With no unread messages the request
                                // succeeds without changes; anything else answers 400.
                                chatReadManager.markRead(contextHolder.context, chat, false, key, Integer.valueOf(count),
                                        true);
                                notificationRefresher.refresh(true);
                                dispatcher.handler.post(new ReadStateNotifier(this, chat));
                                sendSuccess(jid, queryId);
                            } else if (unread == 0) {
                                sendSuccess(jid, queryId);
                            } else {
                                sendError(jid, queryId, 400);
                                Log.e("app/xmpp/recv/qr_action_set_read null");
                            }
                        }
                    }
                } else {
                    sendError(jid, queryId, 400);
                    Log.e("app/xmpp/recv/qr_action_set_read malformed action");
                }
                return true;
            }
            case 34: {
                // Profile picture changes for an active session, once per action id. Set requires
                // a timestamp and picture and applies only to this user's jid or a group; delete
                // applies to any chat. Both dispatch a picture stanza built with 10, and the ack
                // is sent in every case.
                PictureActionMessage obj = (PictureActionMessage) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                PictureAction action = obj.action;
                if (qrSession.isActive()) {
                    String actionId = action.id;
                    if (actionId != null && action.type != null && action.chat != null
                            && !messageSender.isHandled(actionId)) {
                        if ("set".equals(action.type) && action.timestamp != null && action.picture != null) {
                            if (action.chat.equals(contactRegistry.meJid) || FileUtils.isGroupJid(action.chat)) {
                                ActionRequest request = new ActionRequest(action.id, "set");
                                messageDispatcher.dispatch(stanzaFactory.createPictureStanza(action.chat,
                                        action.picture, action.timestamp, request, 10));
                            }
                        } else if ("delete".equals(action.type)) {
                            ActionRequest request = new ActionRequest(action.id, "set");
                            messageDispatcher.dispatch(stanzaFactory.createPictureStanza(action.chat, null, null,
                                    request, 10));
                        }
                    }
                }
                responder.sendAck(queryId, jid, null, "web");
                qrSessionManager.refreshKeepAlive();
                qrSessionManager.refreshNotification();
                return true;
            }
            case 35: {
                // Presence from the web client. Available and subscribe return right after
                // sendSuccess, which already acks; the other types fall through to the ack at the
                // end.
                PresenceMessage obj = (PresenceMessage) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                PresenceAction action = obj.action;
                if (qrSession.isActive()) {
                    if ("available".equals(action.type)) {
                        QrSessionManager manager = qrSessionManager;
                        manager.available = true;
                        manager.cancelIdleTimer();
                        manager.notifyAvailable();
                        availabilityManager.onAvailable();
                        sendSuccess(jid, queryId);
                        return true;
                    }
                    // Unavailable also empties the recent sticker LRU, since trimToSize(-1) evicts
                    // every entry.
                    if ("unavailable".equals(action.type)) {
                        qrSessionManager.goUnavailable(action.extra);
                        availabilityManager.onUnavailable();
                        StickerCache cache = stickerCache;
                        synchronized (cache.lock) {
                            if (cache.recent != null) {
                                cache.recent.trimToSize(-1);
                            }
                        }
                    } else {
                        if ("subscribe".equals(action.type)) {
                            ChatKey chat = action.chat;
                            if (chat != null) {
                                PresenceSubscriber subscriber = contactPresence;
                                ChatKey target = ChatKey.from(chat);
                                Assert.notNull(target);
                                subscriber.subscribe(target);
                                sendSuccess(jid, queryId);
                                return true;
                            }
                        }
                        // Typing states go only to non-broadcast chats whose contact has a raw jid
                        // of a type other than 8: recording sends chat state 1, composing 0, and
                        // paused releases the wake lock and, outside status chats, posts timer
                        // message 4 for the chat.
                        if ("composing".equals(action.type) || "paused".equals(action.type)
                                || "recording".equals(action.type)) {
                            ChatKey chat = action.chat;
                            if (chat != null) {
                                Contact contact = this.groupInfoProvider.getContact(chat);
                                if (!action.chat.isBroadcast() && contact.getRawJid() != null
                                        && contact.getRawJid().type != 8) {
                                    String state = action.type;
                                    if (state != null) {
                                        if (state.equals("recording")) {
                                            chatActions.sendChatState(contact.getJid(ChatKey.class), 1);
                                        } else if (state.equals("composing")) {
                                            chatActions.sendChatState(contact.getJid(ChatKey.class), 0);
                                        } else if (state.equals("paused")) {
                                            ChatActions actions = chatActions;
                                            ChatKey target = contact.getJid(ChatKey.class);
                                            if (target != null) {
                                                PowerManager.WakeLock lock = actions.getWakeLock();
                                                if (lock != null) {
                                                    lock.release();
                                                }
                                                if (!FileUtils.isStatusJid(target)) {
                                                    ChatStateTimers timers = actions.stateTimers;
                                                    timers.handler.obtainMessage(4, 0, 0, timers.keyFor(target))
                                                            .sendToTarget();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                responder.sendAck(queryId, jid, null, "web");
                qrSessionManager.refreshKeepAlive();
                qrSessionManager.refreshNotification();
                return true;
            }
            case 36: {
                // Session initiation. Challenge mode checks an answer to a challenge issued
                // earlier; an active session held by another browser refuses other modes except
                // required; everything else checks the browser's stored token and, on mismatch for
                // a known browser, issues a challenge. A single ack is sent at the end of every
                // path.
                InitiateAction obj = (InitiateAction) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                String ref = obj.ref;
                String browserId = obj.browserId;
                String token = obj.token;
                String mode = obj.mode;
                String previousMode = obj.previousMode;
                boolean isChallenge = "challenge".equals(mode);
                String secret = null;
                if (isChallenge) {
                    QrSessionManager manager = qrSessionManager;
                    QrChallenge challenge = manager.pendingChallenge;
                    // A pending challenge is consumed only when its ref and browser id match; an
                    // unmatched one stays pending.
                    if (challenge != null && challenge.matches(ref, browserId)) {
                        manager.pendingChallenge = null;
                    } else {
                        challenge = null;
                    }
                    if (challenge != null) {
                        String challengeText = challenge.challenge;
                        QrBrowsers.Entry entry = qrSessionManager.getBrowsers().get(browserId);
                        if (entry != null) {
                            // The stored browser secret is Base64 text; bytes 32 to 63 of its
                            // decoded form are the HMAC key, the decoded challenge is signed with
                            // it, and the signature encoded with flag 2 (NO_WRAP) must equal the
                            // received token.
                            byte[] keys = Base64.decode(entry.secret, 0);
                            byte[] macKey = new byte[32];
                            System.arraycopy(keys, 32, macKey, 0, 32);
                            byte[] signature = QrCrypto.hmac(macKey, Base64.decode(challengeText, 0));
                            if (signature == null || !Base64.encodeToString(signature, 2).equals(token)) {
                                secret = null;
                            } else {
                                secret = entry.secret;
                            }
                        }
                        // Challenge passed: the session starts according to the mode saved with
                        // the challenge. Resume first deactivates any active session and starts
                        // type 2; required clears sync pending and starts type 1; otherwise type 1
                        // starts when no session is active or the browser is current, and a
                        // different browser with an active session gets init result 0.
                        if (secret != null) {
                            Log.i("app/xmpp/recv/qr_action_initiate challenge passed");
                            if ("resume".equals(challenge.mode)) {
                                if (qrSession.isActive()) {
                                    qrSessionManager.setActive(false);
                                }
                                this.chatHistoryLoader.startSession(ref, secret, browserId, null, 2);
                            } else if ("required".equals(challenge.mode)) {
                                messageSender.setSyncPending(false);
                                this.chatHistoryLoader.startSession(ref, secret, browserId, null, 1);
                            } else if (!qrSession.isActive()) {
                                this.chatHistoryLoader.startSession(ref, secret, browserId, null, 1);
                            } else if (qrSession.prefs.isCurrentBrowser(browserId)) {
                                messageSender.setSyncPending(false);
                                this.chatHistoryLoader.startSession(ref, secret, browserId, null, 1);
                            } else {
                                Log.e(LogText.start("app/xmpp/recv/qr_action initiate challenge conflict currB: ")
                                        .append(qrSession.prefs.browserId).append(" reqB: ").append(browserId)
                                        .toString());
                                messageSender.sendInitResult(0, ref, null);
                            }
                        } else {
                            Log.e(LogText.start("app/xmpp/recv/qr_action_initiate ").append(challenge.mode)
                                    .append(" challenge failed currB: ").append(qrSession.prefs.browserId)
                                    .append(" reqB: ").append(browserId).toString());
                            // A failed answer clears the stored login token, in memory and in
                            // preferences, and sends init result 1.
                            QrPrefs prefs = qrSession.prefs;
                            prefs.token = null;
                            if (!prefs.preferences.edit().remove("token").commit()) {
                                Log.e("qrsession/clearLoginToken/error/commit_failed");
                            }
                            messageSender.sendInitResult(1, ref, null);
                        }
                    } else if (qrSessionManager.getBrowsers().containsKey(browserId)) {
                        // No matching challenge: a known browser gets init result 0, an unknown
                        // one only the ack.
                        messageSender.sendInitResult(0, ref, null);
                    }
                } else if (qrSession.isActive() && !qrSession.prefs.isCurrentBrowser(browserId)
                        && !"required".equals(mode)) {
                    // A session held by another browser is not replaced unless the mode is
                    // required: the requester gets result 0 if it is a known browser and 1 if not.
                    LogText.logError("app/xmpp/recv/qr_action_initiate ", mode);
                    if (qrSessionManager.getBrowsers().containsKey(browserId)) {
                        messageSender.sendInitResult(0, ref, null);
                    } else {
                        messageSender.sendInitResult(1, ref, null);
                    }
                } else {
                    QrSessionManager manager = qrSessionManager;
                    // Token path: the browser entry is validated and its secret used only when its
                    // token equals the received one. Resume starts type 2 after deactivating the
                    // current session, required starts type 3 when the previous mode was resume
                    // and type 1 otherwise, and any other mode starts type 1.
                    QrBrowsers.Entry entry = manager.validateBrowser(
                            manager.getBrowsers().get(browserId));
                    String browserSecret;
                    if (entry != null && entry.token.equals(token)) {
                        browserSecret = entry.secret;
                    } else {
                        browserSecret = null;
                    }
                    if (browserSecret != null) {
                        if ("resume".equals(mode)) {
                            if (qrSession.isActive()) {
                                qrSessionManager.setActive(false);
                            }
                            this.chatHistoryLoader.startSession(ref, browserSecret, browserId, null, 2);
                        } else if ("required".equals(mode)) {
                            messageSender.setSyncPending(false);
                            int sessionType = "resume".equals(previousMode) ? 3 : 1;
                            this.chatHistoryLoader.startSession(ref, browserSecret, browserId, null, sessionType);
                        } else {
                            if (qrSession.isActive()) {
                                messageSender.setSyncPending(false);
                            }
                            this.chatHistoryLoader.startSession(ref, browserSecret, browserId, null, 1);
                        }
                    } else if (qrSessionManager.getBrowsers().containsKey(browserId)) {
                        // Token mismatch for a known browser: the pending challenge is resent only
                        // if it belongs to the same query id, mode, ref and browser; otherwise a
                        // new one replaces it. Init result 2 carries the challenge text.
                        QrSessionManager sessionManager = qrSessionManager;
                        QrChallenge pending = sessionManager.pendingChallenge;
                        String challengeText;
                        if (pending != null && queryId != null && queryId.equals(pending.id) && mode != null
                                && mode.equals(pending.mode) && pending.matches(ref, browserId)) {
                            challengeText = sessionManager.pendingChallenge.challenge;
                        } else {
                            challengeText = sessionManager.newChallenge();
                            sessionManager.pendingChallenge = new QrChallenge(challengeText, mode, queryId, ref,
                                    browserId);
                        }
                        messageSender.sendInitResult(2, ref, challengeText);
                        StringBuilder builder = new StringBuilder();
                        builder.append("app/xmpp/recv/qr_action_initiate ");
                        LogText.appendAll(builder, mode, " token verification failed, sending challenge ",
                                challengeText, ". bId: ");
                        builder.append(browserId);
                        builder.append(" local: ");
                        LogText.appendAll(builder, qrSession.prefs.token, " recv: ", token, " hasSecret: ");
                        LogText.appendBooleanAndLog(builder, qrSession.prefs.secret != null);
                    } else {
                        // Unknown browser with no valid token: init result 1.
                        Log.e(LogText.start("app/xmpp/recv/qr_action_initiate session=").append(qrSession.isActive())
                                .append(", unknown browser ").append(browserId).toString());
                        messageSender.sendInitResult(1, ref, null);
                    }
                }
                responder.sendAck(queryId, jid, null, "web");
                return true;
            }
            case 37: {
                // Code action: with an active session and an unhandled id, a non-null code is sent
                // with success, error and timeout callbacks, while a null code reports and sends
                // 400. The ack is sent in every case.
                CodeAction obj = (CodeAction) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                String code = obj.code;
                if (qrSession.isActive() && !messageSender.isHandled(queryId)) {
                    if (code != null) {
                        ActionRequest request = new ActionRequest(queryId, "set");
                        groupActionQueue.sendCodeAction(code, new ActionSuccessCallback(this, queryId, code),
                                new ActionErrorCallback(this, queryId), new ActionTimeoutCallback(this, queryId),
                                request);
                    } else {
                        qrSessionManager.reportResult(queryId, 400);
                        messageSender.sendStatus(queryId, 400);
                    }
                }
                responder.sendAck(queryId, jid, null, "web");
                qrSessionManager.refreshKeepAlive();
                qrSessionManager.refreshNotification();
                return true;
            }
            case 38: {
                ReceiptMessage obj = (ReceiptMessage) message.obj;
                handleReceipt(obj.jid, obj.id, obj.state, obj.key);
                return true;
            }
            case 39: {
                // Chat actions answer 200 or an error code through sendSuccess and sendError;
                // status starts at 400, so a branch that sets nothing answers 400. Without an
                // active session, or for an id already handled, nothing is sent. A non-null chat
                // that ChatKey.from rejects answers 400 before the switch.
                ChatActionMessage obj = (ChatActionMessage) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                ChatAction action = obj.action;
                ChatKey actionChat = action.chat;
                int actionType = action.type;
                if (qrSession.isActive() && !messageSender.isHandled(queryId)) {
                    ChatKey chat = ChatKey.from(actionChat);
                    int status = 400;
                    if (actionChat != null && chat == null) {
                        sendError(jid, queryId, 400);
                    } else {
                        switch (actionType) {
                            // Type 1 without keys changes the chat-wide state only when the
                            // client's last key matches the phone's last message, both null
                            // counting as a match, else 409; with keys and no lastKey it stars the
                            // messages that still exist, and none found leaves 400.
                            case 1: {
                                PaymentMessage.Key[] keys = action.keys;
                                if (keys == null) {
                                    PaymentMessage lastMessage = lastMessageStore.getLastMessage(chat);
                                    if (lastMessage == null && action.lastKey == null
                                            || lastMessage != null && lastMessage.key.equals(action.lastKey)) {
                                        chatActions.setChatState(chat, !action.value, false, false);
                                        status = 200;
                                        break;
                                    }
                                    status = 409;
                                    break;
                                }
                                if (action.lastKey == null) {
                                    int length = keys.length;
                                    ArrayList<PaymentMessage> list = new ArrayList<>(length);
                                    for (PaymentMessage.Key key : action.keys) {
                                        PaymentMessage stored = messageStore.getMessage(key);
                                        if (stored != null) {
                                            list.add(stored);
                                        }
                                    }
                                    if (list.size() > 0) {
                                        messageStore.starMessages(list, action.value, false);
                                        status = 200;
                                    }
                                }
                                break;
                            }
                            // Type 2 clears the chat under the same last-key check and then calls
                            // Conversation.onChatCleared for it.
                            case 2: {
                                PaymentMessage lastMessage = lastMessageStore.getLastMessage(chat);
                                if (lastMessage == null && action.lastKey == null
                                        || lastMessage != null && lastMessage.key.equals(action.lastKey)) {
                                    chatActions.clearChat(chat, false, false);
                                    Conversation.onChatCleared(chat);
                                    status = 200;
                                    break;
                                }
                                status = 409;
                                break;
                            }
                            case 3:
                            // Types 3 and 4 set archived (3) or unarchived (4), and archiving also
                            // unpins a pinned chat. The client's last key may match either the
                            // last message or the last visible message; matching neither answers
                            // 409.
                            case 4: {
                                PaymentMessage lastMessage = lastMessageStore.getLastMessage(chat);
                                if (lastMessage == null && action.lastKey == null
                                        || lastMessage != null && lastMessage.key.equals(action.lastKey)) {
                                    archiveStore.setArchived(chat, actionType == 3);
                                    if (actionType == 3 && chatSettings.getSettings(chat).pinned) {
                                        chatSettings.setPinned(chat, false, 0L);
                                    }
                                    status = 200;
                                    break;
                                }
                                PaymentMessage visibleMessage = lastMessageStore.getLastVisibleMessage(chat);
                                if (visibleMessage == null && action.lastKey == null
                                        || visibleMessage != null && visibleMessage.key.equals(action.lastKey)) {
                                    archiveStore.setArchived(chat, actionType == 3);
                                    if (actionType == 3 && chatSettings.getSettings(chat).pinned) {
                                        chatSettings.setPinned(chat, false, 0L);
                                    }
                                    status = 200;
                                    break;
                                }
                                status = 409;
                                break;
                            }
                            case 5:
                                // Type 5 sets the chat state to action.flag unless the chat is
                                // locked, which answers 409.
                                if (!chatSettings.isLocked(chat)) {
                                    chatActions.setChatState(chat, action.flag, false, false);
                                    status = 200;
                                    break;
                                }
                                status = 409;
                                break;
                            case 6: {
                                // Type 6 deletes the chat only when the client's mute expiration
                                // equals the phone's mute end rounded down to whole seconds.
                                // Example: a mute end of 1234567 must be sent as 1234000, while -1
                                // is compared unrounded.
                                long muteEnd = chatSettings.getSettings(chat).getMuteEnd();
                                if ((muteEnd != -1L ? muteEnd / 1000L * 1000L : muteEnd) == action.muteExpiration) {
                                    chatActions.deleteChat(chat, false);
                                    status = 200;
                                    break;
                                }
                                status = 409;
                                break;
                            }
                            case 7:
                                // Type 7 deletes the listed messages that still exist; a lastKey,
                                // no keys or no found messages leaves 400.
                                if (action.lastKey == null) {
                                    PaymentMessage.Key[] keys = action.keys;
                                    if (keys != null) {
                                        Collection<PaymentMessage> messages = messageStore.getMessages(Arrays.asList(keys));
                                        if (messages.size() > 0) {
                                            chatActions.deleteMessages(messages, false);
                                            status = 200;
                                        }
                                    }
                                }
                                break;
                            case 8:
                                // Type 8 with keys and no lastKey removes the listed messages
                                // through messageCleaner; with a lastKey or without keys it clears
                                // the whole chat. Either way 200 needs the cleaner to report
                                // success.
                                if (action.lastKey == null) {
                                    PaymentMessage.Key[] keys = action.keys;
                                    if (keys != null) {
                                        Collection<PaymentMessage> messages = messageStore.getMessages(Arrays.asList(keys));
                                        if (messages.size() != 0 && messageCleaner.deleteMessages(messages, false)) {
                                            status = 200;
                                        }
                                        break;
                                    }
                                }
                                if (!messageCleaner.clearAll(chat)) {
                                    break;
                                }
                                status = 200;
                                break;
                            case 9:
                                // Type 9 sets the unread mark to 1 and answers 200.
                                unreadMarkStore.setMark(chat, 1);
                                status = 200;
                                break;
                            case 11: {
                                // Type 11 pins with a cap of 3. At the cap, a chat already pinned
                                // at the same second answers 200 without change, at another second
                                // 409, and an unpinned chat 405. Below the cap the chat is pinned
                                // at the client's seconds times 1000, or at the current time when
                                // the timestamp is 0 or less; for example 1600 pins at 1,600,000
                                // ms.
                                Set<ChatKey> pinned = chatSettings.getPinnedChats();
                                if (pinned.size() >= 3) {
                                    if (pinned.contains(chat)) {
                                        if (chatSettings.getPinTime(chat) / 1000L == action.pinTimestamp) {
                                            status = 200;
                                            break;
                                        }
                                        status = 409;
                                        break;
                                    }
                                    status = 405;
                                    break;
                                }
                                long pinTimestamp = action.pinTimestamp;
                                chatSettings.pin(chat, pinTimestamp > 0L ? pinTimestamp * 1000L : clock.now());
                                status = 200;
                                break;
                            }
                            case 12: {
                                // Type 12 unpins when the pin second matches the client's; a chat
                                // with pin time 0 answers 200, any other mismatch 409.
                                long pinTime = chatSettings.getPinTime(chat) / 1000L;
                                if (pinTime == action.pinTimestamp) {
                                    chatSettings.setPinned(chat, false, 0L);
                                    status = 200;
                                    break;
                                }
                                if (pinTime == 0L) {
                                    status = 200;
                                    break;
                                }
                                status = 409;
                                break;
                            }
                            case 13: {
                                // Type 13 passes a number change on for user chats; other jids are
                                // logged and still answer 200.
                                UserJid userJid = UserJid.from(chat);
                                if (userJid != null) {
                                    userStatusStore.onNumberChanged(userJid);
                                    status = 200;
                                    break;
                                }
                                Log.e("app/xmpp/recv/number_change/not a user jid");
                                status = 200;
                                break;
                            }
                            default:
                                status = 501;
                                Log.e("app/xmpp/recv/qr_action_chat unknown type: " + actionType + " for " + chat);
                                break;
                        }
                        if (status == 200) {
                            sendSuccess(jid, queryId);
                        } else {
                            sendError(jid, queryId, status);
                        }
                    }
                }
                return true;
            }
            case 40: {
                StatusActionMessage obj = (StatusActionMessage) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                StatusAction action = obj.action;
                // The ack is sent in every case, even when the session is inactive or the id
                // already handled and no status is set.
                if (qrSession.isActive() && !messageSender.isHandled(queryId)) {
                    ActionRequest request = new ActionRequest(queryId, "set");
                    statusUpdater.setStatus(null, action.text, request, null, action.extra, false);
                }
                responder.sendAck(queryId, jid, null, "web");
                qrSessionManager.refreshKeepAlive();
                qrSessionManager.refreshNotification();
                return true;
            }
            case 41: {
                JidQueryMessage obj = (JidQueryMessage) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                JidKey target = obj.target;
                Assert.notNull(target);
                // Types 41, 42 and 43 are handed entirely to their tasks, with no ack or refresh
                // here.
                executor.execute(new JidActionTask(this, queryId, target, jid));
                return true;
            }
            case 42: {
                StringQueryMessage obj = (StringQueryMessage) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                String value = obj.value;
                executor.execute(new StringActionTask(this, value, queryId, jid));
                return true;
            }
            case 43: {
                IncomingStanza obj = (Type43Message) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                executor.execute(new Type43ActionTask(this, queryId, jid));
                return true;
            }
            case 44: {
                // Terminate: an active call is first ended in the native layer with type 3 when a
                // call id and jid exist, then every location subscription is cancelled, and the
                // terminate result is sent with the stanza's fields.
                TerminateMessage obj = (TerminateMessage) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                boolean flag = obj.flag;
                String reason = obj.reason;
                String ref = obj.ref;
                long timestamp = obj.timestamp;
                String extra = obj.extra;
                if (callStateChecker.hasActiveCall()) {
                    String currentCallId = Voip.getCurrentCallId();
                    if (currentCallId != null && jid != null) {
                        Log.w("app/xmpp/recv/web_terminate call with callId:" + currentCallId
                                + " still active, terminating");
                        handleNativeWebMessage(currentCallId, jid, 3, null);
                    }
                }
                LocationSubscriptions subscriptions = subscriptionManager;
                synchronized (subscriptions.lock) {
                    Set chats = subscriptions.chats;
                    // Iterates over a copy of the chat set, so unsubscribe can change the set
                    // without breaking the loop; the request is null when the terminate has no id.
                    for (Iterator iterator = new ArrayList<>(chats).iterator(); iterator.hasNext();) {
                        ChatKey chat = (ChatKey) iterator.next();
                        subscriptions.unsubscribe(chat, queryId == null ? null : new ActionRequest(queryId, "set"));
                    }
                }
                messageSender.sendTerminateResult(jid, queryId, flag, reason, ref, timestamp, extra);
                return true;
            }
            case 45: {
                // A new, different epoch id is stored and the id cache cleared; a null or
                // unchanged epoch leaves both as they are.
                String epochId = ((EpochMessage) message.obj).epochId;
                QrSessionManager manager = qrSessionManager;
                String currentEpoch = manager.session.prefs.epochId;
                if (epochId != null && !epochId.equals(currentEpoch)) {
                    manager.session.prefs.epochId = epochId;
                    manager.idCache.clear();
                }
                return true;
            }
            case 89: {
                // Ping: the response says whether the ping's ref equals the stored ref and is sent
                // only while the connection is up; the ack is sent either way. Only keep-alive is
                // refreshed, not the notification.
                QrPing obj = (QrPing) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                String ref = obj.ref;
                Log.i("app/xmpp/recv/qr_ping " + queryId + " " + ref);
                WebResponseSender sender = messageSender;
                boolean sameRef = ref != null && ref.equals(qrSession.prefs.ref);
                if (sender.connection.connected()) {
                    // Message.obtain sets what to 0, arg1 to 94, arg2 to 0 and the PingResponse as
                    // obj.
                    sender.outbox.send(Message.obtain(null, 0, 94, 0, new PingResponse(queryId, ref, sameRef)));
                }
                responder.sendAck(queryId, jid, null, "web");
                qrSessionManager.refreshKeepAlive();
                return true;
            }
            case 118: {
                // The target may be null, but a non-null target must convert to a ChatKey. Special
                // chats answer 400; otherwise the chat is marked or unmarked only for an active
                // session and unhandled id, yet success is sent in every case.
                ChatFlagMessage obj = (ChatFlagMessage) message.obj;
                JidKey target = obj.target;
                ChatKey chat = ChatKey.from(target);
                Assert.checkArgument(target == null || chat != null,
                        LogText.start("invalid jid: ").append(target != null ? target.getRawString() : null)
                                .toString());
                JidKey jid = obj.jid;
                String queryId = obj.id;
                boolean enable = obj.enable;
                if (FileUtils.isSpecialChat(chat)) {
                    sendError(jid, queryId, 400);
                } else {
                    if (qrSession.isActive() && !messageSender.isHandled(queryId)) {
                        if (enable) {
                            chatSettings.markChat(chat);
                        } else {
                            chatSettings.unmarkChat(chat);
                        }
                    }
                    sendSuccess(jid, queryId);
                }
                return true;
            }
            case 119: {
                // Status privacy: blacklist maps to 2, whitelist to 1 and contacts to 0; any other
                // type is logged and nothing is changed. StatusPrivacyTask applies the setting on
                // executor, and the ack is sent regardless.
                StatusPrivacyMessage obj = (StatusPrivacyMessage) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                ArrayList<UserJid> users = obj.users;
                String privacyType = obj.privacyType;
                if (qrSession.isActive() && !messageSender.isHandled(queryId)) {
                    int privacy;
                    if ("blacklist".equals(privacyType)) {
                        privacy = 2;
                    } else if ("whitelist".equals(privacyType)) {
                        privacy = 1;
                    } else if ("contacts".equals(privacyType)) {
                        privacy = 0;
                    } else {
                        LogText.logWarning("app/xmpp/recv/web_action_set_status_privacy invalid type=", privacyType);
                        privacy = -1;
                    }
                    if (privacy != -1) {
                        executor.execute(new StatusPrivacyTask(this, privacy, users, queryId));
                    }
                }
                responder.sendAck(queryId, jid, null, "web");
                qrSessionManager.refreshKeepAlive();
                qrSessionManager.refreshNotification();
                return true;
            }
            case 146: {
                // Stops sharing this phone's location in the chat, passing the query id, and
                // answers success; a target that does not convert fails the assertion.
                LiveLocationStopMessage obj = (LiveLocationStopMessage) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                JidKey target = obj.target;
                LiveLocationManager manager = this.liveLocationManager;
                ChatKey chat = ChatKey.from(target);
                Assert.notNull(chat);
                manager.stopSharing(queryId, chat);
                sendSuccess(jid, queryId);
                return true;
            }
            case 147: {
                // Unsubscribes from one chat's live locations with the id as request and sends
                // only the ack here.
                LocationUnsubscribeMessage obj = (LocationUnsubscribeMessage) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                JidKey target = obj.target;
                LocationSubscriptions subscriptions = subscriptionManager;
                ChatKey chat = ChatKey.from(target);
                Assert.notNull(chat);
                subscriptions.unsubscribe(chat, new ActionRequest(queryId, "set"));
                responder.sendAck(queryId, jid, null, "web");
                return true;
            }
            case 162: {
                // Call relay: offers need web calling enabled, video offers also need video
                // calling, and the peer must be a user jid; rekeys need the rekey flag. Any failed
                // check answers 501. The native work runs on executor, and a tag other than offer
                // or enc_rekey fails checkState.
                VoipRelayRequest obj = (VoipRelayRequest) message.obj;
                String tag = obj.node.getTag();
                if (tag.equals("offer")) {
                    String queryId = obj.id;
                    JidKey replyJid = obj.replyJid;
                    if (!FeatureFlags.isWebCallingEnabled()) {
                        messageSender.sendStatus(queryId, 501);
                    } else {
                        UserJid peer = UserJid.from(obj.peer);
                        String callId = obj.callId;
                        VoipStanzaChildNode node = obj.node;
                        boolean video = obj.video;
                        if (peer != null && (!video || FeatureFlags.isWebVideoCallEnabled())) {
                            executor.execute(() -> relayCallOffer(this, callId, peer, node, replyJid, queryId,
                                    video, obj));
                        } else {
                            messageSender.sendStatus(queryId, 501);
                        }
                    }
                } else if (tag.equals("enc_rekey")) {
                    String queryId = obj.id;
                    JidKey replyJid = obj.replyJid;
                    if (!FeatureFlags.isWebRekeyEnabled()) {
                        messageSender.sendStatus(queryId, 501);
                    } else {
                        JidKey peer = obj.peer;
                        String callId = obj.callId;
                        VoipStanzaChildNode node = obj.node;
                        executor.execute(() -> relayCallRekey(this, callId, peer, node, replyJid, queryId, obj));
                    }
                } else {
                    Assert.checkState(false, "stanza type not supported!");
                }
                return true;
            }
            case 171: {
                Action171Message obj = (Action171Message) message.obj;
                JidKey jid = obj.jid;
                String queryId = obj.id;
                app.web.protocol.query.Type171Action action = obj.action;
                // When both calling flags are off, the action is answered with success without
                // being run; otherwise Action171Task handles it on executor.
                if (!FeatureFlags.isWebCallingEnabled() && !FeatureFlags.isWebGroupCallingEnabled()) {
                    sendSuccess(jid, queryId);
                } else {
                    executor.execute(new Action171Task(this, action, jid, queryId));
                }
                return true;
            }
            // Claimed as handled with no action.
            case 173:
                return true;
            default:
                return false;
        }
    }

    /**
     * Keep this list and the switch in handleMessage in step: the 26 codes here are exactly the
     * cases that return true.
     */
    @Override
    public int[] getMessageTypes() {
        return new int[]{28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 89, 118, 119, 146, 147,
                162, 171, 173};
    }

    /**
     * Callback for the set-description request with a 20,000 ms timeout from TimeoutCallback.
     * Success and error both cancel the timer, report the result for requestId, send the status
     * and clear the group's pending flag in groupActionTracker; an error also posts
     * GroupDescriptionErrorTask with the code to the dispatcher's handler.
     */
    static class SetGroupDescriptionCallback extends TimeoutCallback implements ResultCallback {
        public final MainThreadDispatcher dispatcher;
        public final QrSessionManager qrSessionManager;
        public final GroupActionSender groupManager;
        public final WebResponseSender messageSender;
        public final LocaleResources localeResources;
        public final GroupActionTracker groupActionTracker;
        public final GroupJid groupJid;
        public final String requestId;

        public SetGroupDescriptionCallback(MainThreadDispatcher dispatcher, QrSessionManager qrSessionManager,
                GroupActionSender groupManager, WebResponseSender messageSender, LocaleResources localeResources,
                GroupActionTracker groupActionTracker, GroupJid groupJid, String requestId) {
            super(20000L);
            this.dispatcher = dispatcher;
            this.qrSessionManager = qrSessionManager;
            this.groupManager = groupManager;
            this.messageSender = messageSender;
            this.localeResources = localeResources;
            this.groupActionTracker = groupActionTracker;
            this.groupJid = groupJid;
            this.requestId = requestId;
        }

        @Override
        public boolean isTimedOut() {
            return timedOut;
        }

        @Override
        public void onTimeout() {
            // A timeout after the request finished does nothing; otherwise it is marked timed out
            // and reported as error 0, which cancels the timer and sends status 0.
            if (finished) {
                return;
            }
            timedOut = true;
            Log.w("web/web-action/setgroupdescription/timeout");
            onError(0);
        }

        @Override
        public void onError(int code) {
            timer.cancel();
            dispatcher.handler.post(new GroupDescriptionErrorTask(this, code));
            qrSessionManager.reportResult(requestId, code);
            messageSender.sendStatus(requestId, code);
            groupActionTracker.setPending(groupJid, false);
        }

        @Override
        public void onSuccess() {
            timer.cancel();
            qrSessionManager.reportResult(requestId, 200);
            messageSender.sendStatus(requestId, 200);
            groupActionTracker.setPending(groupJid, false);
        }
    }
}

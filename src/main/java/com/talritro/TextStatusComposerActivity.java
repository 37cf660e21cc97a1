/*
 * Lets the user write a text status on a coloured background in a chosen font, with an emoji
 * popup, a media panel and an optional link preview, and then sends it. Text typed into the entry
 * passes through a length filter and a text watcher, while the colour and font picker buttons step
 * the backgroundColor and fontStyle fields through TextStatusStyles' arrays and apply the result
 * at once. onLinkPreviewLoaded keeps linkPreviewInfo in step with previewUrl, and sendStatus reads
 * the entry, both style fields and that preview to build, store and send one message before the
 * activity finishes. The background colour is carried across recreation through the saved-state
 * bundle under "background_color".
 */
package com.talritro;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talritro.emoji.search.EmojiSearchContainer;
import com.talritro.gif_search.GifSearchContainer;
import com.whatsapp.util.Log;

import app.util.Helpers;

import app.web.AppSettings;
import app.web.BaseActivity;
import app.web.CommitContentListener;
import app.web.ContentCommitState;
import app.web.EditorActionListener;
import app.web.EmojiPopupDismissListener;
import app.web.FeatureFlags;
import app.web.LayoutUtils;
import app.web.LinkPreviewCancelListener;
import app.web.LinkPreviewThumbClickListener;
import app.web.MediaPanelActionListener;
import app.web.MediaPanelStateListener;
import app.web.RtlAwareDrawable;
import app.web.ScreenInfo;
import app.web.SendClickListener;
import app.web.StatusSender;
import app.web.TextStatusEmojiListener;
import app.web.TextStatusLengthFilter;
import app.web.TextStatusTextWatcher;
import app.web.WebPageInfo;
import app.web.common.EmojiText;
import app.web.common.FontResources;
import app.web.common.JidResolver;
import app.web.ContactManager;
import app.web.core.StatusRecipients;
import app.web.data.AppClock;
import app.web.data.NetworkUtils;
import app.web.data.PrivacySettings;
import app.web.data.StaticResources;
import app.web.jid.SpecialJids;
import app.web.link.LinkInfoFetcher;
import app.web.message.model.TextMessage;
import app.web.store.ContactStore;
import app.web.picker.EmojiLoader;
import app.web.picker.EmojiPopup;
import app.web.picker.EmojiRegistry;
import app.web.picker.MediaPanel;
import app.web.picker.MentionsHelper;
import app.web.picker.MessageQueue;
import app.web.picker.StatusUploader;
import app.web.preview.LinkPreviewBinder;
import app.web.status.text.style.TextStatusStyles;
import app.web.ui.compose.ComposerUtils;
import app.web.user.UserResolver;
import app.web.util.Assert;
import app.web.util.LinkFinder;
import app.web.util.SerialTaskQueue;
import app.web.util.TaskQueue;

public class TextStatusComposerActivity extends BaseActivity implements FirstStatusConfirmationDialogFragment.Listener {

    /**
     * Display names for the fonts, looked up by the position of fontStyle within
     * TextStatusStyles.FONT_STYLES, so the order must match that array; a longer FONT_STYLES would
     * index past these five entries.
     */
    public static final int[] FONT_NAMES = new int[]{
            R.string.font_name_sans_serif,
            R.string.font_name_serif,
            R.string.font_name_bryndan_write,
            R.string.font_name_norican,
            R.string.font_name_oswald,
    };

    /**
     * The window is not painted with this default: a fresh onCreate steps once past it before the
     * first paint, so the colour first seen is the entry after it.
     */
    public int backgroundColor = TextStatusStyles.getDefaultColor();
    public int fontStyle = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Runnable hideRunnable;

    /**
     * Moves one step forward through BACKGROUND_COLORS with wraparound and repaints the window.
     * With n colours, the entry at index n-1 gives (n-1+1) % n = 0, so the cycle restarts at the
     * first colour.
     */
    public final void cycleBackgroundColor() {
        int index = TextStatusStyles.indexOf(TextStatusStyles.BACKGROUND_COLORS, backgroundColor);
        backgroundColor = TextStatusStyles.BACKGROUND_COLORS[(index + 1) % TextStatusStyles.BACKGROUND_COLORS.length];
        getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
    }

    /**
     * Reused buffer for getLocationOnScreen in dispatchTouchEvent; only element 1, the top edge on
     * screen, is read there.
     */
    public final int[] screenLocation = new int[2];
    /**
     * Set by an ACTION_DOWN inside the controls band while the media panel is open, and cleared by
     * the ACTION_UP that then closes the panel.
     */
    public boolean touchStarted;

    /**
     * Shared instances, fetched once when the activity object is built; most are handed to the
     * EmojiPopup constructor in onCreate.
     */
    public final ContactStore contactStore = ContactStore.getInstance();
    public final TaskQueue taskQueue = SerialTaskQueue.get();
    public final ContactManager contactManager = ContactManager.getInstance();
    public final JidResolver jidResolver = JidResolver.getInstance();
    public final AppSettings settings = AppSettings.getInstance();
    public final MentionsHelper mentionsHelper = MentionsHelper.getInstance();
    public final FeatureFlags featureFlags = FeatureFlags.getInstance();
    public final EmojiLoader emojiLoader = EmojiLoader.getInstance();
    public final PrivacySettings privacySettings = PrivacySettings.getInstance();
    public final StatusSender statusSender = StatusSender.getInstance();
    public final EmojiRegistry emojiRegistry = EmojiRegistry.instance;
    public final FontResources fontResources = FontResources.getInstance();
    public final LinkInfoFetcher linkInfoFetcher = LinkInfoFetcher.getInstance();
    public final StatusRecipients statusRecipients = StatusRecipients.getInstance();
    public final NetworkUtils networkUtils = NetworkUtils.getInstance();
    public final AppClock clock = AppClock.instance;
    public final UserResolver userResolver = UserResolver.getInstance();
    public final StatusUploader statusUploader = StatusUploader.getInstance();
    public final StaticResources staticResources = StaticResources.getInstance();

    /**
     * Assigned in onCreate, so every handler that touches it relies on onCreate having run first.
     */
    public MentionableEntry entry;
    public MediaPanel mediaPanel;
    /**
     * The preview sent with the status. It is set only when a loaded preview matches previewUrl
     * and has content, and null means the status goes out without one.
     */
    public WebPageInfo linkPreviewInfo;
    /**
     * URL of the wanted preview; onLinkPreviewLoaded ignores any result whose url differs from it.
     */
    public String previewUrl;
    /**
     * Inflated on the first usable preview and reused for later ones, so it is added to the
     * container only once.
     */
    public View linkPreviewView;
    public TextEmojiLabel privacyText;
    public View controlsView;
    public final MessageQueue messageQueue = MessageQueue.getInstance();
    public ViewGroup webPagePreviewContainer;
    public int composerState;

    public ImageButton sendButton;
    public TextView fontPickerButton;

    public EmojiPopup emojiPopup;
    public ImageButton emojiPickerButton;
    public String draftText;

    public final EmojiPicker.Listener emojiPickerListener = new TextStatusEmojiListener(this);

    /**
     * Steps forward one colour, then looks up its name by its position in BACKGROUND_COLORS;
     * COLOR_NAMES must therefore follow the same order. The name is then passed to
     * ComposerUtils.announce.
     */
    public static void onColorPickerClick(TextStatusComposerActivity activity, View view) {
        activity.cycleBackgroundColor();
        String colorName = activity.locale.getString(COLOR_NAMES[TextStatusStyles.indexOf(TextStatusStyles.BACKGROUND_COLORS, activity.backgroundColor)]);
        ComposerUtils.announce(activity, activity.statusRecipients, colorName);
    }

    /**
     * Steps back one colour. An index of zero or below is replaced by the array length, so index 0
     * becomes length, and length - 1 selects the last colour. Returning true marks the long click
     * as consumed, so the plain click handler does not also run.
     */
    public static boolean onColorPickerLongClick(TextStatusComposerActivity activity, View view) {
        int index = TextStatusStyles.indexOf(TextStatusStyles.BACKGROUND_COLORS, activity.backgroundColor);
        if (index <= 0) {
            index = TextStatusStyles.BACKGROUND_COLORS.length;
        }
        activity.backgroundColor = TextStatusStyles.BACKGROUND_COLORS[(index - 1)];
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(activity.backgroundColor));
        String colorName = activity.locale.getString(COLOR_NAMES[TextStatusStyles.indexOf(TextStatusStyles.BACKGROUND_COLORS, activity.backgroundColor)]);
        ComposerUtils.announce(activity, activity.statusRecipients, colorName);
        return true;
    }

    public static void showCharacterLimitExceeded(TextStatusComposerActivity activity) {
        // The limit is used both to pick the plural form and as the number shown in the message.
        activity.showMessage(activity.locale.getPlural(R.plurals.status_update_exceeds_character_limit, TextStatusLengthFilter.MAX_LENGTH,
                new Object[]{TextStatusLengthFilter.MAX_LENGTH}));
    }

    /**
     * Steps forward through FONT_STYLES with wraparound. The typeface goes to the picker button as
     * well as the entry, so the button itself shows the font that is now in use.
     */
    public static void onFontPickerClick(TextStatusComposerActivity activity, View view) {
        int index = TextStatusStyles.indexOf(TextStatusStyles.FONT_STYLES, activity.fontStyle);
        activity.fontStyle = TextStatusStyles.FONT_STYLES[(index + 1) % TextStatusStyles.FONT_STYLES.length];
        Typeface typeface = TextStatusStyles.getTypeface(activity, activity.fontStyle);
        activity.fontPickerButton.setTypeface(typeface);
        activity.entry.setTypeface(typeface);
        String fontName = activity.locale.getString(FONT_NAMES[TextStatusStyles.indexOf(TextStatusStyles.FONT_STYLES, activity.fontStyle)]);
        ComposerUtils.announce(activity, activity.statusRecipients, fontName);
    }

    /**
     * Steps back through FONT_STYLES, with index 0 or below wrapping to the last style as in the
     * colour long click, and consumes the long click.
     */
    public static boolean onFontPickerLongClick(TextStatusComposerActivity activity, View view) {
        int index = TextStatusStyles.indexOf(TextStatusStyles.FONT_STYLES, activity.fontStyle);
        if (index <= 0) {
            index = TextStatusStyles.FONT_STYLES.length;
        }
        activity.fontStyle = TextStatusStyles.FONT_STYLES[(index - 1)];
        Typeface typeface = TextStatusStyles.getTypeface(activity, activity.fontStyle);
        activity.fontPickerButton.setTypeface(typeface);
        activity.entry.setTypeface(typeface);
        String fontName = activity.locale.getString(FONT_NAMES[TextStatusStyles.indexOf(TextStatusStyles.FONT_STYLES, activity.fontStyle)]);
        ComposerUtils.announce(activity, activity.statusRecipients, fontName);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent status bar flag is set on the window before super.onCreate and
        // setContentView run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_status_composer);
        // A fresh start advances from the default colour. On restore the saved colour is applied
        // as it is, without stepping, so recreating the activity keeps the same background.
        if (savedInstanceState == null) {
            cycleBackgroundColor();
        } else {
            backgroundColor = savedInstanceState.getInt("background_color");
            getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }

        View sendButtonView = findViewById(R.id.send);
        // Fails early if the layout has no send view, before the cast and listener setup below.
        Assert.notNull(sendButtonView);
        sendButton = (ImageButton) sendButtonView;
        // The send button starts in its inactive look until the shared text below, or later
        // typing, changes it.
        ComposerUtils.setSendButtonState(sendButton, false, false);
        sendButton.setImageDrawable(new RtlAwareDrawable(c.f.b.a.c(this, R.drawable.input_send)));
        sendButton.setOnClickListener(new SendClickListener(this));

        View colorPicker = findViewById(R.id.color_picker_btn);
        colorPicker.setOnClickListener(v -> onColorPickerClick(this, v));
        colorPicker.setOnLongClickListener(v -> onColorPickerLongClick(this, v));

        {
            fontPickerButton = findViewById(R.id.font_picker_btn);
            fontPickerButton.setOnClickListener(v -> onFontPickerClick(this, v));
            fontPickerButton.setOnLongClickListener(v -> onFontPickerLongClick(this, v));
        }

        privacyText = findViewById(R.id.privacy_text);
        privacyText.setText(ComposerUtils.getPrivacyText(privacySettings, locale));

        webPagePreviewContainer = findViewById(R.id.web_page_preview_container);

        entry = findViewById(R.id.entry);
        Assert.notNull(entry);
        TextStatusTextWatcher watcher = new TextStatusTextWatcher(this);
        entry.addTextChangedListener(watcher);
        // Replaces any filters set in the layout with just the length filter.
        entry.setFilters(new InputFilter[]{new TextStatusLengthFilter(this)});

        // Text shared in through EXTRA_TEXT prefills the entry. Whitespace-only text counts as
        // absent, and when LinkFinder finds a link the text gets a trailing space joined on.
        String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (text != null && TextUtils.getTrimmedLength(text) != 0) {
            ComposerUtils.setSendButtonState(sendButton, true, true);
            String link = LinkFinder.find(text);
            entry.setText(!TextUtils.isEmpty(link) ? Helpers.concatStrings(text, " ") : text);
        } else {
            // Both the enabled flag and the visual state are cleared, so the button is off and
            // looks off.
            sendButton.setEnabled(false);
            ComposerUtils.setSendButtonState(sendButton, false, false);
        }
        entry.requestFocus();

        EditorActionListener editorListener = new EditorActionListener(this);
        entry.setOnEditorActionListener(editorListener);

        // The commit state object is created here and held by the commit listener for the life of
        // the entry.
        ContentCommitState commitState = new ContentCommitState();
        entry.setOnCommitContentListener(new CommitContentListener(this, commitState));

        controlsView = findViewById(R.id.controls);
        View emojiPicker = findViewById(R.id.emoji_picker_btn);
        Assert.notNull(emojiPicker);
        emojiPickerButton = (ImageButton) emojiPicker;
        // The popup is anchored to the main EmojiPopupLayout, the emoji button and the entry, and
        // it takes the shared services; the last three arguments are passed as null.
        emojiPopup = new EmojiPopup(this,

                contactStore,
                appServices,
                taskQueue,
                messageQueue,
                mentionsHelper,
                contactManager,
                jidResolver,
                featureFlags,
                emojiLoader,

                mediaServices,
                emojiRegistry,
                fontResources,
                linkInfoFetcher,
                statusRecipients,

                locale,
                networkUtils,
                clock,
                statusUploader,

                staticResources,
                systemServices,

                userResolver,

                (EmojiPopupLayout) findViewById(R.id.main),
                emojiPickerButton,
                entry,

                null,
                null,
                null
        );
        // Picked emoji go to emojiPickerListener, and dismissal is reported to
        // EmojiPopupDismissListener.
        emojiPopup.setEmojiListener(emojiPickerListener);
        emojiPopup.setOnDismissListener(new EmojiPopupDismissListener(this));
        // The media panel wraps the GIF and emoji search containers around the same popup. Its
        // state and action listeners are attached after it is built.
        mediaPanel = new MediaPanel(
                (GifSearchContainer) findViewById(R.id.gif_search_container),
                (EmojiSearchContainer) findViewById(R.id.emoji_search_container),
                emojiPopup,
                this, jidResolver
        );
        mediaPanel.stateListener = new MediaPanelStateListener(this);
        mediaPanel.actionListener = new MediaPanelActionListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before onCreate built the popup.
        if (emojiPopup != null) {
            emojiPopup.destroy();
        }
    }

    /**
     * Trims the entry and rejects text that ComposerUtils.isValidText refuses. If the first status
     * has not been confirmed yet, it shows the confirmation dialog and stops there; that dialog's
     * onFirstStatusConfirmed calls this method again. Otherwise it disables the send button, so a
     * second tap cannot queue another send, and builds the message.
     */
    public final void sendStatus() {
        String str = entry.getText().toString().trim();
        if (!ComposerUtils.isValidText(this, statusRecipients, str)) {
            globalUi.showToast(R.string.cannot_send_empty_text_message, Toast.LENGTH_LONG);
            return;
        }
        if (!privacySettings.isFirstStatusConfirmed()) {
            showDialogFragment(new FirstStatusConfirmationDialogFragment());
            return;
        }
        sendButton.setEnabled(false);
        ComposerUtils.setSendButtonState(sendButton, true, false);
        StatusSender statusSender = this.statusSender;
        // Colour, font and preview are copied into locals before the message is built, and those
        // copies are what gets sent.
        int color = backgroundColor;
        int currentFontStyle = fontStyle;
        WebPageInfo linkPreviewInfo = this.linkPreviewInfo;
        // Addressed to SpecialJids.STATUS. The body is emoji-normalised and then formatted by
        // TextStatusStyles, and it is stamped with the sender's time source.
        TextMessage text = statusSender.messageFactory.createTextMessage(
                SpecialJids.STATUS,
                TextStatusStyles.format(EmojiText.normalize(str)),
                statusSender.timeSource.now(),
                linkPreviewInfo,
                null,
                null
        );
        statusSender.prepareMessage(text);
        TextData textData = new TextData();
        textData.backgroundColor = (color);
        // As an ARGB int, -1 is 0xFFFFFFFF, opaque white text on the chosen background.
        textData.textColor = (-1);
        textData.fontStyle = (currentFontStyle);
        // The style is attached before the message reaches messageStore.insert and
        // messageSender.send.
        text.setTextData(textData);
        statusSender.messageStore.insert(text);
        statusSender.messageSender.send(text, 0L, 1);
        globalUi.showToast(R.string.sending_status, Toast.LENGTH_SHORT);
        // The activity closes right after the send call, without waiting for it to finish.
        finish();
    }

    @Override
    public void onFirstStatusConfirmed() {
        sendStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 with RESULT_OK closes the composer; other results leave it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // A printable key pressed while the visible entry lacks focus moves focus to the entry and
        // dispatches the same event again, so the character lands in the text. Returning true
        // stops the first delivery.
        if (keyEvent.isPrintingKey() && entry.isShown() && !entry.hasFocus()) {
            entry.requestFocus();
            dispatchKeyEvent(keyEvent);
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // When the emoji popup is open, menu and back only dismiss it.
        if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
            // super.onKeyUp is skipped for this key, so the default back or menu handling does not
            // also run.
            return false;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    public final void hideLinkPreview() {
        // Does nothing when the container is already hidden, so repeated calls are harmless.
        if (webPagePreviewContainer.getVisibility() == View.VISIBLE) {
            webPagePreviewContainer.setVisibility(View.GONE);
            // Relative to its own size on every axis, the container slides down by twice its own
            // height over 160 ms. Visibility is already GONE, so the animation plays only as an
            // exit effect.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f);
            translateAnimation.setDuration(160);
            webPagePreviewContainer.startAnimation(translateAnimation);
        }
    }

    public void onLinkPreviewLoaded(WebPageInfo info) {
        // A null result drops any stored preview and hides the container.
        if (info == null) {
            linkPreviewInfo = null;
            hideLinkPreview();
            return;
        }
        // A result for a URL other than previewUrl is ignored outright, and the current preview
        // stays as it is.
        if (TextUtils.equals(previewUrl, info.url)) {
            if (info.hasPreview()) {
                linkPreviewInfo = info;
                Log.i("textstatus/showlinkpreview");
                if (linkPreviewView == null) {
                    View view = LayoutUtils.inflate(locale, getLayoutInflater(), R.layout.web_page_preview, null, false);
                    com.talritro.yo.Conversation.pageDescColor(view);
                    linkPreviewView = view;
                    webPagePreviewContainer.addView(linkPreviewView);
                    // Pixels come from 24 times the screen density, for example 24 × 3.0 = 72 at
                    // density 3.
                    LayoutUtils.setPadding(locale, linkPreviewView.findViewById(R.id.title), 0, (int) (ScreenInfo.current.density * 24.0f));
                    linkPreviewView.findViewById(R.id.progress).setVisibility(View.GONE);
                    View cancelBtn = linkPreviewView.findViewById(R.id.cancel);
                    cancelBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setOnClickListener(new LinkPreviewCancelListener(this));
                    View thumbView = linkPreviewView.findViewById(R.id.thumb);
                    thumbView.setOnClickListener(new LinkPreviewThumbClickListener(this, thumbView));
                }
                // Slides in only when not already shown: from twice its own height below to its
                // resting place over 160 ms, slowing at the end.
                if (webPagePreviewContainer.getVisibility() != View.VISIBLE) {
                    webPagePreviewContainer.setVisibility(View.VISIBLE);
                    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    translateAnimation.setDuration(160);
                    translateAnimation.setInterpolator(new DecelerateInterpolator());
                    webPagePreviewContainer.startAnimation(translateAnimation);
                }
                // A non-empty invite code parsed from the preview URL marks this as an invite-link
                // preview for the binder.
                boolean inviteLinkPreview = !TextUtils.isEmpty(AcceptInviteLinkActivity.getInviteCode(Uri.parse(linkPreviewInfo.url)));
                // The canonical URL is shown when present and the plain URL otherwise; a missing
                // previewMeta passes -1 as the type.
                LinkPreviewBinder.bind(linkPreviewView, info.title, info.description, TextUtils.isEmpty(info.canonicalUrl) ? info.url : info.canonicalUrl, info.thumbnail, inviteLinkPreview, false, null, info.previewMeta == null ? -1 : info.previewMeta.type, locale, false);
                return;
            }
            // Same URL but nothing to show: the stored preview is dropped and the container
            // hidden.
            linkPreviewInfo = null;
            hideLinkPreview();
        }
    }

    // Counts the characters in the range, each line break weighing 49 extra.
    public static int getCursorOffset(CharSequence charSequence, int start, int end) {
        // Throws IndexOutOfBoundsException when start is negative, end passes the length, or start
        // is after end. If EmojiText.countCharacters gives c, the result is c + 49 × line breaks;
        // for example c = 10 with two breaks gives 10 + 98 = 108.
        int lengthMinusNewlines = EmojiText.countCharacters(charSequence, start, end);
        int newlines = 0;
        int length = charSequence.length();
        if (start < 0 || end > length || start > end) {
            throw new IndexOutOfBoundsException();
        }
        // Counts '\n' characters from start to end - 1 only; start is the parameter itself,
        // advanced in place.
        while (start < end) {
            if (charSequence.charAt(start) == '\n') {
                newlines++;
            }
            start++;
        }
        return (newlines * 49) + lengthMinusNewlines;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Per WindowManager.LayoutParams, 2|1 is 3, SOFT_INPUT_STATE_ALWAYS_HIDDEN, and 4|1 is 5,
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE. So the keyboard stays down while the emoji popup is
        // showing, and otherwise it is requested and shown at once.
        getWindow().setSoftInputMode((emojiPopup.isShowing() ? 2 : 4) | 1);
        if (!emojiPopup.isShowing()) {
            entry.showKeyboard(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The media panel handles back first; only when it returns false does the activity's
        // default back run.
        if (mediaPanel.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // While the media panel is open, a tap inside the vertical band of the controls view
        // closes it. Only the raw Y is compared, so any X position within that band counts.
        if (mediaPanel.isOpen()) {
            controlsView.getLocationOnScreen(screenLocation);
            // The band runs from the view's top on screen up to, but not including, top plus
            // height.
            if (motionEvent.getRawY() >= screenLocation[1] && motionEvent.getRawY() < screenLocation[1] + controlsView.getHeight()) {
                // The down event is only recorded and still reaches super, so views under it see
                // it too.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStarted = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && touchStarted) {
                    // The closing up event returns false without calling super, so no view below
                    // receives it.
                    mediaPanel.close(true);
                    touchStarted = false;
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Written under the key that onCreate reads back when restoring.
        bundle.putInt("background_color", backgroundColor);
    }

    /**
     * Twenty-one colour names, looked up by the colour's position in
     * TextStatusStyles.BACKGROUND_COLORS. The order must match that array, or the announced name
     * will be for a different colour.
     */
    public static final int[] COLOR_NAMES = new int[]{
            R.string.color_name_medium_red_violet,
            R.string.color_name_wasabi,
            R.string.color_name_sundance,
            R.string.color_name_scarlett,
            R.string.color_name_brandy_rose,
            R.string.color_name_bright_sun,
            R.string.color_name_earls_green,
            R.string.color_name_prelude,
            R.string.color_name_ce_soir,
            R.string.color_name_mona_lisa,
            R.string.color_name_emerald,
            R.string.color_name_bittersweet,
            R.string.color_name_summer_sky,
            R.string.color_name_maya_blue,
            R.string.color_name_scorpion,
            R.string.color_name_bali_hai,
            R.string.color_name_maya_blue_1,
            R.string.color_name_vivid_violet,
            R.string.color_name_monte_carlo,
            R.string.color_name_elephant,
            R.string.color_name_polo_blue,
    };
}

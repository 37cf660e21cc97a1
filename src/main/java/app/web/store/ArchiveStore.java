/*
 * Sets a chat's archived flag in the shared ConversationStore.
 */
package app.web.store;

import app.web.jid.ChatKey;

public class ArchiveStore {
    private static final ArchiveStore instance = new ArchiveStore();

    public final ConversationStore conversations = ConversationStore.getInstance();

    public static ArchiveStore getInstance() {
        return instance;
    }

    public void setArchived(ChatKey chat, boolean archived) {
        // getChat creates the chat's record if it has none, so a chat never seen before can still
        // be archived.
        ConversationStore.Chat c = conversations.getChat(chat);
        c.archived = archived;
        // Bumping the tag shows the change to readers of getModifyTag.
        c.modifyTag++;
    }
}

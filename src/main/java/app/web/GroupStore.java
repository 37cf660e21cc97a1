/*
 * Shared store of groups keyed by jid, plus groups still being created and participant lists
 * waiting for them. getGroup is the only method that creates a group, and it adds a contact entry
 * for the jid first, so each group it makes also exists in the contact store. The participant
 * readers return copies and never create entries.
 */
package app.web;

import app.web.jid.GroupJid;
import app.web.jid.GroupJidType;
import app.web.jid.PhoneJid;
import app.web.jid.UserJid;
import app.web.store.Contact;
import app.web.store.ContactStore;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Groups with their participants and settings, and groups being made. A group kept here is known to
 * the contact store.
 */
public class GroupStore {
    private static final GroupStore instance = new GroupStore();

    public final SecureRandom idSource = new SecureRandom();
    public final Set<GroupJid> pendingGroups = ConcurrentHashMap.newKeySet();
    public final Map<String, Set<UserJid>> pendingParticipants = new ConcurrentHashMap<>();
    public final Map<GroupJid, Group> groups = new ConcurrentHashMap<>();

    public static GroupStore getInstance() {
        return instance;
    }

    public Group getGroup(GroupJid jid) {
        // The contact entry is added before the group, and only when it is missing.
        ContactStore.getInstance().contacts.computeIfAbsent(jid, key -> new Contact(key, null));
        return groups.computeIfAbsent(jid, Group::new);
    }

    public void setPendingParticipants(GroupJidType group, Iterable participants) {
        // LinkedHashSet keeps the given order and drops repeated users. Every element must be a
        // UserJid, or the cast throws ClassCastException.
        Set<UserJid> set = new LinkedHashSet<>();
        for (Object user : participants) {
            set.add((UserJid) user);
        }
        // This map is keyed by the group's raw string, unlike groups, which is keyed by jid. A
        // later call for the same group replaces the earlier set.
        pendingParticipants.put(group.getRawString(), set);
    }

    public Set<UserJid> getGroupParticipants(GroupJid group) {
        Group g = groups.get(group);
        // Returns a copy that callers may change freely; an unknown group gives an empty set.
        return g == null ? new HashSet<>() : new HashSet<>(g.participants);
    }

    public Set<UserJid> getParticipantsOf(PhoneJid group) {
        return group instanceof GroupJid ? getGroupParticipants((GroupJid) group) : new HashSet<>();
    }

    public static class Group {
        public final GroupJid jid;
        public final Set<UserJid> participants = ConcurrentHashMap.newKeySet();
        public final Set<UserJid> admins = ConcurrentHashMap.newKeySet();
        public volatile String subject;
        public volatile boolean announce;
        public volatile boolean restrict;
        public volatile boolean ephemeral;
        public volatile boolean left;

        public Group(GroupJid jid) {
            this.jid = jid;
        }
    }
}

/*
 * One shared concurrent set of group jids. setPending(true) adds the group and setPending(false)
 * removes it; repeating either call has no further effect.
 */
package app.web;

import app.web.jid.GroupJid;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Groups with a change from the web client under way.
 */
public class GroupActionTracker {
    public static final GroupActionTracker instance = new GroupActionTracker();

    public final Set<GroupJid> pending = ConcurrentHashMap.newKeySet();

    public void setPending(GroupJid group, boolean isPending) {
        if (isPending) {
            pending.add(group);
        } else {
            pending.remove(group);
        }
    }
}

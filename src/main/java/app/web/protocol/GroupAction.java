/*
 * Mutable carrier for one group action: id, action name, author, group and the changed values. The
 * settings flags are boxed Booleans, so each can be null as well as true or false.
 */
package app.web.protocol;

import app.web.jid.GroupJid;
import app.web.jid.UserJid;
import app.web.protocol.invite.GroupInvite;

import java.util.List;

public class GroupAction {
    public String id;
    public String action;
    public UserJid author;
    public GroupJid group;
    public String subject;
    public List<UserJid> participants;
    public Boolean announce;
    public Boolean restrict;
    public Boolean ephemeral;
    public String description;
    public String descriptionId;
    public String previousDescriptionId;
    public Boolean deleteDescription;
    public GroupInvite invite;
}

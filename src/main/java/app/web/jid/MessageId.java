/*
 * Builds sender jids on the user server from phone numbers.
 */
package app.web.jid;

/** A user's jid as a message names its sender. */
public class MessageId extends UserJid {
    public MessageId(String user) {
        super(user, null);
    }

    public static MessageId fromPhoneNumber(String phoneNumber) throws InvalidJidException {
        // A single leading plus is dropped, so "+4412" gives user 4412. Spaces or dashes then fail
        // the check below.
        String user = phoneNumber.startsWith("+") ? phoneNumber.substring(1) : phoneNumber;
        // The user must be 1 to 20 ASCII digits.
        if (!user.matches("[0-9]{1,20}")) {
            throw new InvalidJidException(phoneNumber);
        }
        return new MessageId(user);
    }
}

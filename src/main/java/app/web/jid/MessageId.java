package app.web.jid;

public class MessageId extends JidKey {
    public static final String SERVER = "c.us";

    public MessageId(String user) {
        super(user, SERVER);
    }

    public static MessageId fromPhoneNumber(String phoneNumber) throws InvalidJidException {
        String user = phoneNumber.startsWith("+") ? phoneNumber.substring(1) : phoneNumber;
        if (!user.matches("[0-9]{1,20}")) {
            throw new InvalidJidException(phoneNumber);
        }
        return new MessageId(user);
    }
}

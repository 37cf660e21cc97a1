package taldavik;

import com.talritro.yo.shp;

import java.util.ArrayList;

import app.web.protocol.PaymentMessage;

/**
 * The auto reply engine: its flags, and the incoming messages handed to it for a reply.
 */
public class AERO_HAZAR {
	public static final ArrayList<PaymentMessage> incoming = new ArrayList<>();

	public static void setFlag(String name, String value) {
		shp.setStringPriv("aero_" + name, value);
	}

	public static String getFlag(String name) {
		return shp.getStringPriv("aero_" + name);
	}

	public static void sendAutoReply(PaymentMessage message) {
		if (message.key.fromMe)
			return;
		synchronized (incoming) {
			incoming.add(message);
		}
	}
}

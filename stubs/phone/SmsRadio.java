/*
 * Stand-in for the phone's SMS radio, which MicroEmulator lacks: started with
 * MicroEmulator's option "--impl phone.SmsRadio", it serves Connector.open("sms://...")
 * and, instead of sending over the air, prints each sent text message on standard output.
 */
package phone;

import java.util.Date;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsRadio extends ConnectorAdapter implements ImplementationInitialization {

	public void registerImplementation(Map parameters) {
		ImplFactory.registerGCF("sms", this);
	}

	public void notifyMIDletStart() {
	}

	public void notifyMIDletDestroyed() {
	}

	public Connection open(String name, int mode, boolean timeouts) {
		return new SmsConnection(name);
	}

	static class SmsConnection implements MessageConnection {
		private final String address;

		SmsConnection(String address) {
			this.address = address;
		}

		public Message newMessage(String type) {
			return newMessage(type, address);
		}

		public Message newMessage(String type, String address) {
			SmsText message = new SmsText();
			message.setAddress(address);
			return message;
		}

		public void send(Message message) {
			System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
		}

		public int numberOfSegments(Message message) {
			// Always one segment here, unlike the messaging API, where the count depends on the
			// message length.
			return 1;
		}

		public Message receive() {
			// Returns null at once, whereas the messaging API's receive blocks until a message
			// arrives.
			return null;
		}

		public void setMessageListener(MessageListener listener) {
		}

		public void close() {
		}
	}

	static class SmsText implements TextMessage {
		private String address;
		private String text;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return null;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}

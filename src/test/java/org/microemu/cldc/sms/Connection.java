/*
 * Serves the sms protocol in tests. While the static paid flag is false, openConnection throws
 * ConnectionNotFoundException. Once it is set, openConnection returns a MessageConnection whose
 * messages keep only their payload text, and send appends that text to the static sent list. Both
 * fields are static, so every later test in the same JVM shares whatever one test set or added.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;
import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.microedition.io.ConnectionImplementation;

/**
 * The "sms" protocol MicroEmulator lacks, for tests only: it refuses, as the host does, unless a
 * test sets paid; then each message sent is kept.
 */
public class Connection implements ConnectionImplementation {

    public static boolean paid;

    public static final Vector<String> sent = new Vector<>();

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (!paid) {
            throw new ConnectionNotFoundException(name);
        }
        return new MessageConnection() {
            public Message newMessage(String type) {
                return new TextMessage() {
                    String text;

                    // The address is dropped, so sent holds only the texts; a message whose
                    // payload was never set adds null.
                    public void setAddress(String address) {
                    }

                    public void setPayloadText(String data) {
                        text = data;
                    }

                    public String toString() {
                        return text;
                    }
                };
            }

            public void send(Message message) {
                sent.addElement(message.toString());
            }

            public void close() {
            }
        };
    }
}

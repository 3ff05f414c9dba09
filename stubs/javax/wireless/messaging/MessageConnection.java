// Stand-in for the JSR-120 interface javax.wireless.messaging.MessageConnection, which MicroEmulator
// lacks: only the members the game calls. MicroEmulator has no sms protocol, so
// Connector.open("sms://...") never hands one out there.
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}

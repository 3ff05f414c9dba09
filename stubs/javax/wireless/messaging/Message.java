// Stand-in for the JSR-120 interface javax.wireless.messaging.Message, which MicroEmulator
// lacks: only the members the game calls.
package javax.wireless.messaging;

public interface Message {

    void setAddress(String address);
}

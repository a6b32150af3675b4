/* Stand-in for the Spread toolkit's Java client, written for VellaTor from what its files call (see README). */
package spread;

import java.io.Serializable;
import java.util.Vector;

/** A data message, with its groups, service type and sender, or a membership message. */
public class SpreadMessage implements Serializable {
    private static final byte UNRELIABLE=0;
    private static final byte RELIABLE=1;
    private static final byte FIFO=2;
    private static final byte CAUSAL=3;
    private static final byte AGREED=4;
    private static final byte SAFE=5;

    Vector<String> groups=new Vector<String>();
    private byte service=RELIABLE;
    private byte[] data;
    SpreadGroup sender;
    MembershipInfo membership;

    public SpreadMessage() {
    }

    public void addGroup(String group) { groups.add(group); }

    public void setUnreliable() { service=UNRELIABLE; }

    public void setReliable() { service=RELIABLE; }

    public void setFifo() { service=FIFO; }

    public void setCausal() { service=CAUSAL; }

    public void setAgreed() { service=AGREED; }

    public void setSafe() { service=SAFE; }

    public boolean isSafe() { return service==SAFE; }

    public void setData(byte[] data) { this.data=data; }

    public byte[] getData() { return data; }

    public boolean isRegular() { return membership==null; }

    public boolean isMembership() { return membership!=null; }

    /** The private group of the connection that multicast this message */
    public SpreadGroup getSender() { return sender; }

    public MembershipInfo getMembershipInfo() { return membership; }
}

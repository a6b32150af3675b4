package vellator;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import spread.SpreadDaemon;

/** Each job of VellaTor, with its members in this JVM on the Spread daemon stand-in. */
public class VellaTorTest {
    @Rule public Timeout timeout=Timeout.seconds(30);

    static class Text implements Message {
	final String text;
	Text(String text) { this.text=text; }
	public boolean equals(Object o) { return (o instanceof Text) && text.equals(((Text)o).text); }
	public int hashCode() { return text.hashCode(); }
    }

    @BeforeClass public static void startDaemon() throws IOException {
	SpreadDaemon.start();
    }

    static VellaTor joined(int wait, int groupSize, String myName, String grpName) throws VellaTorException {
	VellaTor v=new VellaTor(wait, groupSize, myName, grpName);
	v.join();
	return v;
    }

    /** Receives until a view of n members, which it returns */
    static View viewOf(VellaTor v, int n) throws VellaTorException {
	while (true) {
	    Event e=v.receive();
	    if (e.isView() && e.getView().getMembers().length==n)
		return e.getView();
	}
    }

    /** Receives until a message */
    static Event message(VellaTor v) throws VellaTorException {
	while (true) {
	    Event e=v.receive();
	    if (e.isMessage())
		return e;
	}
    }

    @Test public void multicastReachesEveryMemberWithItsSender() throws Exception {
	VellaTor a=joined(1000, 2, "mcA", "multicast");
	VellaTor b=joined(1000, 2, "mcB", "multicast");
	assertTrue(viewOf(a, 2).isPrimary());
	assertTrue(viewOf(b, 2).isPrimary());
	a.multiCast(new Text("hello"));
	for (VellaTor v : new VellaTor[] {a, b}) {
	    Event e=message(v);
	    assertEquals(new Text("hello"), e.getMessage());
	    assertEquals(a.getMySelf(), e.getSender());
	}
	a.close();
	b.close();
    }
}

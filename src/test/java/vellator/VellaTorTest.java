/*
 * Tests VellaTor's public behaviour with several members in one JVM, all connected to a
 * SpreadDaemon started once for the class on the loopback port. Each test builds members with
 * joined, which constructs and joins in one step. It then drives them through receive, using
 * viewOf and message, which discard events until a view of a given size or a message arrives. Each
 * test uses its own group and member names, so views and messages from one test do not reach
 * another on the shared daemon.
 */
package vellator;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import spread.SpreadConnection;
import spread.SpreadDaemon;
import spread.SpreadMessage;

/** Each job of VellaTor, with its members in this JVM on the Spread daemon stand-in. */
public class VellaTorTest {
    /**
     * Every receive loop blocks until an event arrives, so a view or message that never comes
     * fails the test after 30 seconds instead of hanging.
     */
    @Rule public Timeout timeout=Timeout.seconds(30);

    /**
     * equals and hashCode compare only the text, so a copy received from another member equals the
     * one sent, and the HashSet comparisons in the propagate test work.
     */
    static class Text implements Message {
	final String text;
	Text(String text) { this.text=text; }
	public boolean equals(Object o) { return (o instanceof Text) && text.equals(((Text)o).text); }
	public int hashCode() { return text.hashCode(); }
    }

    /**
     * The daemon binds port 4803 once for the whole class, and its listener is a daemon thread, so
     * it does not keep the JVM alive.
     */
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
	    // Views of other sizes are skipped, such as the one-member view a first member sees before
	    // the second joins.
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

    @Test public void joinIsNeededOnceAndNotAfterLeave() throws Exception {
	VellaTor v=new VellaTor(60000, 1, "joinA", "join");
	assertThrows(NotJoinedException.class, () -> v.multiCast(new Text("early")));
	assertThrows(NotJoinedException.class, () -> v.receive());
	assertThrows(NotJoinedException.class, () -> v.whiteBoardRead(v.getMySelf()));
	v.join();
	assertThrows(AlreadyJoinedException.class, () -> v.join());
	v.leave();
	// After leave, join throws NotJoinedException rather than joining again, so a VellaTor is
	// joined at most once.
	assertThrows(NotJoinedException.class, () -> v.join());
	v.close();
    }

    @Test public void multicastReachesEveryMemberWithItsSender() throws Exception {
	VellaTor a=joined(60000, 2, "mcA", "multicast");
	VellaTor b=joined(60000, 2, "mcB", "multicast");
	assertTrue(viewOf(a, 2).isPrimary());
	assertTrue(viewOf(b, 2).isPrimary());
	assertNotEquals(a.getMySelf(), b.getMySelf());
	// A ProcessID prints as the private name, an at sign and the canonical host name of localhost.
	assertEquals("mcA@" + InetAddress.getByName("localhost").getCanonicalHostName(), a.getMySelf().toString());
	for (VellaTor sender : new VellaTor[] {a, b}) {
	    sender.multiCast(new Text("hello"));
	    for (VellaTor v : new VellaTor[] {a, b}) {
		Event e=message(v);
		assertEquals(new Text("hello"), e.getMessage());
		assertEquals(sender.getMySelf(), e.getSender());
	    }
	}
	// Data that is not a Message is skipped, and the members go on receiving
	ByteArrayOutputStream text=new ByteArrayOutputStream();
	ObjectOutputStream out=new ObjectOutputStream(text);
	out.writeObject("not a Message");
	out.flush();
	SpreadConnection peer=new SpreadConnection();
	peer.connect(null, 0, "mcPeer", false, true);
	// Two kinds of bad data go to the group from a plain connection: three raw bytes that are not
	// a serialized stream, and a serialized String that is not a Message.
	for (byte[] data : new byte[][] {{1, 2, 3}, text.toByteArray()}) {
	    SpreadMessage bad=new SpreadMessage();
	    bad.addGroup("multicast");
	    bad.setSafe();
	    bad.setData(data);
	    peer.multicast(bad);
	}
	peer.disconnect();
	b.multiCast(new Text("after"));
	// Because a's next message is "after", both bad payloads were skipped without ending a's
	// receiving.
	assertEquals(new Text("after"), message(a).getMessage());
	a.close();
	// Closing a leaves b with a view holding only itself.
	assertArrayEquals(new ProcessID[] {b.getMySelf()}, viewOf(b, 1).getMembers());
	b.close();
    }

    @Test public void viewIsPrimaryWithMoreThanHalfTheGroup() throws Exception {
	VellaTor a=joined(60000, 3, "viewA", "views");
	// With a group size of 3, one member is not more than half, so the view is not primary; two
	// members out of three make it primary.
	assertFalse(viewOf(a, 1).isPrimary());
	a.multiCast(new Text("lost"));
	Thread.sleep(300); // "lost" reaches a while it is alone
	VellaTor b=joined(60000, 3, "viewB", "views");
	assertTrue(viewOf(a, 2).isPrimary());
	assertTrue(viewOf(b, 2).isPrimary());
	b.multiCast(new Text("kept"));
	assertEquals(new Text("kept"), message(a).getMessage());
	assertEquals(new Text("kept"), message(b).getMessage());
	b.leave();
	View alone=viewOf(a, 1);
	assertFalse(alone.isPrimary());
	assertEquals(alone, a.getCurrentView());
	a.close();
	b.close();
    }

    @Test public void whiteBoardTravelsWithMessagesAndPeriodically() throws Exception {
	VellaTor a=joined(60000, 2, "wbA", "whiteboard");
	VellaTor b=joined(60000, 2, "wbB", "whiteboard");
	viewOf(b, 2);
	// b holds no value for a until a message from a carries one.
	assertThrows(VellaTorException.class, () -> b.whiteBoardRead(a.getMySelf()));
	a.whiteBoardUpdate(7);
	a.multiCast(new Text("seven"));
	message(b);
	assertEquals(7, b.whiteBoardRead(a.getMySelf()));
	a.whiteBoardUpdate(-3);
	// After updating with -3, a reads 0 for itself, not -3 or the earlier 7.
	assertEquals(0, a.whiteBoardRead(a.getMySelf()));
	// c is built with 50 instead of 60000 and never multicasts, yet b must come to read c's 9.
	VellaTor c=joined(50, 2, "wbC", "whiteboard");
	c.whiteBoardUpdate(9);
	while (true) {
	    try {
		if (b.whiteBoardRead(c.getMySelf())==9)
		    break;
	    } catch (VellaTorException notYet) {
	    }
	    Thread.sleep(50);
	}
	a.close();
	b.close();
	c.close();
    }

    @Test public void propagateGathersEveryMembersMessage() throws Exception {
	VellaTor a=joined(60000, 2, "propA", "propagate");
	VellaTor b=joined(60000, 2, "propB", "propagate");
	viewOf(a, 2);
	viewOf(b, 2);
	b.multiCast(new Text("ordinary"));
	// Both propagate calls must be under way at once for each to gather both messages, so b's call
	// runs in a thread of its own.
	FutureTask<PropagateEvent> ofB=new FutureTask<PropagateEvent>(() -> b.propagate(new Text("fromB")));
	new Thread(ofB).start();
	PropagateEvent ofA=a.propagate(new Text("fromA"));
	for (PropagateEvent p : new PropagateEvent[] {ofA, ofB.get()}) {
	    assertEquals(Set.of(new Text("fromA"), new Text("fromB")), new HashSet<Message>(p.getMessages()));
	    assertEquals(Set.of(a.getCurrentView().getMembers()), Set.of(p.getGroup()));
	    // The ordinary multicast sent before propagate comes back as the first event of each
	    // result.
	    assertEquals(new Text("ordinary"), p.getEvents()[0].getMessage());
	}
	a.close();
	b.close();
    }

    @Test public void localCallIsAnsweredByLocalRespond() throws Exception {
	VellaTor a=joined(60000, 1, "localA", "local");
	Text request=new Text("question");
	// localCall blocks until localRespond, so it runs in another thread while the main thread
	// receives the call event.
	FutureTask<Message> call=new FutureTask<Message>(() -> a.localCall(request));
	new Thread(call).start();
	Event e=a.receive();
	while (!e.isLocalCall())
	    e=a.receive();
	assertSame(request, e.getLocalMessage());
	a.localRespond(request, new Text("answer"));
	assertEquals(new Text("answer"), call.get());
	a.close();
    }

    @Test public void tooBigMessageIsRefusedAndTheMemberGoesOn() throws Exception {
	VellaTor a=joined(60000, 1, "bigA", "big");
	// The serialized text is far beyond the 100000-byte data limit of SpreadConnection.multicast.
	assertThrows(MessageTooBigException.class, () -> a.multiCast(new Text("x".repeat(200000))));
	a.multiCast(new Text("small"));
	assertEquals(new Text("small"), message(a).getMessage());
	a.close();
    }
}

/*
 * Daemon thread, started by its own constructor, that multicasts a null message every waiting
 * milliseconds to carry the local whiteboard value.
 */
package vellator;

/** Internal Class for VellaTor */
class WhiteBoardSender extends Thread {
    boolean mustSend;
    private SpreadVellaTor owner;
    private int waiting;

    public WhiteBoardSender(SpreadVellaTor owner, int time2Wait) {
	this.owner=owner;
	this.waiting=time2Wait;
	setDaemon(true);
	start();
    }

    public void run() {
	mustSend=true;
	try {
	    while (!Thread.interrupted()) {
		sleep(waiting);
		if (mustSend) {
		    owner.multiCast(null);
		}
		// Reset after each tick, so a multicast during the interval clears the flag and skips only
		// the next heartbeat.
		mustSend=true;
	    }
	} catch(InterruptedException ie) {
	} catch (PanicException pe) {
	    pe.printStackTrace();
	} catch (MessageTooBigException mbe) {
	    mbe.printStackTrace();
	}
    }
}

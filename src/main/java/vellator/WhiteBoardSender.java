package vellator;

/** Internal Class for VellaTor */
class WhiteBoardSender extends Thread {
    boolean mustSend;
    private SpreadVellaTor jbObj;
    private int waiting;

    public WhiteBoardSender(SpreadVellaTor jbObj, int time2Wait) {
	this.jbObj=jbObj;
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
		    jbObj.multiCast(null);
		}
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

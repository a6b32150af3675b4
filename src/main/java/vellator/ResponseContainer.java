/*
 * One-shot hand-off for a local call: the caller blocks in readResponse() until another thread
 * stores a reply with setResponse().
 */
package vellator;

final class ResponseContainer {
    private final static byte VALID_RESPONSE=0;
    private final static byte EMPTY=-1;

    private byte valid=EMPTY;
    private Message data;

    public ResponseContainer() {
    }

    public synchronized Message readResponse() throws PanicException {
	// The loop sends any wakeup that comes before a response back to waiting.
	while (valid==EMPTY) {
	    try {
	        wait();
	    }  catch(InterruptedException ie) {
		throw new PanicException("Response Container: thread interrupted in readResponse()");
	    };
	}
	    return data;
    }

    public synchronized void setResponse(Message data) throws PanicException {
	// A second setResponse() without an intervening clear() panics, so the container never holds
	// more than one reply.
	if (isEmpty()) {
	    valid=VALID_RESPONSE;
	    this.data=data;
	    notify();
	} else {
	    throw new PanicException ("Response Container: setResponse() on a non-empty ResponseContainer");
	}
    }

    public synchronized boolean isEmpty() { return (valid==EMPTY); }

    public synchronized void clear() { valid=EMPTY; }
}

/*
 * Blocking FIFO queue of events: the Spread listener thread and localCall() put events, and
 * VellaTor.receive() waits for and takes them in arrival order.
 */
package vellator;

import java.util.LinkedList;

class EventPipe {
    private LinkedList<Event> queue;

    EventPipe() {
	queue = new LinkedList<Event>();
    }
    
    synchronized Event read() throws PanicException {
	// Looping instead of a single wait handles early wakeups, and an interrupt while waiting
	// surfaces as a PanicException.
	while (queue.isEmpty()) {
	    try {
		wait();
	    } catch(InterruptedException ie) {
		throw new PanicException(ie);
	    } ;
	}
	return queue.removeFirst();
    }

    synchronized void put(Event e) {
	queue.add(e);
	notify();
    }

    synchronized boolean isEmpty() { return queue.isEmpty(); }

}

package vellator;

import java.util.Vector;

/** This class is used to return result from propagate() methods. It contains group, messages and events in buffer as fields  
*/

public class PropagateEvent {
    private Event[] events;
    private Vector<Message> messages;
    private ProcessID[] group;

    PropagateEvent(Event[] events, Vector<Message> messages, ProcessID[] group) {
	this.events=events;
	this.messages=messages;
	this.group=group;
    }

    /** Returns array with Events in buffer */
    public Event[] getEvents() { return events;}

    /** Returns a vector with Messages in buffer */
    public Vector<Message> getMessages() { return messages;}

    /** Return the group vector */
    public ProcessID[] getGroup() { return group;}

}

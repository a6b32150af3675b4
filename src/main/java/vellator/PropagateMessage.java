/*
 * Wraps a payload with the member list it was sent to, so propagate() counts only replies whose
 * list matches its current view.
 */
package vellator;

class PropagateMessage implements Message {
    private Message message;
    ProcessID [] view;
    public PropagateMessage(Message message, ProcessID[] view) {
	super();
	this.message=message;
	this.view=view;
    }
    public Message getMessage() {
	return message;
    }
    public ProcessID[] getView() {
 	return view;
    }

    public void setMessage(Message message) {
	this.message = message;
    }

    public void setView(ProcessID[] view) {
	this.view = view;
    }

    /**
     * Equality and hash use only the payload, not the view; an argument of another class yields
     * false.
     */
    public boolean equals(Object o) {
	try {
	    return message.equals(((PropagateMessage)o).message);
	} catch(ClassCastException exc) {
	    return false;
	}
    }

    public int hashCode() {
	return message.hashCode();
    }
}

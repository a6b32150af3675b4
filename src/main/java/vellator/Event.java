package vellator;

import java.io.Serializable;

/** <p> An object of this class describes an event, as returned by VellaTor's receive(). An event can be a Message or a View (returned by GMS). &nbsp;Use a ProcessID returned by getSender() to update whiteBoard data.<br></br> It is possible also to use a method in this class to handle a vellator-like local call. VellaTor's object thread or another thread (in the same object) will receive an event if this class is initialized with LOCAL_CALL. </p>
    */
public class Event implements Serializable {
    private static final byte MESSAGE=0;
    private static final byte VIEW=1;
    private static final byte LOCAL_CALL=2;

    private byte type;
    private View view;
    private Message msg;
    private ProcessID snd;
    private ResponseContainer respMsg;

    Event(View view) {
	this.type=VIEW;
	this.view=view;
    }

    Event(Message msg, ProcessID snd) {
	this.type=MESSAGE;
	this.msg=msg;
	this.snd=snd;
    }

    Event(Message msg, ResponseContainer respMsg) {
	this.type=LOCAL_CALL;
	this.msg=msg;
	this.respMsg=respMsg;
    }

    /** Returns true if this is a MESSAGE */
    public boolean isMessage() { return (type==MESSAGE);}

    /** Returns true if this is a View */
    public boolean isView() { return (type==VIEW);}

    /** Returns true if this is a LOCAL_CALL */
    public boolean isLocalCall() { return (type==LOCAL_CALL);}

    /** Returns the message */
    public Message getMessage() throws EventException {
	if (type==MESSAGE || type==LOCAL_CALL) return msg;
	    else throw new EventException();
    }

    /** Returns a View object describing a new view for this group */
    public View getView() throws EventException {
	if (type==VIEW) return view;
	    else throw new EventException();
    }

    /** Returns a Local Call */
    public Message getLocalMessage() throws EventException {
	if (type == LOCAL_CALL)
	    return msg;
	else
	    throw new EventException();
    }

    ResponseContainer getResponseContainer() throws EventException {
	if (type == LOCAL_CALL)
	    return respMsg;
	else
	    throw new EventException();
    }

    /** Returns the sender of this Message */
    public ProcessID getSender() throws EventException {
	if (type==MESSAGE) return snd;
	    else throw new EventException();
    }
}

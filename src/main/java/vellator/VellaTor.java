package vellator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class VellaTor {
    private static final int STATE_STARTED=1;
    private static final int STATE_JOINED=2;
    private static final int STATE_LEFT=3;

    private int state=STATE_STARTED;

    /** localCallTbl: stores local calls requests */
    private LocalCallTable localCallTbl=new LocalCallTable();

    /** mail: used to receive real events from SpreadVellaTor. The internal class uses this
        object too */
    private EventPipe mail;

    /** sprObj: An instance of a SpreadVellaTor handler */
    private SpreadVellaTor sprObj;

    /** defines the current view of the system */
    private View currView;

    /** Builder: it stores the settings used by join(), which connects to the spread
	daemon and joins the group.
        @arg wait "Whiteboard: milliseconds to wait between whiteboard broadcasts"
	@arg groupSize "The maximum number of members in the group; a view is primary when it holds more than half of them."
	@arg myName "The private name used to connect to the spread daemon"
	@arg grpName "The name of the group to join"
    */
    public VellaTor(int wait, int groupSize, String myName, String grpName) throws VellaTorException {
	mail=new EventPipe();
	sprObj=new SpreadVellaTor(wait, groupSize, myName, grpName, mail);
    }

    /** Join the process to the group. Throws AlreadyJoinedException if already joined,
        and NotJoinedException if the group has been left. */
    public void join() throws AlreadyJoinedException,  NotJoinedException, PanicException  {
	if (state==STATE_JOINED) {
	    throw new AlreadyJoinedException();
	};
	if (state==STATE_LEFT) {
	    throw new NotJoinedException();
	};
	sprObj.join();
	state=STATE_JOINED;
    }

    /** Removes this object from the group */
    public void leave() throws PanicException, NotJoinedException  {
	if (state!=STATE_JOINED)
	    throw new NotJoinedException();
	  else {
	      sprObj.leave();
	      state=STATE_LEFT;
	  }
    }

    /** Closes connection to the spread daemon. No method should be called later. */
    public void close() throws PanicException, NotJoinedException {
	if (state != STATE_LEFT)
	    leave();
	sprObj.close();
	sprObj=null;
    }

    /** Multicasts a message to the current group */
    public void multiCast(Message msg) 
	throws PanicException, NotJoinedException, MessageTooBigException {
	if (state!=STATE_JOINED)
	    throw new NotJoinedException();
	else
	    sprObj.multiCast(msg);
    }

    /** Reads one event from the buffer. It is a blocking call */
    public Event receive() throws PanicException,  NotJoinedException {
	if (state!=STATE_JOINED)
	    throw new NotJoinedException();
	else {
	    Event e=mail.read();
	    try {
		if (e.isView())
		    setCurrentView(e.getView());
		if (e.isLocalCall())
		    localCallTbl.insertCall(e.getMessage(), e.getResponseContainer());
		return e;
	    } catch (EventException ee) {
		//Cannot be an EventException here!
		throw new PanicException(ee);
	    }
	}
    }

    private Set<ProcessID> getMembersAsSet(ProcessID[] views) {
	HashSet<ProcessID> hsView=new HashSet<ProcessID>();
	for(int i=0 ; i<views.length; i++)
	    hsView.add(views[i]);
	return hsView;
    }

    public PropagateEvent propagate(Message msg) 
	throws PanicException, NotJoinedException,  MessageTooBigException {
	Vector<Message> resp=new Vector<Message>();
	Vector<ProcessID> src=new Vector<ProcessID>();
	Vector<Event> respEvents=new Vector<Event>();
	PropagateMessage pMsg=new PropagateMessage(msg, currView.getMembers());
	multiCast(pMsg);
	while(!checkReplies(src, currView.getMembers())) {
	    Event ne=receive();
	    if (ne.isMessage()) {
	        try {
		    Message nm=ne.getMessage();
		    if (nm instanceof PropagateMessage) {
		        PropagateMessage npm=(PropagateMessage)nm;
		        Message dat=npm.getMessage();
		        if (Arrays.equals(npm.getView(), currView.getMembers())) {
			    resp.add(dat);
			    src.add(ne.getSender());
		        }
    		    } else
			respEvents.add(ne);
	        }  catch (EventException ee) {
                    //Cannot be EventException!
		    throw new PanicException(ee);
		};
		
	    } else if (ne.isLocalCall()) {
		respEvents.add(ne);
	    } else if (ne.isView()) {
	        try {
	            ne.getView();
	            src.removeAllElements();
	            resp.removeAllElements();
	            pMsg.setView(currView.getMembers());
	            multiCast(pMsg);
	        } catch (EventException ee) {
                    //Cannot be EventException!
                    throw new PanicException(ee);
	        }; 
	    }
	};
	Event respVector[]=respEvents.toArray(new Event[respEvents.size()]);
	ProcessID srcVector[]=src.toArray(new ProcessID[src.size()]);
	return new PropagateEvent(respVector, resp, srcVector);
    }

    private boolean checkReplies(Vector<ProcessID> replies, ProcessID[] currGroup) {
	Vector<ProcessID> cGroup= new Vector<ProcessID>(currGroup.length);
	for(int i=0; i<currGroup.length; i++)
	    cGroup.add(currGroup[i]);
	return replies.containsAll(cGroup);
    }

    /** Return whiteboard value associated with ProcessID id */
    public int whiteBoardRead(ProcessID id)
	throws VellaTorException, NotJoinedException  {
	if (state!=STATE_JOINED) {
	    throw new NotJoinedException();
	} else	
	    return sprObj.whiteBoardRead(id);
    }

    /** WhiteBoard update */
    public void whiteBoardUpdate(int newval) 
	throws VellaTorException, NotJoinedException  {
	if (state!=STATE_JOINED) {
	    throw new NotJoinedException();
	} else	
	    sprObj.whiteBoardUpdate(newval);
    }

    /** Executes a net-private call. Similar to Java rmi,
	it triggers the execution of an object's method (in this case, different
	from the caller one). NOTE: this call is blocking: can be executed ONLY
	when a VellaTor's thread is about to respond to an incoming message 
	(not a view) with a localRespond() call. */
    public Message localCall(Message msg) throws PanicException {
	ResponseContainer respMsg=new ResponseContainer();
	Event ev=new Event(msg,respMsg);
	mail.put(ev);
	return respMsg.readResponse();
    }

    /** Responds to a local call request. The synchronization mechanism is based on the
	<i>org</i> argument. This method can be used everywhere in the calling thread, and 
	must be used only together with a localCall() */
    public void localRespond(Message org, Message response)
	throws PanicException
    {
	localCallTbl.removeCall(org).setResponse(response);
    }

    /** Return the last View */
    public synchronized View getCurrentView() {
	return currView;
    }

    /** Return a ProcessID privately assigned to this JVM (vellator.ProcessID) */
    public ProcessID getMySelf() {
	return sprObj.getMyself();
    }

    /** Set current view */
    private synchronized void setCurrentView(View v) {
	currView=v;
    }
}

package vellator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import spread.MembershipInfo;
import spread.SpreadConnection;
import spread.SpreadException;
import spread.SpreadGroup;
import spread.SpreadMessage;

class SpreadVellaTor {
    private String grpName;
    private String myName;
    private SpreadConnection spreadConn;
    private SpreadGroup spreadGrp;
    private ProcessID myself;
    private int wait;
    private WhiteBoardSender wbSender;
    private WhiteBoard wBrd;
    private EventPipe mail;
    private int maxNumGroupMembers;
    private byte multiType;
    private SpreadListener listener;
    private boolean listenerActive=true;

    private static final byte MSG_NONE_UNRELIABLE=0;
    private static final byte MSG_NONE_RELIABLE=1;
    private static final byte MSG_FIFO_RELIABLE=2;
    private static final byte MSG_CAUSAL_RELIABLE=3;
    private static final byte MSG_TOTAL_RELIABLE=4;
    private static final byte MSG_TOTAL_SAFE=5;
    public static final byte MSG_PRIMARY_UNIFORM=6;

    SpreadVellaTor(int wait, int maxNumGroupMembers, String myName, String grpName, EventPipe mail)  throws PanicException {
	this.wait=wait;
	this.myName=myName;
	this.grpName=grpName;
	this.maxNumGroupMembers=maxNumGroupMembers;
	multiType=MSG_PRIMARY_UNIFORM;
	this.mail=mail;
    }
    
     /** Connects to the spread daemon, joins the group and starts the whiteboard
        sender and the listener threads. */
    public void join() throws PanicException  {
	try {
	    spreadConn = new SpreadConnection();
	    spreadConn.connect(null, 0, myName, false, true);
	    spreadGrp = new SpreadGroup();
	    try {
		spreadGrp.join(spreadConn, grpName);
	    } catch (SpreadException e) {
		// Not joined: the connection closes, so that join() may be called again
		spreadConn.disconnect();
		throw e;
	    }
	    myself=new ProcessID(spreadConn.getPrivateGroup());
	    wBrd=new WhiteBoard();
	    try {
		wBrd.putValue(myself, 0);
	    } catch(VellaTorException e) {
		e.printStackTrace();
	    };
	    wbSender=new WhiteBoardSender(this, wait);
	    listener=new SpreadListener(this);
	    listener.start();
	} catch (SpreadException e) {
	    throw new PanicException(e);
	}
    }

    /** Leave the group */
    public void leave() throws PanicException, NotJoinedException {
	try {
	    spreadGrp.leave();
	    wbSender.interrupt();
	    spreadGrp=null;
	} catch (SpreadException e) {
	    throw new PanicException(e);
	}
    }

    /** Closes connection with the spread daemon. No method should be called later. */
    public void close() throws PanicException {
	listenerActive=false;
	listener.interrupt();
	try {
	    spreadConn.disconnect();
	} catch (SpreadException e) {
	    throw new PanicException(e);
	}
    }

    /** Multicasts a message to the current group  <br></br>
	@throw MessageTooBigException: thrown if spread reports the message as too long.
    */
    public void multiCast(Message msg) throws PanicException, MessageTooBigException {
	SpreadMessage spreadMsg;

	spreadMsg=new SpreadMessage();
	spreadMsg.addGroup(grpName);
	switch(multiType) {
	  case MSG_NONE_UNRELIABLE:
		spreadMsg.setUnreliable();
		break;
	  case MSG_NONE_RELIABLE:
		spreadMsg.setReliable();
		break;
	  case MSG_FIFO_RELIABLE:
		spreadMsg.setFifo();
		break;
	  case MSG_CAUSAL_RELIABLE:
		spreadMsg.setCausal();
		break;
	  case MSG_TOTAL_RELIABLE:
		spreadMsg.setAgreed();
		break;
	  case MSG_TOTAL_SAFE:
		spreadMsg.setSafe();
		break;
 	  case MSG_PRIMARY_UNIFORM:
		spreadMsg.setSafe();
		break;
	default:
	    spreadMsg.setSafe();
	     break;
	};
	try {
	    realMarshalAndSend(msg, spreadMsg);
	    wbSender.mustSend=false;
	} catch (VellaTorException consExc) { 
	    throw new PanicException(consExc);
	} catch (IOException ioExc) {
	    throw new PanicException(ioExc);
	} catch (ClassNotFoundException classExc) {
	    throw new PanicException(classExc);
	} catch (SpreadException exc) {
	    if ((exc.getMessage().indexOf("SocketException") >= 0) ||
		(exc.getMessage().indexOf("Not connected") >= 0)) {
		throw new PanicException(exc);
	    } else {
		if (exc.getMessage().indexOf("Message is too long") >=0)
		    throw new MessageTooBigException(exc);
		else
		    throw new PanicException(exc);
	    }
	}
    }

    private void realMarshalAndSend(Message msg, SpreadMessage spreadMsg)  
	throws SpreadException, VellaTorException, IOException, ClassNotFoundException {
	int wbVal=whiteBoardRead(myself);
	ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
	ObjectOutputStream oos = new ObjectOutputStream(baos);
	oos.writeObject(msg);
	oos.writeInt(wbVal);
	oos.flush();
	spreadMsg.setData(baos.toByteArray());
	spreadConn.multicast(spreadMsg);
    }

    Message realUnmarshal(SpreadMessage spreadMsg, ProcessID src) 
 	throws SpreadException, ClassNotFoundException, IOException {
	ByteArrayInputStream bais = new ByteArrayInputStream(spreadMsg.getData());
	ObjectInputStream ois;
	Message msg;
	try {
	    ois = new ObjectInputStream(bais);
	    msg=(Message) ois.readObject();
	} catch (IOException | ClassNotFoundException | ClassCastException exc) {
	    // Data that can't be read as a Message is skipped, and the listener goes on
	    exc.printStackTrace();
	    return null;
	}
	try {
	    int wbVal=ois.readInt();
	    try {
		if (!src.equals(myself))
		    wBrd.putValue(src, wbVal);
	    } catch (VellaTorException e) {
		e.printStackTrace();
	    };
	} catch (EOFException exc) {
	    exc.printStackTrace();
	};    
	return msg;
    }

    ProcessID getMyself() { return myself; }

    /** Return whiteboard value associated with ProcessID id */
    Integer whiteBoardRead(ProcessID id)
	throws VellaTorException  {
	return  wBrd.getValue(id);
    }
    
    /** WhiteBoard update */
    void whiteBoardUpdate(int newval) 
	throws VellaTorException  {
	wBrd.putValue(myself, newval);
    } 

    /** Internal Class for VellaTor */
    private static class SpreadListener extends Thread {
	private final SpreadVellaTor owner;
	
	SpreadListener(SpreadVellaTor owner) {
	    this.owner=owner;
	    setDaemon(true);
	}

	private boolean isViewPrimary(MembershipInfo memInfo) {
	    int total_dim=0;
	    try {
		total_dim = memInfo.getMembers().length;
	    } catch (NullPointerException e) {
		e.printStackTrace();
		System.exit(-1);
	    };
	    if (total_dim > owner.maxNumGroupMembers / 2.0)
		return true;
	    else 
		return false;
	}

	public void run()
	{
	    SpreadMessage incomingSpreadMsg=null;
	    ProcessID snd;
	    MembershipInfo memInfo=null;
	    boolean membership=false;
	    boolean primaryViewMsg=false;
	    Vector<SpreadMessage> buffer=new Vector<SpreadMessage>();

	    while (owner.listenerActive) {
		try {
		    incomingSpreadMsg = owner.spreadConn.receive();
		    if (incomingSpreadMsg.isRegular()) {
			// SAFE messages are buffered during a transitional membership and
			// delivered after the next regular view; otherwise they are
			// delivered only while the view is primary
			if (incomingSpreadMsg.isSafe()) {
			    if (membership)  { 
				buffer.add(incomingSpreadMsg);
			    } else  
				if (primaryViewMsg) {
				    snd=new ProcessID(incomingSpreadMsg.getSender());
				    Message msg=owner.realUnmarshal(incomingSpreadMsg, snd);
				    if (msg != null)
					owner.mail.put(new Event(msg, snd));
				};
			} else {
			    //For every other delivery means (but SAFE), deliver received data
			    //as soon as possibile
			    snd=new ProcessID(incomingSpreadMsg.getSender());
			    Message msg=owner.realUnmarshal(incomingSpreadMsg, snd);
			    if (msg != null)
				owner.mail.put(new Event(msg, snd));
			}
		    }  else if (incomingSpreadMsg.isMembership()) {
			/* Handling a membership message is a 2-state event:
			   a transitional view is followed by a regular one. */
			memInfo=incomingSpreadMsg.getMembershipInfo();
			if (memInfo.isRegularMembership()) {
			    // A regular view is received: deliver the buffered messages
			    // if the view is primary
			    membership=false;
			    //If there is a primary view component  
			    if (isViewPrimary(memInfo)) {
				primaryViewMsg=true;
				// I can safely deliver all latest primary messages in "buffer"
				while(buffer.size() > 0) {
				    SpreadMessage tempSpreadMsgBuff=buffer.remove(0);
				    snd=new ProcessID(tempSpreadMsgBuff.getSender());
				    Message msg=owner.realUnmarshal(tempSpreadMsgBuff, snd);
				    if (msg != null)
					owner.mail.put(new Event(msg, snd));
				}
			    } else {
				buffer.removeAllElements();
				primaryViewMsg=false;
			    }
			    //Notify view to application
			    View view=new View(memInfo, primaryViewMsg, owner.myself);
			    owner.mail.put(new Event(view));
			} else {
			    // Transitional view: buffer SAFE messages until the next regular view
			    membership=true;
			}
		    };
		} catch (IOException e) {
		    e.printStackTrace();
		    return;
		} catch (SpreadException e) {
		    if (owner.listenerActive) {
			e.printStackTrace();
		    }
		    return; /*Time to close this listener*/
		} catch (ClassNotFoundException e) {
		    e.printStackTrace();
		    return;
		}
	    }
	}
    }
}

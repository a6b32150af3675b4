package vellator;

import java.util.Hashtable;

/** Class for managing the local copy of the whiteboard */
public class WhiteBoard {
    private Hashtable<ProcessID, Integer>  table;
    
    public WhiteBoard() {
	table=new Hashtable<ProcessID, Integer>();
    }

    /** Allows to read a whiteboard value. It needs a valid and registered ProcessID, or
	it throws VellaTorException */
    public synchronized Integer getValue(ProcessID id)
	throws VellaTorException {
	if (id == null) 
	    throw new VellaTorException("Whiteboard.getValue(): Null ProcessID");
	Integer value= table.get(id);
	if (value==null)  {
	    throw new VellaTorException("Whiteboard.getValue(): No whiteboard data");
	};
	return value;
    }

    /** Allows to store a new whiteboard value; negative values are stored as 0.
	An existing value for the ProcessID is replaced. A 'null' ProcessID throws
	VellaTorException */
    public synchronized void putValue(ProcessID id, int newval) throws VellaTorException {
	try {
	    table.put(id, newval>0 ? newval : 0);
	} catch (NullPointerException e) {
	    throw new VellaTorException("Whiteboard.getValue(): Null ProcessID");
	}
    }

    /** Return number of elements in the WhiteBoard */ 
    public synchronized int size() {
	return table.size();
    }
}

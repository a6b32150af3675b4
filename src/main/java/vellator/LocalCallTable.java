/*
 * Tracks pending local calls: receive() inserts each delivered request with its ResponseContainer,
 * and localRespond() removes it and fills in the reply.
 */
package vellator;

import java.util.IdentityHashMap;

/** Stores pending local calls, keyed by the identity of their request message. */

class LocalCallTable {
    /**
     * Keys are compared with ==, so two equal but distinct request objects stay separate, and only
     * the exact object delivered can be answered.
     */
    private IdentityHashMap<Message, ResponseContainer> table;

    public LocalCallTable() {
	table=new IdentityHashMap<Message,ResponseContainer>();
    }

    public void insertCall(Message key, ResponseContainer rc) throws PanicException {
	if (table.put(key, rc) != null)
	    throw new PanicException("Local call inserted twice in the localCallTable");
    }

    public ResponseContainer removeCall(Message key) throws PanicException  {
	ResponseContainer rc;
	if ((rc=table.remove(key))==null)
	    throw new PanicException("Extracting a local call not in the localCallTable");
	return rc;
    }

    public boolean isEmpty() { return table.isEmpty(); }

    public int size() { return table.size(); }
}

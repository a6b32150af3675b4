/* Stand-in for the Spread toolkit's Java client, written for VellaTor from what its files call (see README). */
package spread;

import java.io.Serializable;

/** A named group, or the private group (#<private name>#<daemon name>) of one connection. */
public class SpreadGroup implements Serializable {
    private String name;
    private transient SpreadConnection conn;

    public SpreadGroup() {
    }

    SpreadGroup(String name) {
	this.name=name;
    }

    public void join(SpreadConnection conn, String name) throws SpreadException {
	this.conn=conn;
	this.name=name;
	conn.send("join", name);
    }

    public void leave() throws SpreadException {
	conn.send("leave", name);
    }

    public String toString() { return name; }
}

/* Stand-in for the Spread toolkit's Java client, written for VellaTor from what its files call (see README). */
package spread;

import java.io.Serializable;

/** The identifier of one regular view, given by the daemon stand-in. */
public class GroupID implements Serializable {
    private String id;

    GroupID(String id) {
	this.id=id;
    }

    public String toString() { return id; }

    public boolean equals(Object o) {
	return (o instanceof GroupID) && id.equals(((GroupID)o).id);
    }
}

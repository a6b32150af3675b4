/* Stand-in for the Spread toolkit's Java client, written for VellaTor from what its files call (see README). */
package spread;

import java.io.Serializable;

/** The view carried by a membership message: transitional, or regular with a new GroupID. */
public class MembershipInfo implements Serializable {
    private SpreadGroup[] members;
    private GroupID groupID;
    private boolean regular;

    MembershipInfo(SpreadGroup[] members, GroupID groupID, boolean regular) {
	this.members=members;
	this.groupID=groupID;
	this.regular=regular;
    }

    /** The members' private groups, in the same order at every member */
    public SpreadGroup[] getMembers() { return members; }

    public GroupID getGroupID() { return groupID; }

    public boolean isRegularMembership() { return regular; }
}

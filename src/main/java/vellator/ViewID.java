/*
 * Identifies a view by the string form of a Spread GroupID; two ids are equal when those strings
 * match.
 */
package vellator;

import java.io.Serializable;

import spread.GroupID;

final class ViewID implements Serializable  {
    private String viewId;
    
    public ViewID(GroupID grID) {
	viewId=grID.toString();
    }

    public boolean equals(Object o) {
	return (o instanceof ViewID) && viewId.equals(((ViewID)o).viewId);
    }
}

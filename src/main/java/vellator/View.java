package vellator;

import spread.MembershipInfo;
import spread.SpreadGroup;

/** Class for managing the view collected by the PGC */
public class View {
    private boolean viewPrimary;
    private MembershipInfo sprView;
    private SpreadGroup[] sprViewAsArray;
    private int myselfIndex;

    View(MembershipInfo memInfo, boolean viewPrimary, ProcessID myself) {
	sprView=memInfo;
	sprViewAsArray=sprView.getMembers();
	this.viewPrimary=viewPrimary;
	myselfIndex=0;
	while (!(sprViewAsArray[myselfIndex].equals(myself.member))) {
	    myselfIndex++;
	    if (myselfIndex >= sprViewAsArray.length)
		break;
	};
    }

    /** Return the vector storing the Group List */
    public ProcessID[] getMembers() {
	ProcessID[] temp=new ProcessID[sprViewAsArray.length];
	for(int i=0; i<sprViewAsArray.length; i++)
	    temp[i]=new ProcessID(sprViewAsArray[i]);
	return temp;
    }
  
    int getMySelf() {
	return myselfIndex;
    }

    /** Returns the identifier of this view */
    ViewID getID() {
	return new ViewID(sprView.getGroupID());
    }
    
    /** Returns true if this view has a Primary Group Component */
    public boolean isPrimary() {
	return viewPrimary;
    }

    public boolean equals(Object o) {
	return (o instanceof View) && sprView.getGroupID().equals(((View)o).sprView.getGroupID());
    }
}

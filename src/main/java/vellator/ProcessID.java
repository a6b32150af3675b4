/*
 * Identifies a group member by the string form of its Spread private group, and that string alone
 * drives equality, hashing and ordering.
 */
package vellator;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

import spread.SpreadGroup;

public final class ProcessID implements Serializable, Comparable {
    String member;
     
    public ProcessID(SpreadGroup gr) {
	member=gr.toString();
    }

    public boolean equals(Object o) {
	return member.equals(((ProcessID)o).member);
    }

    public int hashCode() {
	return member.hashCode();
    }

    /**
     * Resolves the text after the last '#' as a host name; for a member string "#p1#node7" that is
     * "node7".
     */
    public InetAddress getInetAddress() throws UnknownHostException
    {
	return InetAddress.getByName(
	    member.substring(member.lastIndexOf('#') + 1));
    }

    public String toString()
    {
	String address = "";
	String private_name = "";
	
	try {
	    address = getInetAddress().getCanonicalHostName();
	    // The text between the first and last '#', so "#p1#node7" prints as "p1@" plus the
	    // canonical host name; if resolution fails, the raw member string is returned.
	    private_name = member.substring(member.indexOf('#') + 1,
					    member.lastIndexOf('#'));
	    return private_name + "@" + address;
	} catch (UnknownHostException ex) {
	    ex.printStackTrace();
	    return member;
	}
    }

    public int compareTo(Object o)
    {
	return member.compareTo(((ProcessID)o).member);
    }

}

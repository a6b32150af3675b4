/*
 * Base checked exception that the package's AlreadyJoined, NotJoined, MessageTooBig, Event and
 * Panic exceptions extend.
 */
package vellator;

public class VellaTorException extends Exception { 
    public VellaTorException() { super(); };
    public VellaTorException(String s) { super(s); };
    public VellaTorException(Throwable t) { super(t); };
    public VellaTorException(String s, Throwable t) { super(s, t); } ;
}

/*
 * Signals a join() call on a VellaTor object that is already joined; each constructor forwards its
 * arguments to VellaTorException.
 */
package vellator;

public class AlreadyJoinedException extends VellaTorException {
    public AlreadyJoinedException() { super(); };
    public AlreadyJoinedException(String s) { super(s); };
    public AlreadyJoinedException(Throwable t) { super(t); };
    public AlreadyJoinedException(String s, Throwable t) { super(s, t); } ;
}

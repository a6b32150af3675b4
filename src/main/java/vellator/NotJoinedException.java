/*
 * Signals a call that needs the joined state, made before join() or after leave().
 */
package vellator;

public class NotJoinedException extends VellaTorException {
    public NotJoinedException() { super(); };
    public NotJoinedException(String s) { super(s); };
    public NotJoinedException(Throwable t) { super(t); };
    public NotJoinedException(String s, Throwable t) { super(s, t); } ;
}

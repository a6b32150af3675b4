/*
 * Thrown by multiCast() when Spread rejects a message as too long; the constructors forward to
 * VellaTorException.
 */
package vellator;

public class MessageTooBigException extends VellaTorException {
    public MessageTooBigException() { super(); };
    public MessageTooBigException(String s) { super(s); };
    public MessageTooBigException(Throwable t) { super(t); };
    public MessageTooBigException(String s, Throwable t) { super(s, t); } ;
}

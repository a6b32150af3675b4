package vellator;

/** An exception used to propagate any other exception thrown.
Printing the stack trace can be useful.
*/
public class PanicException extends VellaTorException {
    public PanicException() { super(); };
    public PanicException(Throwable t) { super(t); };
    public PanicException(String s) { super(s); };
}

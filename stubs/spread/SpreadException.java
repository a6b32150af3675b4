/* Stand-in for the Spread toolkit's Java client, written for VellaTor from what its files call (see README). */
package spread;

/** Thrown by the stand-in's client classes; its message is never null. */
public class SpreadException extends Exception {
    public SpreadException(String s) { super(s); };
}

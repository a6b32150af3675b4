/*
 * Thrown by an Event getter when the event's type does not match the requested data.
 */
package vellator;

public class EventException extends VellaTorException {
    public EventException() { super(); };
}

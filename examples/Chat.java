import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

import vellator.Event;
import vellator.Message;
import vellator.VellaTor;
import vellator.VellaTorException;
import vellator.View;

/** An example of VellaTor: a chat in which each line typed is multicast to the group.
    Compiled onto the class path, as the README shows, so that the library can read its Line:
    java -cp target/classes:target/examples Chat NAME GROUP SIZE */
public class Chat {
    /** A line of the chat */
    static class Line implements Message {
	private String text;

	Line(String text) { this.text=text; }

	public boolean equals(Object o) { return (o instanceof Line) && text.equals(((Line)o).text); }

	public int hashCode() { return text.hashCode(); }

	public String toString() { return text; }
    }

    public static void main(String[] args) throws Exception {
	VellaTor chat=new VellaTor(1000, Integer.parseInt(args[2]), args[0], args[1]);
	chat.join();
	Thread printer=new Thread(() -> {
	    try {
		while (true) {
		    Event e=chat.receive();
		    if (e.isView()) {
			View v=e.getView();
			System.out.println("view " + Arrays.toString(v.getMembers()) + (v.isPrimary() ? " primary" : " not primary"));
		    } else if (e.isMessage())
			System.out.println(e.getSender() + " [" + chat.whiteBoardRead(e.getSender()) + "]: " + e.getMessage());
		}
	    } catch (VellaTorException e) {
	    }
	});
	printer.setDaemon(true);
	printer.start();
	BufferedReader in=new BufferedReader(new InputStreamReader(System.in));
	int sent=0;
	for (String line; (line=in.readLine()) != null; ) {
	    chat.whiteBoardUpdate(++sent);
	    chat.multiCast(new Line(line));
	}
	chat.leave();
	chat.close();
    }
}

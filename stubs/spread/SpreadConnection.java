/* Stand-in for the Spread toolkit's Java client, written for VellaTor from what its files call (see README). */
package spread;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;

/** A connection to the daemon stand-in (SpreadDaemon), which sends it requests and
    receives its messages, as serialized objects over TCP. */
public class SpreadConnection {
    static final String DAEMON_NAME="localhost";
    static final int DEFAULT_PORT=4803;
    private static final int MAX_DATA=100000;

    private Socket socket;
    private ObjectOutputStream out;
    private ObjectInputStream in;
    private SpreadGroup privateGroup;

    public SpreadConnection() {
    }

    /** Connects to the daemon; a null address is this machine, port 0 the default port */
    public void connect(InetAddress daemon, int port, String privateName, boolean priority,
			boolean groupMembership) throws SpreadException {
	try {
	    socket=new Socket(daemon==null ? InetAddress.getLoopbackAddress() : daemon,
			      port==0 ? DEFAULT_PORT : port);
	    out=new ObjectOutputStream(socket.getOutputStream());
	    out.writeObject(privateName);
	    out.flush();
	    in=new ObjectInputStream(socket.getInputStream());
	    Object answer=in.readObject();
	    if (answer instanceof SpreadException) {
		socket.close();
		throw (SpreadException)answer;
	    }
	    privateGroup=new SpreadGroup((String)answer);
	} catch (IOException | ClassNotFoundException e) {
	    throw new SpreadException(e.toString());
	}
    }

    public SpreadGroup getPrivateGroup() { return privateGroup; }

    /** Blocks for the next message */
    public SpreadMessage receive() throws SpreadException {
	try {
	    return (SpreadMessage)in.readObject();
	} catch (IOException | ClassNotFoundException e) {
	    throw new SpreadException(e.toString());
	}
    }

    public void multicast(SpreadMessage msg) throws SpreadException {
	if (msg.getData().length > MAX_DATA)
	    throw new SpreadException("Message is too long");
	send("multicast", msg);
    }

    synchronized void send(String request, Object arg) throws SpreadException {
	if (socket==null || socket.isClosed())
	    throw new SpreadException("Not connected");
	try {
	    out.writeObject(new Object[] {request, arg});
	    out.reset();
	    out.flush();
	} catch (IOException e) {
	    throw new SpreadException(e.toString());
	}
    }

    public synchronized void disconnect() throws SpreadException {
	try {
	    socket.close();
	} catch (IOException e) {
	    throw new SpreadException(e.toString());
	}
    }
}

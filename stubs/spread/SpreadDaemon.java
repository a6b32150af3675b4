/* Stand-in for the Spread daemon, written for VellaTor (see README): not Spread's own code. */
package spread;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Serves SpreadConnections on the loopback address, port 4803. All deliveries pass through
    one lock, so every member receives messages and views in one and the same order. */
public class SpreadDaemon {
    /** private group name -> the stream to its connection */
    private final Map<String, ObjectOutputStream> members=new HashMap<String, ObjectOutputStream>();
    /** group name -> private group names of its members, in join order */
    private final Map<String, List<String>> groups=new HashMap<String, List<String>>();
    private int views=0;

    public static void main(String[] args) throws Exception {
	start().join();
    }

    /** Listens and serves each connection in a thread of its own; returns the listening thread */
    public static Thread start() throws IOException {
	SpreadDaemon daemon=new SpreadDaemon();
	ServerSocket server=new ServerSocket(SpreadConnection.DEFAULT_PORT, 50,
					     InetAddress.getLoopbackAddress());
	Thread listener=new Thread(() -> {
	    try {
		while (true) {
		    Socket socket=server.accept();
		    new Thread(() -> daemon.serve(socket)).start();
		}
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	});
	listener.setDaemon(true);
	listener.start();
	return listener;
    }

    private void serve(Socket socket) {
	String me=null;
	try (socket) {
	    ObjectOutputStream out=new ObjectOutputStream(socket.getOutputStream());
	    ObjectInputStream in=new ObjectInputStream(socket.getInputStream());
	    String name="#" + in.readObject() + "#" + SpreadConnection.DAEMON_NAME;
	    synchronized (this) {
		if (members.containsKey(name)) {
		    send(out, new SpreadException("Connect: the private name is already in use"));
		    return;
		}
		members.put(name, out);
		me=name;
		send(out, me);
	    }
	    while (true) {
		Object[] request=(Object[])in.readObject();
		synchronized (this) {
		    if (request[0].equals("join")) {
			List<String> group=groups.computeIfAbsent((String)request[1], g -> new ArrayList<String>());
			if (!group.contains(me)) {
			    group.add(me);
			    sendView(group);
			}
		    } else if (request[0].equals("leave")) {
			leave(me, groups.get(request[1]));
		    } else {
			SpreadMessage msg=(SpreadMessage)request[1];
			msg.sender=new SpreadGroup(me);
			Set<String> to=new LinkedHashSet<String>();
			for (String group : msg.groups)
			    to.addAll(groups.getOrDefault(group, List.of()));
			for (String member : to)
			    send(members.get(member), msg);
		    }
		}
	    }
	} catch (IOException | ClassNotFoundException e) {
	    // the connection closed, or its process died
	} finally {
	    synchronized (this) {
		if (me != null) {
		    members.remove(me);
		    for (List<String> group : groups.values())
			leave(me, group);
		}
	    }
	}
    }

    private void leave(String member, List<String> group) {
	if (group != null && group.remove(member))
	    sendView(group);
    }

    /** Each member gets a transitional membership message, then a regular one with a new GroupID */
    private void sendView(List<String> group) {
	SpreadGroup[] list=new SpreadGroup[group.size()];
	for (int i=0; i<list.length; i++)
	    list[i]=new SpreadGroup(group.get(i));
	GroupID id=new GroupID(SpreadConnection.DAEMON_NAME + ":" + (++views));
	for (String member : group) {
	    for (boolean regular : new boolean[] {false, true}) {
		SpreadMessage view=new SpreadMessage();
		view.membership=new MembershipInfo(list, id, regular);
		send(members.get(member), view);
	    }
	}
    }

    private void send(ObjectOutputStream out, Object o) {
	try {
	    out.writeObject(o);
	    out.reset();
	    out.flush();
	} catch (IOException e) {
	    // a closed connection: its own thread leaves its groups
	}
    }
}

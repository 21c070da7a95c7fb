// Stand-in for BFT-SMaRt's ServiceProxy: sends requests over TCP to the replicas in
// config/hosts.config. No consensus: an ordered request goes to each replica in turn.
package bftsmart.tom;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class ServiceProxy {
	private final Map<Integer, InetSocketAddress> replicas = ServiceReplica.hosts();
	private final Map<Integer, Socket> connections = new HashMap<>();

	/**
	 * clientId is ignored here, unlike BFT-SMaRt, which uses it to name the client to the
	 * replicas.
	 */
	public ServiceProxy(int clientId) {
	}

	// The first reply, or null when no replica answers
	public byte[] invokeOrdered(byte[] request) {
		byte[] first = null;
		for (int id : replicas.keySet()) {
			byte[] reply = invoke(id, ServiceReplica.ORDERED, request);
			if (first == null)
				first = reply;
		}
		return first;
	}

	public byte[] invokeUnordered(byte[] request) {
		for (int id : replicas.keySet()) {
			byte[] reply = invoke(id, ServiceReplica.UNORDERED, request);
			if (reply != null)
				return reply;
		}
		return null;
	}

	public void close() {
		connections.values().forEach(ServiceProxy::close);
		connections.clear();
	}

	private byte[] invoke(int id, byte type, byte[] request) {
		try {
			if (!connections.containsKey(id))
				connections.put(id, ServiceReplica.connect(replicas.get(id)));
			return ServiceReplica.exchange(connections.get(id), type, request);
		} catch (IOException ex) {
			// a replica that does not answer is tried again on the next request
			if (connections.containsKey(id))
				close(connections.remove(id));
			return null;
		}
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException ex) {
			// already closed
		}
	}
}

// Stand-in for BFT-SMaRt's ServiceReplica: serves requests over TCP on its address in
// config/hosts.config and takes its state from another replica when it starts. No consensus.
package bftsmart.tom;

import bftsmart.tom.server.defaultservices.DefaultSingleRecoverable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

public class ServiceReplica {
	static final byte ORDERED = 0, UNORDERED = 1, STATE = 2;

	private final DefaultSingleRecoverable executor;
	private final DefaultSingleRecoverable recoverer;

	public ServiceReplica(int id, DefaultSingleRecoverable executor, DefaultSingleRecoverable recoverer) {
		this.executor = executor;
		this.recoverer = recoverer;
		Map<Integer, InetSocketAddress> hosts = hosts();
		if (!hosts.containsKey(id))
			throw new IllegalArgumentException("Replica " + id + " is not in config/hosts.config");
		try {
			ServerSocket server = new ServerSocket();
			server.bind(hosts.get(id));
			// The stub copies a whole snapshot once, before it listens, from the lowest-numbered
			// other replica that answers, and takes no state when none does; real BFT-SMaRt
			// transfers state inside its protocol, including when a running replica falls behind.
			for (Map.Entry<Integer, InetSocketAddress> other : hosts.entrySet()) {
				if (other.getKey() != id && fetchState(other.getValue())) {
					System.out.println("Replica " + id + " installed the state of replica " + other.getKey());
					break;
				}
			}
			System.out.println("Replica " + id + " listening on " + hosts.get(id));
			new Thread(() -> accept(server), "replica-" + id).start();
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	private boolean fetchState(InetSocketAddress address) {
		try (Socket socket = connect(address)) {
			recoverer.installSnapshot(exchange(socket, STATE, new byte[0]));
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	private void accept(ServerSocket server) {
		while (true) {
			try {
				Socket socket = server.accept();
				Thread t = new Thread(() -> serve(socket));
				t.setDaemon(true);
				t.start();
			} catch (IOException ex) {
				System.err.println(ex);
			}
		}
	}

	private void serve(Socket socket) {
		try (socket;
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
			while (true) {
				byte type = in.readByte();
				byte[] request = in.readNBytes(in.readInt());
				byte[] reply;
				// one request at a time, so every replica runs them in the order it gets them
				synchronized (this) {
					if (type == ORDERED)
						reply = executor.appExecuteOrdered(request, new MessageContext());
					else if (type == UNORDERED)
						reply = executor.appExecuteUnordered(request, new MessageContext());
					else
						reply = recoverer.getSnapshot();
				}
				if (reply == null)
					reply = new byte[0];
				out.writeInt(reply.length);
				out.write(reply);
				out.flush();
			}
		} catch (IOException ex) {
			// the other side closed the connection
		}
	}

	static Socket connect(InetSocketAddress address) throws IOException {
		Socket socket = new Socket();
		socket.connect(address, 1000);
		return socket;
	}

	// Sends one request and reads its reply
	static byte[] exchange(Socket socket, byte type, byte[] request) throws IOException {
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		out.writeByte(type);
		out.writeInt(request.length);
		out.write(request);
		out.flush();
		DataInputStream in = new DataInputStream(socket.getInputStream());
		int length = in.readInt();
		return in.readNBytes(length);
	}

	// "id address port" lines of config/hosts.config, in the working directory
	static Map<Integer, InetSocketAddress> hosts() {
		Map<Integer, InetSocketAddress> hosts = new TreeMap<>();
		try {
			for (String line : Files.readAllLines(Paths.get("config", "hosts.config"))) {
				String[] f = line.trim().split("\\s+");
				if (f.length >= 3 && !f[0].startsWith("#"))
					hosts.put(Integer.parseInt(f[0]), new InetSocketAddress(f[1], Integer.parseInt(f[2])));
			}
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		return hosts;
	}
}

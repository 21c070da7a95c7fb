/*
 * Starts replica 0 and one client shared by all tests, and drives the chain through the client. It
 * checks that three distinct transactions make a block, that a repeat is DUPLICATE and that blocks
 * are found by hash. It also checks that foreign classes are refused and that a later replica 1
 * returns the same head.
 */
package SyvoBex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Replicas 0 and 1 of config/hosts.config, on loopback
class BlockchainServerTest {
	/**
	 * Shared by every test, so blocks stay on the chain between tests; each test sends
	 * transactions under its own name, which keeps them from being duplicates of another test's.
	 */
	static BlockchainServer replica;
	static BlockchainClient client;

	@BeforeAll
	static void startReplica() {
		replica = new BlockchainServer(0);
		client = new BlockchainClient(1001);
	}

	static Block addBlock(String name) {
		assertEquals(BlockchainReplyType.OK, client.addTransaction(new Transaction(name, "Bob", 1)));
		assertEquals(BlockchainReplyType.OK, client.addTransaction(new Transaction(name, "Carol", 2)));
		assertEquals(BlockchainReplyType.DUPLICATE, client.addTransaction(new Transaction(name, "Carol", 2)));
		// The repeated transaction did not count, so this third distinct one completes the block
		// and the head becomes the new block.
		assertEquals(BlockchainReplyType.BLOCK, client.addTransaction(new Transaction(name, "Bob", 3)));
		return client.getHead();
	}

	@Test
	void everyThreeTransactionsMakeABlock() {
		Block first = addBlock("Alice");
		assertEquals(3, first.transactions.size());
		assertArrayEquals(first.blockHash, client.getBlock(first.blockHash).blockHash);
		assertNull(client.getBlock(new byte[32]));

		Block second = addBlock("Dave");
		assertArrayEquals(first.blockHash, second.prevBlockHash);
	}

	@Test
	void aCommandWithOtherClassesIsRefusedUnread() throws Exception {
		ByteArrayOutputStream command = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(command)) {
			out.writeObject(BlockchainRequestType.ADD_TRANSACTION);
			out.writeObject(new ArrayList<>(List.of(new Transaction("Frank", "Bob", 1))));
		}
		// The ArrayList is not a class the replica accepts, so it answers null.
		assertNull(replica.appExecuteOrdered(command.toByteArray(), null));
	}

	@Test
	void aLaterReplicaTakesTheState() throws Exception {
		Block head = addBlock("Erin");
		BlockchainServer later = new BlockchainServer(1);

		ByteArrayOutputStream request = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(request)) {
			out.writeObject(BlockchainRequestType.GET_HEAD);
		}
		// Called on the object directly, without the network, so the reply shows the state it
		// installed from replica 0 at start-up.
		byte[] reply = later.appExecuteUnordered(request.toByteArray(), null);
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(reply))) {
			assertArrayEquals(head.blockHash, ((Block) in.readObject()).blockHash);
		}
	}
}

/*
 * Runs one replica of the blockchain service on BFT-SMaRt. It keeps a pool of pending
 * transactions, every sealed block indexed by its hex-encoded hash, and the newest block as head.
 * Ordered commands may add transactions, and each time the pool reaches three distinct ones it is
 * sealed into a block linked to the previous head. Unordered commands only read the head or a
 * block. getSnapshot and installSnapshot write and read the same three fields in the same order,
 * so the replication library can transfer state between replicas.
 */
package SyvoBex;

import bftsmart.tom.MessageContext;
import bftsmart.tom.ServiceReplica;
import bftsmart.tom.server.defaultservices.DefaultSingleRecoverable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.codec.binary.Hex;

public class BlockchainServer extends DefaultSingleRecoverable {
	/**
	 * Number of distinct pooled transactions that seals a block.
	 */
	private static final int blockSize = 3;
	// a command holds only a request type, then a transaction or a block hash
	private static final ObjectInputFilter commandFilter = ObjectInputFilter.Config.createFilter(
		"SyvoBex.BlockchainRequestType;java.lang.Enum;SyvoBex.Transaction;[B;!*");
	
	/**
	 * Keyed by hex string, so iteration in toString follows hash order, not chain order.
	 */
	private TreeMap<String, Block> blocksByHash = new TreeMap();
	/**
	 * A TreeSet, so a transaction equal to a pooled one under the set's ordering is refused as a
	 * duplicate.
	 */
	private TreeSet<Transaction> txPool = new TreeSet();
	/**
	 * Null until the first block is sealed; its hash becomes the previous hash of the next block.
	 */
	private Block head = null;
	
	private int nodeId;
	
	public static void main(String[] args) {
		new BlockchainServer(Integer.parseInt(args[0]));
	}
	
	public BlockchainServer(int id) {
		nodeId = id;

		// Registers this object as both executor and recoverable, so the replica calls the
		// appExecute and snapshot methods on it.
		new ServiceReplica(id, this, this);
	}
	
	/**
	 * Decodes one totally ordered command and returns the serialized reply. It returns an empty
	 * array when there is nothing to send, or null when decoding or encoding throws.
	 */
	@Override
	public byte[] appExecuteOrdered(byte[] command, MessageContext msgCtx) {
		byte[] reply = null;
		Transaction tx = null;
		Block newBlock = null;
		byte[] blockHash = null;
		boolean hasReply = false;
		
		try (
			ByteArrayInputStream byteIn = new ByteArrayInputStream(command);
			ObjectInputStream objIn = new ObjectInputStream(byteIn);
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutput objOut = new ObjectOutputStream(byteOut);
		) {
			// Set before the first readObject so the filter covers every object read from the
			// command.
			objIn.setObjectInputFilter(commandFilter);
			BlockchainRequestType reqType = (BlockchainRequestType) objIn.readObject();
			switch(reqType) {
				case ADD_TRANSACTION:
					tx = (Transaction) objIn.readObject();
					// Example with blockSize 3: adding t1 and then t2 answers OK each time. Adding
					// t3 makes the size 3, so a block is sealed and the reply holds BLOCK then OK.
					// Sending t1 again while it is still pooled answers DUPLICATE.
					if (txPool.add(tx)) {
						// The pool is cloned into the block because it is cleared right after, and
						// the block must keep its own set.
						if(txPool.size() == blockSize) {
							//create new block
							if (head != null)
								newBlock = new Block((TreeSet) txPool.clone(), head.blockHash);
							else
								newBlock = new Block((TreeSet) txPool.clone(), null);
							blocksByHash.put(Hex.encodeHexString(newBlock.blockHash), newBlock);
							head = newBlock;
							txPool.clear();
							objOut.writeObject(BlockchainReplyType.BLOCK);
						}
						objOut.writeObject(BlockchainReplyType.OK);
					}
					else
						objOut.writeObject(BlockchainReplyType.DUPLICATE);
					
					hasReply = true;
					
					// Prints the whole replica state after every add.
					System.out.println(this);
					break;
				case GET_HEAD:
					// No head yet: hasReply stays false and the client receives an empty array.
					if (head != null) {
						objOut.writeObject(head);
						hasReply = true;
					}
					break;
				case GET_BLOCK:
					blockHash = (byte[]) objIn.readObject();
					// The lookup needs the same hex encoding that was used as the key when the
					// block was stored.
					if (blocksByHash.containsKey(Hex.encodeHexString(blockHash))) {
						objOut.writeObject(blocksByHash.get(Hex.encodeHexString(blockHash)));
						hasReply = true;
					}
					break;
			}
			if (hasReply) {
				objOut.flush();
				byteOut.flush();
				reply = byteOut.toByteArray();
			} else
				reply = new byte[0];
		} catch (IOException|ClassNotFoundException ex) {
			System.out.println(ex);
		}
		return reply;
	}

	/**
	 * Serves only reads; any other request type is logged and answered with an empty array.
	 */
	@Override
	public byte[] appExecuteUnordered(byte[] command, MessageContext msgCtx) {
		byte[] reply = null;
		byte[] blockHash = null;
		boolean hasReply = false;
		
		try (
			ByteArrayInputStream byteIn = new ByteArrayInputStream(command);
			ObjectInputStream objIn = new ObjectInputStream(byteIn);
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutput objOut = new ObjectOutputStream(byteOut);
		) {
			objIn.setObjectInputFilter(commandFilter);
			BlockchainRequestType reqType = (BlockchainRequestType) objIn.readObject();
			switch(reqType) {
				case GET_HEAD:
					if (head != null) {
						objOut.writeObject(head);
						hasReply = true;
					}
					break;
				case GET_BLOCK:
					blockHash = (byte[]) objIn.readObject();
					if (blocksByHash.containsKey(Hex.encodeHexString(blockHash))) {
						objOut.writeObject(blocksByHash.get(Hex.encodeHexString(blockHash)));
						hasReply = true;
					}
					break;
				default:
					System.err.println("Only GET_HEAD and GET_BLOCK are allowed unordered!");
					break;
			}
			if (hasReply) {
				objOut.flush();
				byteOut.flush();
				reply = byteOut.toByteArray();
			} else
				reply = new byte[0];
		} catch (IOException|ClassNotFoundException ex) {
			System.out.println(ex);
		}
		return reply;
	}
	
	/**
	 * Writes blocks, pool and head in the order installSnapshot reads them back.
	 */
	@Override
	public byte[] getSnapshot()	{
		try (
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			ObjectOutput oOut = new ObjectOutputStream(bOut);
		) {
			oOut.writeObject(blocksByHash);
			oOut.writeObject(txPool);
			oOut.writeObject(head);
			return bOut.toByteArray();
		} catch (IOException ex) {
			System.err.println("Exception while getting snapshot: " + ex);
			return new byte[0];
		}
	}
	
	/**
	 * Replaces the three fields from a snapshot. On failure, fields read before the error stay
	 * replaced and the rest keep their old values.
	 */
	@Override
	public void installSnapshot(byte[] state) {
		try (
			ByteArrayInputStream bIn = new ByteArrayInputStream(state);
			ObjectInput oIn = new ObjectInputStream(bIn);
		) {
			blocksByHash = (TreeMap) oIn.readObject();
			txPool = (TreeSet) oIn.readObject();
			head = (Block) oIn.readObject();
		} catch (IOException | ClassNotFoundException ex) {
			System.err.println("Exception while installing snapshot: " + ex);
		}
	}
	
	/**
	 * Lists every stored block, then the head, then the pending transactions.
	 */
	@Override
	public String toString() {
		String r = "Node : " + Integer.toString(nodeId) + "\n";
		
		for (Block b : blocksByHash.values()) {
			r += b.toString() + "\n";
		}
		if (head != null)
			r += "Head: " + head.toString();
		
		for (Transaction tx : txPool) {
			r += tx.toString() + "\n";
		}
		
		return r;
	}
}

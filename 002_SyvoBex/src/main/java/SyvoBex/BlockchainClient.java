/*
 * Sends blockchain requests to the replicated service and turns the replies back into objects.
 * Each call serializes a BlockchainRequestType and, where needed, its argument into a fresh byte
 * array. It passes that array through the one ServiceProxy and reads back a single object. An
 * empty reply and any IO or class-loading failure both come back as null, so the return value
 * alone cannot tell them apart.
 */
package SyvoBex;

import bftsmart.tom.ServiceProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class BlockchainClient {
	/**
	 * Shared by all three request methods; close() releases it.
	 */
	ServiceProxy serviceProxy;
	
	/**
	 * clientId is handed to the ServiceProxy as this client's identity towards the replicas.
	 */
	public BlockchainClient(int clientId) {
		serviceProxy = new ServiceProxy(clientId);
	}
	
	public void close() {
		serviceProxy.close();
	}
	
	/**
	 * Returns only the first object of the reply: OK for a new transaction and DUPLICATE when the
	 * pool already holds an equal one. It returns BLOCK when this transaction fills a block,
	 * because the server writes BLOCK before OK in that case.
	 */
	public BlockchainReplyType addTransaction(Transaction tx) {
		try (
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutput objOut = new ObjectOutputStream(byteOut);
		) {
			BlockchainReplyType r;
			
			objOut.writeObject(BlockchainRequestType.ADD_TRANSACTION);
			objOut.writeObject(tx);
			
			objOut.flush();
			byteOut.flush();
			
			// Ordered invocation, since adding a transaction changes replica state and every
			// replica must apply it in the same sequence.
			byte[] reply = serviceProxy.invokeOrdered(byteOut.toByteArray());
			
			// The server answers with zero bytes when it has nothing to send, and that maps to
			// null here.
			if (reply.length == 0) {
				r = null;
			} else {
				try (
					ByteArrayInputStream byteIn = new ByteArrayInputStream(reply);
					ObjectInput objIn = new ObjectInputStream(byteIn)
				) {
					r = (BlockchainReplyType) objIn.readObject();
				}
			}
			return r;
		} catch (IOException | ClassNotFoundException ex) {
			System.out.println("Exception adding transaction: " + ex);
			return null;
		}
	}
	
	/**
	 * Returns the newest block, or null while no block has been sealed or on failure.
	 */
	public Block getHead() {
		try (
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutput objOut = new ObjectOutputStream(byteOut);
		) {
			Block b;
			
			objOut.writeObject(BlockchainRequestType.GET_HEAD);
			
			objOut.flush();
			byteOut.flush();
			
			// Unordered, so this read skips the total order that transactions go through.
			byte[] reply = serviceProxy.invokeUnordered(byteOut.toByteArray());
			if (reply.length == 0) {
				b = null;
			} else {
				try (
					ByteArrayInputStream byteIn = new ByteArrayInputStream(reply);
					ObjectInput objIn = new ObjectInputStream(byteIn)
				) {
					b = (Block) objIn.readObject();
				}
			}
			return b;
		} catch (IOException | ClassNotFoundException ex) {
			System.out.println("Exception getting head: " + ex);
			return null;
		}
	}
	
	/**
	 * Looks up a block by the raw bytes of its hash; returns null when the server stores no block
	 * under that hash.
	 */
	public Block getBlock(byte[] blockHash) {
		try (
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutput objOut = new ObjectOutputStream(byteOut);
		) {
			Block b;
			
			objOut.writeObject(BlockchainRequestType.GET_BLOCK);
			objOut.writeObject(blockHash);
			
			objOut.flush();
			byteOut.flush();
			
			// Sent ordered, unlike getHead, so the lookup is sequenced together with transaction
			// additions.
			byte[] reply = serviceProxy.invokeOrdered(byteOut.toByteArray());
			
			if (reply.length == 0) {
				b = null;
			} else {
				try (
					ByteArrayInputStream byteIn = new ByteArrayInputStream(reply);
					ObjectInput objIn = new ObjectInputStream(byteIn)
				) {
					b = (Block) objIn.readObject();
				}
			}
			return b;
		} catch (IOException | ClassNotFoundException ex) {
			System.out.println("Exception getting block: " + ex);
			return null;
		}
	}
}

/*
 * A block of transactions whose SHA-256 hash covers each transaction's toString text, in list
 * order, and then the previous block's hash; it is Serializable so it can travel in a replica's
 * replies.
 */
package SyvoBex;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

public class Block implements Serializable {
	public List<Transaction> transactions;
	public byte[] prevBlockHash;
	public byte[] blockHash;
	
	// A null prevBlockHash marks the first block
	public Block(Collection<Transaction> transactions, byte[] prevBlockHash) {
		// Copied, so later changes to the caller's collection leave the block and its hash alone.
		this.transactions = new ArrayList<>(transactions);
		this.prevBlockHash = prevBlockHash;
		
		try {
			// Every replica hashes the same bytes, so all compute the same hash
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			for (Transaction tx : this.transactions)
				sha.update(tx.toString().getBytes(StandardCharsets.UTF_8));
			if (prevBlockHash != null)
				sha.update(prevBlockHash);
			blockHash = sha.digest();
		} catch (NoSuchAlgorithmException ex) {
			// Without SHA-256 the error is only printed and blockHash stays null.
			System.err.println(ex);
		}
	}
	
	@Override
	public String toString() {
		String r = "Block " + Hex.encodeHexString(blockHash) + "\n";
		r += " previous: " + (prevBlockHash != null ? Hex.encodeHexString(prevBlockHash) : null) + "\n";
		for (Transaction tx : transactions)
			r += " " + tx.toString() + "\n";
		return r;
	}
}

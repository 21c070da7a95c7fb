import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

/**
 * A block is accepted only when its stored hash, each transaction, the Merkle root and the
 * difficulty prefix all check out; all four are tested by Verify.
 */
public class Block {
	
	// The block content
	
	public List<Transaction> transactions;
	public byte[] merkleTreeRoot;
	
	public byte[] prevBlockHash;	
	public int nonce;
	public int difficulty;
	public byte[] blockHash;
	
	/**
	 * The transaction list and byte arrays are copied, so later changes to the caller's list or
	 * arrays do not alter this block. A null prevBlockHash marks the first block of a chain.
	 */
	public Block(List<Transaction> transactions, byte[] merkleTreeRoot, byte[] prevBlockHash, int nonce, int difficulty, byte[] hash){
		this.transactions= List.copyOf(transactions);
		this.merkleTreeRoot=merkleTreeRoot.clone();

		if (prevBlockHash != null)
			this.prevBlockHash = prevBlockHash.clone();
		else
			this.prevBlockHash = null;
		
		this.nonce=nonce;
		this.difficulty= difficulty;
		if (hash != null)
			this.blockHash = hash.clone();
	}
	
	// Main block verification algorithm
	
	public boolean Verify() {
		
		// 1. Check the block hash
				
		try{

			// Any exception here, including a null blockHash or a null content array, makes the
			// block count as invalid rather than propagating.
			MessageDigest sha = MessageDigest.getInstance("SHA");
			//Since all relevant content is in the byte array we could just hash that. 
			byte[] h = sha.digest(this.contentByteArray());
			// The digest covers contentByteArray, so changing any transaction, the root, the
			// previous hash, nonce or difficulty changes the expected hash.
			if (!Arrays.equals(h,this.blockHash))
				return false;

		} catch(Exception e) {
			return false;
		} 
		
		// 2. Check each transaction in the list
		
		for(Transaction t : transactions){
			// One failing transaction rejects the whole block; the remaining transactions are not
			// checked.
			if (! t.Verify()){
				return false;
			}
		}
		
		// 3. Calculate tree-hash and verify root hash in block header matches our calculation
		
		if (!Arrays.equals(Miner.MerkleTree(transactions),this.merkleTreeRoot))
			return false;
			
		// 4. Check hash begins with difficulty number of 0s
		if ((blockHash[0] >>> (8-difficulty)) != 0)
			return false;
		  
		// The checks run in a fixed order, so a block with a bad hash is rejected before any
		// transaction is verified.
		return true;
	}
	
	// The hash on a block covers all the content within the class - i.e. all the transactions
	// the hash of the previous block in the chain, the Merkle tree root and the nonce and difficulty.
	
	public byte[] contentByteArray(){
		
		try {
			// The field order written here is part of the hash. Reordering these writes changes
			// every block hash.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Each transaction supplies its own bytes via asByteArray(), which are all appended,
			// so the actual bytes are written rather than references.
			for(Transaction t : transactions){
				stream.write(t.asByteArray());
			}
			stream.write(merkleTreeRoot);
			if (prevBlockHash != null)
				stream.write(prevBlockHash);
			stream.write(ByteBuffer.allocate(4).putInt(nonce).array());
			stream.write(difficulty);
			
			return stream.toByteArray();
		} catch (Exception e){
			return null;
		}
	}
	
	@Override
	public String toString(){
		if (prevBlockHash != null)
			return "Block \n with hash: " + Hex.encodeHexString(blockHash) + "\n with: " + transactions.size() + " transactions," + "\n and previous Hash: " + Hex.encodeHexString(prevBlockHash);
		else
			return "Block \n with hash: " + Hex.encodeHexString(blockHash) + "\n with: " + transactions.size() + " transactions," + "\n and previous Hash: " + null;
	}
	
}

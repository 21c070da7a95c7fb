/*
 * Keeps blocks that pass Block.Verify in a map keyed by their hex hash and tracks a head. A block
 * is stored only if it has no parent or its parent is already stored. VerifyChain re-checks
 * recursively from the head back to a block with no parent.
 */
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;

public class Blockchain {
	
	public Map<String,Block> blocksByHash;
	public Block head;
	
	public Blockchain(){
		this.blocksByHash= new HashMap<String,Block>();
		this.head = null;
	}
	
	public void AddBlock(Block b){
		
		if (b.Verify())
		{
			if (b.prevBlockHash == null || this.blocksByHash.containsKey(Hex.encodeHexString(b.prevBlockHash))){
				blocksByHash.put(Hex.encodeHexString(b.blockHash), b);
				// A stored block off another branch does not move the head.
				if (head == null || Arrays.equals(b.prevBlockHash, head.blockHash))
					head = b;
			}
		}
		// invalid blocks are ignored
	}
	
	public boolean Verify(Block b){
		if (!b.Verify())
			return false;
		if (!(b.prevBlockHash == null) && !this.blocksByHash.containsKey(Hex.encodeHexString(b.prevBlockHash)))
			return false;
		// Each call recurses once per ancestor, so stack depth grows with chain length.
		if (!(b.prevBlockHash == null) && !this.Verify(this.blocksByHash.get(Hex.encodeHexString(b.prevBlockHash))))
			return false;
		return true;
	}
	
	public boolean VerifyChain(){
		if (head == null)
			return true;
		else
			return this.Verify(head);
	}

	@Override
	public String toString(){
		String result = "Blockchain: \n";
		for(Block b : this.blocksByHash.values())
			result = result + b.toString() + "\n";
		return result;
	}
}

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.util.List;

/**
 * Mines two blocks of signed transactions, the second on the first's hash, and verifies the chain.
 */
public class BlockchainExample {
	
	public static void main(String[] args) throws Exception {
		
		// secp256r1 is a curve the JDK's own provider has
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("EC");
		keyPairGen.initialize(new ECGenParameterSpec("secp256r1"));
		KeyPair alice = keyPairGen.generateKeyPair();
		KeyPair bob = keyPairGen.generateKeyPair();
		
		List<Transaction> first = List.of(
			new Transaction(alice.getPublic(), bob.getPublic(), 10, alice.getPrivate()),
			new Transaction(bob.getPublic(), alice.getPublic(), 3, bob.getPrivate()));
		List<Transaction> second = List.of(
			new Transaction(alice.getPublic(), bob.getPublic(), 5, alice.getPrivate()));
		
		// A null previous hash marks the first block; b2 is then mined on b1's hash, which links
		// the two.
		Block b1 = Miner.mine(first, null, 4);
		Block b2 = Miner.mine(second, b1.blockHash, 4);
		
		Blockchain chain = new Blockchain();
		// b1 must go in first: the chain does not store a block whose previous hash it doesn't
		// hold.
		chain.AddBlock(b1);
		chain.AddBlock(b2);
		
		System.out.println(chain);
		System.out.println("Chain verifies: " + chain.VerifyChain());
		System.out.println("Pearson hash: " + Pearson.computePearson("Hello Blockweek 2019".getBytes()));
	}
}

/*
 * Tests the signed-transaction chain: two mined blocks verify with the newer as head, and forged,
 * altered or unlinked blocks fail or are not stored. It also checks that a block rebuilt from its
 * fields verifies and that difficulty 8 mining ends.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

class BlockchainTest {
	/**
	 * Generated once when the class loads and shared by all tests; keys() turns the checked
	 * exceptions of key generation into an unchecked one so it can serve as a field initializer.
	 */
	static KeyPair alice = keys(), bob = keys();

	static KeyPair keys() {
		try {
			KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("EC");
			keyPairGen.initialize(new ECGenParameterSpec("secp256r1"));
			return keyPairGen.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static List<Transaction> pay(int amount) {
		return List.of(new Transaction(alice.getPublic(), bob.getPublic(), amount, alice.getPrivate()),
			new Transaction(bob.getPublic(), alice.getPublic(), 1, bob.getPrivate()));
	}

	@Test
	void exampleMinesAChainThatVerifies() throws Exception {
		String out = Output.of(() -> BlockchainExample.main(new String[0]));
		// The limit -1 keeps trailing empty pieces, so pieces minus one counts every "with hash",
		// even one at the very end.
		assertEquals(2, out.split("with hash", -1).length - 1);
		assertTrue(out.contains("Chain verifies: true"));
	}

	@Test
	void twoMinedBlocksMakeAValidChain() {
		Block b1 = Miner.mine(pay(10), null, 4);
		Block b2 = Miner.mine(pay(20), b1.blockHash, 4);
		Blockchain chain = new Blockchain();
		chain.AddBlock(b1);
		chain.AddBlock(b2);
		assertSame(b2, chain.head);
		assertTrue(chain.VerifyChain());
	}

	@Test
	void invalidBlocksAreNotStored() {
		Blockchain chain = new Blockchain();
		// Alice is named as sender but Bob's private key signs, so the signature fails against
		// Alice's public key.
		Block forged = Miner.mine(List.of(new Transaction(alice.getPublic(), bob.getPublic(), 5, bob.getPrivate())), null, 4);
		assertFalse(forged.Verify());
		chain.AddBlock(forged);
		assertTrue(chain.blocksByHash.isEmpty());

		Block changed = Miner.mine(pay(10), null, 4);
		changed.transactions.get(0).amount = 1000;
		assertFalse(changed.Verify());

		// This block verifies on its own, but its previous hash belongs to no stored block, so the
		// chain still refuses it.
		Block orphan = Miner.mine(pay(10), new byte[20], 4);
		assertTrue(orphan.Verify());
		chain.AddBlock(orphan);
		assertTrue(chain.blocksByHash.isEmpty());
	}

	@Test
	void blockBuiltWithItsHashVerifies() {
		Block mined = Miner.mine(pay(10), null, 4);
		Block copy = new Block(mined.transactions, mined.merkleTreeRoot, null, mined.nonce, 4, mined.blockHash);
		assertTrue(copy.Verify());
		assertNotNull(copy.toString());
	}

	@Test
	void miningAtDifficultyEightFinishes() {
		for (int i = 0; i < 10; i++) {
			int amount = i;
			Block b = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> Miner.mine(pay(amount), null, 8));
			// Difficulty 8 is checked here as a whole first hash byte of zero.
			assertEquals(0, b.blockHash[0]);
			assertTrue(b.Verify());
		}
	}

	@Test
	void pearsonHashOfAFewBytes() {
		assertEquals((byte) 0x07, Pearson.computePearson(new byte[] { 1, 2, 4 }));
		assertEquals((byte) 0x00, Pearson.computePearson(new byte[] { 5, 5 }));
	}
}

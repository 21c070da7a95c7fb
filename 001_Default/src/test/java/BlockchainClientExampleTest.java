/*
 * Runs the client example against an in-process replica 0 and checks the replies. The last check
 * takes the 64 hex digits after "Head: Block " and expects the block fetched by hash to print the
 * same.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import SyvoBex.BlockchainClientExample;
import SyvoBex.BlockchainServer;

class BlockchainClientExampleTest {
	@Test
	void exampleGetsEachReplyAndTheBlock() throws Exception {
		new BlockchainServer(0);
		String out = Output.of(() -> BlockchainClientExample.main(new String[0]));
		assertTrue(out.contains("Bob -> Carol : 4 -> OK"), out);
		assertTrue(out.contains("Bob -> Carol : 4 -> DUPLICATE"), out);
		assertTrue(out.contains("Carol -> Alice : 2 -> BLOCK"), out);
		assertTrue(out.contains("Block by hash: Block " + out.split("Head: Block ")[1].substring(0, 64)), out);
	}
}

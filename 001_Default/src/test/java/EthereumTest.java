/*
 * Runs the Ethereum example programs against a local node and checks what they print. It covers a
 * synchronous transfer and an asynchronous one that succeeds, or fails once the sender's balance
 * is set to zero. It also covers a filter that reports pending and mined transactions and blocks,
 * and two contracts. The filter test also feeds System.in through a pipe to end that program.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.Request;
import org.web3j.protocol.core.methods.response.BooleanResponse;
import org.web3j.protocol.http.HttpService;
import org.web3j.utils.Numeric;

import Default.EthereumSolidityApplication;
import Default.EthereumSolidityFilterApplication;

// Needs the node of stubs/ethereum/start-node.sh on localhost:8545
class EthereumTest {
	@Test
	void transferLowersTheSendersBalance() throws Exception {
		String out = Output.of(() -> EthereumWeb3jApplication.main(new String[0]));
		assertTrue(out.contains("Status: 0x1"), out);
		// An address is "0x" plus 40 hex digits, hence 42 characters.
		String sender = out.split("Address = ")[1].substring(0, 42);
		// Two balance lines for the sender are expected, before and after the transfer, and the
		// later one must be lower.
		Matcher m = Pattern.compile(sender + " = (\\d+) Wei").matcher(out);
		List<BigInteger> balances = new ArrayList<>();
		while (m.find())
			balances.add(new BigInteger(m.group(1)));
		assertEquals(2, balances.size(), out);
		assertTrue(balances.get(1).compareTo(balances.get(0)) < 0, out);
	}

	@Test
	void asynchronousTransferIsMined() throws Exception {
		// The flag is static, so it is reset to keep a value left by an earlier run from affecting
		// this one.
		EthereumWeb3jApplicationAsynch.weCanStop = false;
		String out = Output.of(() -> EthereumWeb3jApplicationAsynch.main(new String[0]));
		assertTrue(out.contains("The transaction has finally been mined!"), out);
		assertTrue(out.contains("Status: 0x1"), out);
	}

	@Test
	void failedAsynchronousTransferEnds() throws Exception {
		HttpService node = new HttpService("http://localhost:8545");
		String sender = "0x9203d44267556d7f960ad03e3bf962da99d2976c";
		// The balance is read before it is zeroed so the finally block can restore it even when an
		// assertion fails.
		BigInteger balance = Web3j.build(node).ethGetBalance(sender, DefaultBlockParameterName.LATEST).send().getBalance();
		try {
			setBalance(node, sender, BigInteger.ZERO);
			EthereumWeb3jApplicationAsynch.weCanStop = false;
			// A run that never stops waiting fails after 60 s instead of blocking the test run.
			String out = assertTimeoutPreemptively(Duration.ofSeconds(60),
				() -> Output.of(() -> EthereumWeb3jApplicationAsynch.main(new String[0])));
			assertTrue(out.contains("The transaction failed: "), out);
		} finally {
			setBalance(node, sender, balance);
		}
	}

	// ganache's own method
	static void setBalance(HttpService node, String account, BigInteger wei) throws Exception {
		// The amount goes as a 0x-prefixed hex quantity; the node's reply is read but not checked.
		new Request<>("evm_setAccountBalance", List.of(account, Numeric.toHexStringWithPrefix(wei)), node, BooleanResponse.class).send();
	}

	@Test
	void filterPrintsPendingMinedAndBlocks() throws Exception {
		PrintStream out = System.out;
		InputStream in = System.in;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PipedOutputStream keys = new PipedOutputStream();
		System.setOut(new PrintStream(bytes, true));
		System.setIn(new PipedInputStream(keys));
		Thread filter = new Thread(() -> EthereumWeb3jFilter.main(new String[0]));
		try {
			filter.start();
			// The transfer is sent only once the filter prints its prompt, so its subscriptions
			// already exist when the transaction appears.
			while (!bytes.toString().contains("Press any key to exit"))
				Thread.sleep(100);
			EthereumWeb3jApplication.main(new String[0]);
			// web3j polls the node every 15 s
			for (int i = 0; i < 600 && !(bytes.toString().contains("Pending Transaction:")
					&& bytes.toString().contains("Mined Transaction:") && bytes.toString().contains("Block Info\n  Hash")); i++)
				Thread.sleep(100);
			// The newline on the piped System.in answers the prompt and ends the filter; join then
			// waits at most 10 s.
			keys.write('\n');
			keys.flush();
			filter.join(10000);
		} finally {
			// Both streams are restored even when the wait or the transfer throws.
			System.setOut(out);
			System.setIn(in);
		}
		String printed = bytes.toString();
		assertTrue(printed.contains("Pending Transaction:"), printed);
		assertTrue(printed.contains("Mined Transaction:"), printed);
		assertTrue(printed.contains("Block Info\n  Hash"), printed);
	}

	@Test
	void counterContractCountsFiveSixFive() throws Exception {
		String out = Output.of(() -> EthereumSolidityApplication.main(new String[0]));
		assertTrue(out.contains("Contract is valid!\nCounter value: 5\nIncrementing counter\nCounter value: 6\n"
			+ "Decrementing counter\nCounter value: 5\nKilling contract\nDone."), out);
	}

	@Test
	void messageContractStoresAndAnnounces() throws Exception {
		String out = Output.of(() -> EthereumSolidityFilterApplication.main(new String[0]));
		assertTrue(out.contains("Subscribed to topic 0x3274ee9181d28c0968a16da3b8db237fb6f8e7c6e056ab3d0638e34bcbd43e4b"), out);
		assertTrue(out.contains("  Message: Hello World\n  Message number: 0\nMessages length: 1"), out);
		assertTrue(out.contains("Last message: Hello World\nDone."), out);
	}
}

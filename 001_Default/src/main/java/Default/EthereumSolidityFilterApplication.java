/*
 * Console program that deploys Contract2, subscribes to its ReceiveMessage event logs, stores one
 * message and reads the stored messages back. main follows the same connect, unlock and deploy
 * steps as the counter program. It then builds a log filter on the contract address whose topic is
 * the event-signature hash, and passes each matching log to handleEvent. The stored message's
 * events are also taken directly from the transaction receipt, independent of the subscription.
 */
package Default;

import java.math.BigInteger;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.WalletUtils;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.request.EthFilter;
import org.web3j.protocol.core.methods.response.Log;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.protocol.core.methods.response.Web3ClientVersion;
import org.web3j.protocol.http.HttpService;
import org.web3j.tx.ManagedTransaction;
import org.web3j.tx.gas.ContractGasProvider;
import org.web3j.tx.gas.StaticGasProvider;
import org.web3j.utils.Numeric;

public class EthereumSolidityFilterApplication {
	/**
	 * Prints one raw log: the address that emitted it, its data field, its log index and its
	 * topics. It flushes at the end so each event appears as soon as it is handled.
	 */
	public static void handleEvent(Log log) {
		System.out.println("Event received from contract " + log.getAddress());
		System.out.println("  Data: ");
		// Print the data (without "0x") in 64-character words
		for (String s : log.getData().substring(2).split("(?<=\\G.{64})")) {
			System.out.println("    " + s);
		}
		System.out.println("  Index: " + log.getLogIndex());
		// The first topic is the event-signature hash the filter matched on; any further topics
		// are indexed event parameters.
		for (String t : log.getTopics()) {
			System.out.println("  Topic: " + t);
		}
		System.out.flush();
	}
	
	public static void main(String[] args) {
		Web3j web3 = Web3j.build(new HttpService("http://localhost:8545"));
		try {
			Web3ClientVersion web3ClientVersion = web3.web3ClientVersion().send();
			String clientVersion = web3ClientVersion.getWeb3ClientVersion();
			System.out.println("Client is version: " + clientVersion);
			System.out.println("Getting credentials");
			String dataDir = "/home/ubuntu";
			String fpass = "password";
			String fname = dataDir + "/.ethereum/keystore/UTC--2019-04-27T14-21-30.839550149Z--a1ffbe52c67aa5a9b45a15af63501a9e690c06ad";
			
			Credentials credentials = WalletUtils.loadCredentials(fpass, fname);
			System.out.println("Deploying contract");
			ContractGasProvider gasPrv = new StaticGasProvider(ManagedTransaction.GAS_PRICE, new BigInteger("4000000"));
			Contract2 contract = Contract2.deploy(web3, credentials, gasPrv).send();
			System.out.println("Smart contract address: " + contract.getContractAddress());
			System.out.println("\nTransaction Info");
			System.out.println("  Tx Hash: " + contract.getTransactionReceipt().get().getTransactionHash());
			System.out.println("  Block Hash: " + contract.getTransactionReceipt().get().getBlockHash());
			System.out.println("  Block Number: " + contract.getTransactionReceipt().get().getBlockNumber());
			System.out.println("  Tx Index: " + contract.getTransactionReceipt().get().getTransactionIndex());
			System.out.println("  Status: " + contract.getTransactionReceipt().get().getStatus());
			System.out.println("  Gas Used: " + contract.getTransactionReceipt().get().getGasUsed());
			if (contract.isValid()) {
				System.out.println("Contract is valid!");
				// The filter spans from the earliest block to the latest, so past logs of this
				// contract match as well as new ones.
				EthFilter filter = new EthFilter(DefaultBlockParameterName.EARLIEST, DefaultBlockParameterName.LATEST, contract.getContractAddress());
				// The topic is the Keccak-256 hash of the canonical event signature, computed by
				// the node. The string is hex-encoded because web3_sha3 takes hex data. The
				// signature text must match the event's declaration exactly, or the filter matches
				// nothing.
				String myTopic = web3.web3Sha3(Numeric.toHexString("ReceiveMessage(address,string,uint256)".getBytes())).send().getResult();
				filter.addSingleTopic(myTopic);
				// ethLogFlowable polls the node for logs matching the filter and calls handleEvent
				// for each one, asynchronously from main, so its output can interleave with the
				// lines below.
				web3.ethLogFlowable(filter).subscribe(log -> {
					handleEvent(log);
				});
				System.out.println("Subscribed to topic " + myTopic);
				System.out.println("Messages length: " + contract.getLength().send());
				System.out.println("Storing new message");
				// Blocks until the transaction is mined; the receipt carries the logs this
				// transaction emitted.
				TransactionReceipt rcpt = contract.storeMessage("Hello World").send();
				System.out.println("Message stored");
				// These events are decoded from this receipt's logs, not received through the
				// subscription.
				for (Contract2.ReceiveMessageEventResponse event : contract.getReceiveMessageEvents(rcpt)) {
					System.out.println("  Message sender: " + event.messageSender);
					System.out.println("  Message: " + event.message);
					System.out.println("  Message number: " + event.messageNumber);
				}
				BigInteger length = contract.getLength().send();
				System.out.println("Messages length: " + length);
				// With zero-based indexing, length minus one addresses the most recently stored
				// message; for a length of 1 that is index 0.
				System.out.println("Last message: " + contract.getMessageAt(length.subtract(BigInteger.ONE)).send());
				System.out.println("Done.");
			} else {
				System.out.println("Contract is NOT valid; something went wrong; Oops.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		web3.shutdown();
	}
}

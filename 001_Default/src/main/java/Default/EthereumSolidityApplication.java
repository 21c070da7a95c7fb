/*
 * Console program that connects to a JSON-RPC node over HTTP, unlocks an account from a keystore
 * file, deploys Contract1 and exercises it. It prints the deployment receipt. Only if the deployed
 * code checks out does it read the counter around one inc and one dec call, then finish with kill.
 * Each send() blocks, so the steps run strictly in order.
 */
package Default;

import java.math.BigInteger;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.WalletUtils;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.methods.response.Web3ClientVersion;
import org.web3j.protocol.http.HttpService;
import org.web3j.tx.ManagedTransaction;
import org.web3j.tx.gas.ContractGasProvider;
import org.web3j.tx.gas.StaticGasProvider;

public class EthereumSolidityApplication {
	public static void main(String[] args) {
		Web3j web3 = Web3j.build(new HttpService("http://localhost:8545"));
		try {
			Web3ClientVersion web3ClientVersion = web3.web3ClientVersion().send();
			String clientVersion = web3ClientVersion.getWeb3ClientVersion();
			System.out.println("Client is version: " + clientVersion);
			System.out.println("Getting credentials");
			// The keystore path and passphrase are fixed. loadCredentials decrypts the file with
			// the passphrase and throws if either one is wrong.
			String dataDir = "/home/ubuntu";
			String fpass = "password";
			String fname = dataDir + "/.ethereum/keystore/UTC--2019-04-27T14-21-30.839550149Z--a1ffbe52c67aa5a9b45a15af63501a9e690c06ad";
			
			Credentials credentials = WalletUtils.loadCredentials(fpass, fname);
			System.out.println("Deploying contract");
			// Every transaction from this contract object, deployment included, uses the default
			// ManagedTransaction gas price and a limit of 4,000,000 gas.
			ContractGasProvider gasPrv = new StaticGasProvider(ManagedTransaction.GAS_PRICE, new BigInteger("4000000"));
			Contract1 contract = Contract1.deploy(web3, credentials, gasPrv).send();
			System.out.println("Smart contract address: " + contract.getContractAddress());
			System.out.println("\nTransaction Info");
			// The receipt is present only because the object came from deploy; get() would throw
			// on an instance obtained through load.
			System.out.println("  Tx Hash: " + contract.getTransactionReceipt().get().getTransactionHash());
			System.out.println("  Block Hash: " + contract.getTransactionReceipt().get().getBlockHash());
			System.out.println("  Block Number: " + contract.getTransactionReceipt().get().getBlockNumber());
			System.out.println("  Tx Index: " + contract.getTransactionReceipt().get().getTransactionIndex());
			System.out.println("  Status: " + contract.getTransactionReceipt().get().getStatus());
			System.out.println("  Gas Used: " + contract.getTransactionReceipt().get().getGasUsed());
			if (contract.isValid()) {
				System.out.println("Contract is valid!");
				// Each read comes after the previous send() has returned a mined receipt, so it
				// sees the state left by that transaction.
				System.out.println("Counter value: " + contract.getCounter().send());
				System.out.println("Incrementing counter");
				contract.inc().send();
				System.out.println("Counter value: " + contract.getCounter().send());
				System.out.println("Decrementing counter");
				contract.dec().send();
				System.out.println("Counter value: " + contract.getCounter().send());
				System.out.println("Killing contract");
				contract.kill().send();
				System.out.println("Done.");
			} else {
				System.out.println("Contract is NOT valid; something went wrong; Oops.");
			}
		} catch (Exception ex) {
			// Any exception skips the remaining steps. The shutdown call after this block still
			// runs and releases the client's HTTP resources.
			ex.printStackTrace();
		}
		web3.shutdown();
	}
}

import java.math.BigDecimal;
import java.util.function.Consumer;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.WalletUtils;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.response.EthAccounts;
import org.web3j.protocol.core.methods.response.EthGetBalance;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.protocol.core.methods.response.Web3ClientVersion;
import org.web3j.protocol.http.HttpService;
import org.web3j.tx.Transfer;
import org.web3j.utils.Convert;

/**
 * This is the same transfer as the blocking version, but the receipt is handled in a callback
 * while main polls.
 */
public class EthereumWeb3jApplicationAsynch {
	
	// To run this code you should start the Ethereum full node (with the crypto wallet and password) and turn on the RPC interface
	
	// set by the receipt callback once the transfer has been mined, or when it fails
	public static boolean weCanStop = false;
	
	/**
	 * Main keeps the program alive until the callback has run, then prints the balances again.
	 */
	public static void main(String[] args) {
		
		// This line instantiates the Web3 java wrapper for talking to the geth process. The value "http://localhost:8545" equates to what is specified
		// in the -rpcport argument we supply to geth on the command line.
		
		Web3j web3 = Web3j.build(new HttpService("http://localhost:8545"));
		
		
		try {
			// Get the Client Version - Just testing we can talk to it.						
			Web3ClientVersion web3ClientVersion = web3.web3ClientVersion().send();
			String clientVersion = web3ClientVersion.getWeb3ClientVersion();
			
			System.out.println("Client is version: " + clientVersion);
						
			// Get a list of the accounts in the wallet on file and print them out
			System.out.println("Accounts:");
            EthAccounts ethAccounts = web3.ethAccounts().send();
            for(String account : ethAccounts.getAccounts())
            	System.out.println(account);
			
            // Print out all the balances of the node's accounts
			System.out.println("Balances:");
            for (String account : ethAccounts.getAccounts())
            {
                EthGetBalance balance = web3.ethGetBalance(account, DefaultBlockParameterName.LATEST).send();
                System.out.println(account + " = " + balance.getBalance().toString() + " Wei");
            }
            
            // Unlock the wallet so we can send money from our account to another in ether
			Credentials credentials = WalletUtils.loadCredentials("password", "/home/ubuntu/.ethereum/keystore/UTC--2019-04-25T17-44-11.125457608Z--0123456789abcdef0123456789abcdef01234567");

            // Print out my address and public key
			System.out.println("My credentials: ");
			System.out.println("Address = " + credentials.getAddress());
			System.out.println("Public key = " + credentials.getEcKeyPair().getPublicKey().toString(16));
			
			// This callback runs on a thread other than main, once the transaction has been mined.
			Consumer<TransactionReceipt> action = transferReceipt ->
			{
				System.out.println("The transaction has finally been mined!");
				System.out.println("Transaction complete");
				System.out.println("  Tx Hash: " + transferReceipt.getTransactionHash());
				System.out.println("  Block Hash: " + transferReceipt.getBlockHash());
				System.out.println("  Block Number: " + transferReceipt.getBlockNumber());
				System.out.println("  Tx Index: " + transferReceipt.getTransactionIndex());
				System.out.println("  Status: " + transferReceipt.getStatus());
				System.out.println("  Gas Used: " + transferReceipt.getGasUsed());
				System.out.println("  From: " + transferReceipt.getFrom());
				System.out.println("  To: " + transferReceipt.getTo());

				// Setting the flag last means the receipt details are printed before main moves on
				// to the balances.
				weCanStop = true;
			};
			
			// This function sends 1 Ether to the given account.
			Transfer.sendFunds(
		        web3, credentials,
		        "0x89abcdef0123456789abcdef0123456789abcdef",
		        BigDecimal.valueOf(1), Convert.Unit.ETHER)
		        .sendAsync().thenAccept(action)
		        .exceptionally(e -> {
		        	System.out.println("The transaction failed: " + e.getMessage());
		        	weCanStop = true;
		        	return null;
		        });


			// This polls once a second until the transfer is mined or has failed.
			while(!weCanStop)
			{
				System.out.println("Stil waiting for a result .... ");
				Thread.sleep(1000);
			}

			// Print out all the balances again (this time they should different to last time - note: you must produce blocks)

			System.out.println("Balances:");
            for (String account : ethAccounts.getAccounts())
            {
                // These balances show the transfer only if the block containing it has already
                // been mined.
                EthGetBalance balance = web3.ethGetBalance(account, DefaultBlockParameterName.LATEST).send();
                System.out.println(account + " = " + balance.getBalance().toString() + " Wei");
            }
            
		} catch (Exception e)
		{
			e.printStackTrace();
		}
        // The client is shut down only after the polling loop or an exception ends the try block.
        web3.shutdown();
	}
}

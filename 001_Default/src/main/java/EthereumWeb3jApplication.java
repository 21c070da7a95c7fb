import java.math.BigDecimal;

import org.web3j.crypto.Credentials;
import org.web3j.crypto.WalletUtils;
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.DefaultBlockParameter;
import org.web3j.protocol.core.DefaultBlockParameterName;
import org.web3j.protocol.core.methods.response.EthAccounts;
import org.web3j.protocol.core.methods.response.EthBlock;
import org.web3j.protocol.core.methods.response.EthGetBalance;
import org.web3j.protocol.core.methods.response.TransactionReceipt;
import org.web3j.protocol.core.methods.response.Web3ClientVersion;
import org.web3j.protocol.http.HttpService;
import org.web3j.tx.Transfer;
import org.web3j.utils.Convert;

/**
 * This talks to a running Ethereum node over JSON-RPC and sends one ether from an account in the
 * local keystore.
 */
public class EthereumWeb3jApplication {
	
	// To run this code you should start the Ethereum full node (with the crypto wallet and password) and turn on the RPC interface
	
	public static void main(String[] args) {
		
		// This line instantiates the Web3 java wrapper for talking to the geth process. The value "http://localhost:8545" equates to what is specified
		// in the -rpcport argument we supply to geth on the command line.
		
		Web3j web3 = Web3j.build(new HttpService("http://localhost:8545"));
		
		
		// Each send() blocks until the node answers. Any failure, such as a node that is not
		// running, jumps to the catch block and skips every later step.
		try {
			// Get the Client Version - Just testing we can talk to it.						
			Web3ClientVersion web3ClientVersion = web3.web3ClientVersion().send();
			String clientVersion = web3ClientVersion.getWeb3ClientVersion();
			
			System.out.println("Client is version: " + clientVersion);
						
			// Get a list of the accounts in the wallet on file and print them out
			System.out.println("Accounts:");
            // The same account list is reused for both balance printouts, so accounts added
            // meanwhile are not shown.
            EthAccounts ethAccounts = web3.ethAccounts().send();
            for(String account : ethAccounts.getAccounts())
            	System.out.println(account);
			
            // Print out all the balances of the node's accounts
			System.out.println("Balances:");
            for (String account : ethAccounts.getAccounts())
            {
                // Balances are read at the latest block and printed in Wei, the smallest unit, so
                // one ether shows as 1000000000000000000.
                EthGetBalance balance = web3.ethGetBalance(account, DefaultBlockParameterName.LATEST).send();
                System.out.println(account + " = " + balance.getBalance().toString() + " Wei");
            }
            
            // Unlock the wallet so we can send money from our account to another in ether
			Credentials credentials = WalletUtils.loadCredentials("password", "/home/ubuntu/.ethereum/keystore/UTC--2019-04-25T17-44-11.125457608Z--0123456789abcdef0123456789abcdef01234567");

            // Print out my address and public key
			System.out.println("My credentials: ");
			// The keystore file must decrypt with the given password, or loadCredentials throws
			// before any funds are sent.
			System.out.println("Address = " + credentials.getAddress());
			System.out.println("Public key = " + credentials.getEcKeyPair().getPublicKey().toString(16));
			
			// This function sends 1 Ether to the given account.
			TransactionReceipt transferReceipt = Transfer.sendFunds(
		        web3, credentials,
		        "0x89abcdef0123456789abcdef0123456789abcdef",
		        BigDecimal.valueOf(1), Convert.Unit.ETHER)
		        .send();
			
			// These lines run only after sendFunds returns a receipt, which happens once the
			// transaction has been mined.
			System.out.println("Transaction complete");
			System.out.println("  Tx Hash: " + transferReceipt.getTransactionHash());
			System.out.println("  Block Hash: " + transferReceipt.getBlockHash());
			System.out.println("  Block Number: " + transferReceipt.getBlockNumber());
			System.out.println("  Tx Index: " + transferReceipt.getTransactionIndex());
			System.out.println("  Status: " + transferReceipt.getStatus());
			System.out.println("  Gas Used: " + transferReceipt.getGasUsed());
			System.out.println("  From: " + transferReceipt.getFrom());
			System.out.println("  To: " + transferReceipt.getTo());

			// Print out all the balances again (this time they should different to last time - note: you must produce blocks)

			System.out.println("Balances:");
            // These figures differ from the first printout only if the node has produced a block
            // containing the transfer.
            for (String account : ethAccounts.getAccounts())
            {
                EthGetBalance balance = web3.ethGetBalance(account, DefaultBlockParameterName.LATEST).send();
                System.out.println(account + " = " + balance.getBalance().toString() + " Wei");
            }
            
            
            // Get the block containing the transaction by its block number
            EthBlock block = web3.ethGetBlockByNumber(DefaultBlockParameter.valueOf(transferReceipt.getBlockNumber()), true).send();
            
            System.out.println("Block Info");
            // Passing true to ethGetBlockByNumber asks for full transaction objects rather than
            // just their hashes.
            System.out.println("  Hash: " + block.getBlock().getHash());
            System.out.println("  Parent: " + block.getBlock().getParentHash());
            System.out.println("  Author: " + block.getBlock().getAuthor());
            System.out.println("  Miner: " + block.getBlock().getMiner());
            System.out.println("  Extra: " + block.getBlock().getExtraData());
            for(String uncle: block.getBlock().getUncles())
            	System.out.println("  Uncle: " + uncle);
            System.out.println("  Nonce: " + block.getBlock().getNonce());
            
					
		} catch (Exception e)
		{
			e.printStackTrace();
		}
        // The client is shut down whether or not an exception occurred.
        web3.shutdown();
	}
}

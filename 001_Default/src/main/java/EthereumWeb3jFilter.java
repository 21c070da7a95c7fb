/*
 * Connects to a JSON-RPC Ethereum node on localhost port 8545, prints its client version, then
 * subscribes three printers to web3j's pending-transaction, mined-transaction and new-block
 * streams. The subscriptions deliver records in the background while main blocks on standard
 * input, so output keeps arriving until a byte is read. The client is then shut down, including
 * after any exception during setup.
 */
import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.methods.response.EthBlock;
import org.web3j.protocol.core.methods.response.Transaction;
import org.web3j.protocol.core.methods.response.Web3ClientVersion;
import org.web3j.protocol.http.HttpService;

public class EthereumWeb3jFilter {
    /**
     * Callback for the pending stream; it flushes at the end so each record appears as soon as it
     * is printed rather than sitting in the buffer.
     */
    public static void printPendingTransaction(Transaction tx) {
        System.out.println("Pending Transaction:");
        System.out.println("  Tx Hash: " + tx.getHash());
        System.out.println("  Block Hash: " + tx.getBlockHash());
        System.out.println("  Block Number: " + tx.getBlockNumber());
        System.out.println("  Tx Index: " + tx.getTransactionIndex());
        System.out.println("  Gas: " + tx.getGas());
        System.out.println("  Gas Price: " + tx.getGasPrice());
        System.out.println("  From: " + tx.getFrom());
        System.out.println("  To: " + tx.getTo());
        System.out.flush();
    }

    /**
     * Prints the same fields as the pending printer and only the header differs, so a change to
     * the format must be made in both.
     */
    public static void printTransaction(Transaction tx) {
        System.out.println("Mined Transaction:");
        System.out.println("  Tx Hash: " + tx.getHash());
        System.out.println("  Block Hash: " + tx.getBlockHash());
        System.out.println("  Block Number: " + tx.getBlockNumber());
        System.out.println("  Tx Index: " + tx.getTransactionIndex());
        System.out.println("  Gas: " + tx.getGas());
        System.out.println("  Gas Price: " + tx.getGasPrice());
        System.out.println("  From: " + tx.getFrom());
        System.out.println("  To: " + tx.getTo());
        System.out.flush();
    }

    public static void printBlock(EthBlock block) {
        System.out.println("Block Info");
        System.out.println("  Hash: " + block.getBlock().getHash());
        System.out.println("  Parent: " + block.getBlock().getParentHash());
        System.out.println("  Number: " + block.getBlock().getNumber());
        System.out.println("  Author: " + block.getBlock().getAuthor());
        System.out.println("  Miner: " + block.getBlock().getMiner());
        System.out.println("  Extra: " + block.getBlock().getExtraData());
        // One line per uncle hash; nothing is printed when the block has no uncles.
        for (String uncle : block.getBlock().getUncles()) {
            System.out.println("  Uncle: " + uncle);
        }
        System.out.println("  Nonce: " + block.getBlock().getNonce());
        System.out.flush();
    }


    public static void main(String[] args) {
        Web3j web3 = Web3j.build(new HttpService("http://localhost:8545"));

       try {
           Web3ClientVersion web3ClientVersion = web3.web3ClientVersion().send();
           String clientVersion = web3ClientVersion.getWeb3ClientVersion();

           System.out.println("Client is version: " + clientVersion);

           web3.pendingTransactionFlowable()
               .subscribe(EthereumWeb3jFilter::printPendingTransaction);

           web3.transactionFlowable()
           .subscribe(EthereumWeb3jFilter::printTransaction);

           // false asks for blocks that carry transaction hashes rather than full transaction
           // objects.
           web3.blockFlowable(false)
           .subscribe(EthereumWeb3jFilter::printBlock);

            System.out.println("Press any key to exit");
            // Blocks until one byte arrives on standard input; on a typical console that happens
            // after Enter.
            System.in.read();


       } catch (Exception e) {
           e.printStackTrace();
       }

       // Placed outside the try, so the client is shut down whether setup succeeded or threw.
       web3.shutdown();
    }
}

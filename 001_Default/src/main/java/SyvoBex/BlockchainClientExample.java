/*
 * Sends four transactions through a client with id 1001 and prints each reply, where the third
 * equals the second. It then prints the head block, fetches it again by its hash and closes the
 * client.
 */
package SyvoBex;

// Start replica 0 (and 1) with SyvoBex.BlockchainServer first
public class BlockchainClientExample {
    public static void main(String[] args) {
        BlockchainClient client = new BlockchainClient(1001);

        Transaction[] transactions = {
            new Transaction("Alice", "Bob", 10),
            new Transaction("Bob", "Carol", 4),
            new Transaction("Bob", "Carol", 4),
            new Transaction("Carol", "Alice", 2)
        };
        for (Transaction tx : transactions) {
            System.out.println(tx + " -> " + client.addTransaction(tx));
        }

        Block head = client.getHead();
        System.out.println("Head: " + head);
        System.out.println("Block by hash: " + client.getBlock(head.blockHash));

        client.close();
    }
}

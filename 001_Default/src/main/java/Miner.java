/*
 * Builds a root hash over a list of transactions and mines a block by trying nonces until the
 * block's hash has enough leading zero bits. The root is computed once and reused for every nonce,
 * and each candidate Block gets the same transactions, previous hash and difficulty. Both methods
 * return null when the SHA digest is unavailable, and the root also returns null on a stream write
 * error.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class Miner {
    public static byte[] MerkleTree(List<Transaction> transactions) {
        try {
            MessageDigest shaDigest = MessageDigest.getInstance("SHA");

            // Used to construct the tree on intermediate data
            Queue<byte[]> q = new LinkedList<byte[]>();

            for (Transaction t : transactions) {
                q.add(shaDigest.digest(t.asByteArray()));
            }

            // an empty list has the hash of no bytes as its root
            if (q.isEmpty()) {
                return shaDigest.digest();
            }

            if (q.size() == 1) {
                return q.remove();
            }

            // Pairs are taken from the front and their combined hash goes to the back until two
            // remain; with hashes A, B, C, H(AB) is queued, leaving C then H(AB) for the final
            // step.
            while (q.size() > 2) {
                byte[] element1, element2;

                element1 = q.remove();
                element2 = q.remove();


                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                stream.write(element1);
                stream.write(element2);

                q.add(shaDigest.digest(stream.toByteArray()));
            }

            // combine last 2 elements
            byte[] element1, element2;
            element1 = q.remove();
            element2 = q.remove();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            stream.write(element1);
            stream.write(element2);
            return  shaDigest.digest(stream.toByteArray());

        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (IOException e) {
            return null;
        }


    }


    // mine a block
    public static Block mine(List<Transaction> transactions, byte[] prevBlockHash, int difficulty) {
        try {
            MessageDigest shaDigest = MessageDigest.getInstance("SHA");

            byte[] merkleTreeRoot = MerkleTree(transactions);

            int nonce = 0;
            while (true){
                // Construct the block
                Block b = new Block(transactions, merkleTreeRoot, prevBlockHash, nonce++, difficulty, null);

                // The top `difficulty` bits of the first hash byte must be zero
                byte[] hash = shaDigest.digest(b.contentByteArray());
                // hash[0] widens to a sign-extended int, so a byte with its top bit set always
                // fails; with difficulty 3 the shift is 5, which accepts 0x1F but rejects 0x20.
                if ((hash[0] >>> (8 - difficulty)) != 0){
                    continue;
                }
                else {
                    System.out.println("Mined a block in " + nonce + " tries");
                    b.blockHash = hash.clone();
                    return b;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

/*
 * Client side of a replicated blockchain service reached through a BFT-SMaRt ServiceProxy. Each
 * call serializes a BlockchainRequestType, plus its argument when there is one, with Java object
 * streams, sends the bytes, and deserializes the reply into a reply type or a Block. Adding a
 * transaction and fetching a block by hash use the ordered path, while fetching the head uses the
 * unordered one. An empty reply, an I/O error and an unknown class all yield null, so callers
 * cannot tell these apart. close releases the proxy.
 */
package SyvoBex;

import bftsmart.tom.ServiceProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class BlockchainClient {
    ServiceProxy serviceProxy;

    public BlockchainClient(int clientId) {
        serviceProxy = new ServiceProxy(clientId);
    }

    public void close() {
        serviceProxy.close();
    }

    public BlockchainReplyType addTransaction(Transaction tx) {
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream()) {
            BlockchainReplyType r;
            try (ObjectOutput objOut = new ObjectOutputStream(byteOut)) {
                // The request type is written before the transaction, so the receiving side has to
                // read them back in that order.
                objOut.writeObject(BlockchainRequestType.ADD_TRANSACTION);
                objOut.writeObject(tx);
                // Flushing pushes the object stream's buffered bytes into byteOut; without it
                // toByteArray could return a truncated request.
                objOut.flush();
                byteOut.flush();

                // Ordered invocation runs the request through the replicas' total order, so every
                // replica applies the addition in the same sequence.
                byte[] reply = serviceProxy.invokeOrdered(byteOut.toByteArray());

                if (reply.length == 0) {
                    return null;
                }

                try (ByteArrayInputStream byteIn = new ByteArrayInputStream(reply)) {
                    try(ObjectInput objIn = new ObjectInputStream(byteIn)) {
                        r = (BlockchainReplyType) objIn.readObject();
                    }
                }
            } // objOut
            return r;
        } catch (IOException | ClassNotFoundException e) {
            System.out.println("Exception adding transaction: " + e);
            return null;
        }
    }

    public Block getHead() {
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream()) {
            Block b ;
            try (ObjectOutput objOut = new ObjectOutputStream(byteOut)) {
                objOut.writeObject(BlockchainRequestType.GET_HEAD);
                objOut.flush();
                byteOut.flush();

                // Unordered invocation skips the total-order step used by the other two requests.
                byte[] reply = serviceProxy.invokeUnordered(byteOut.toByteArray());

                if (reply.length == 0) {
                    return null;
                }

                try (ByteArrayInputStream byteIn = new ByteArrayInputStream(reply)) {
                    try(ObjectInput objIn = new ObjectInputStream(byteIn)) {
                        b = (Block) objIn.readObject();
                    }
                }
            } // objOut
            return b;
        } catch (IOException | ClassNotFoundException e) {
            System.out.println("Exception getting head: " + e);
            return null;
        }
    }

    public Block getBlock(byte[] blockHash) {
        try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream()) {
            Block b ;
            try (ObjectOutput objOut = new ObjectOutputStream(byteOut)) {
                objOut.writeObject(BlockchainRequestType.GET_BLOCK);
                objOut.writeObject(blockHash);
                objOut.flush();
                byteOut.flush();

                byte[] reply = serviceProxy.invokeOrdered(byteOut.toByteArray());

                // An empty reply leaves no block to decode, so null is returned.
                if (reply.length == 0) {
                    return null;
                }

                try (ByteArrayInputStream byteIn = new ByteArrayInputStream(reply)) {
                    try(ObjectInput objIn = new ObjectInputStream(byteIn)) {
                        b = (Block) objIn.readObject();
                    }
                }
            } // objOut
            return b;
        } catch (IOException | ClassNotFoundException e) {
            System.out.println("Exception getting block: " + e);
            return null;
        }
    }
}

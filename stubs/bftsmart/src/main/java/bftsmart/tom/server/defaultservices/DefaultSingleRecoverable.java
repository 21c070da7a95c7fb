// Stand-in for BFT-SMaRt's DefaultSingleRecoverable: the service a ServiceReplica runs requests and state transfer through.
package bftsmart.tom.server.defaultservices;

import bftsmart.tom.MessageContext;

/**
 * No request log or checkpoints here, unlike BFT-SMaRt's class.
 */
public abstract class DefaultSingleRecoverable {
	public abstract byte[] appExecuteOrdered(byte[] command, MessageContext msgCtx);

	public abstract byte[] appExecuteUnordered(byte[] command, MessageContext msgCtx);

	public abstract byte[] getSnapshot();

	public abstract void installSnapshot(byte[] state);
}

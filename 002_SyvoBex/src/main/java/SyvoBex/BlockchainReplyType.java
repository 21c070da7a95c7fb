/*
 * Status values the server returns for an added transaction.
 */
package SyvoBex;

public enum BlockchainReplyType {
	OK,
	DUPLICATE,
	BLOCK
}

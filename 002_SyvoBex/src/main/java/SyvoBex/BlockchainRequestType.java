/*
 * Operation codes written first in every command a client sends.
 */
package SyvoBex;

public enum BlockchainRequestType {
	ADD_TRANSACTION,
	GET_HEAD,
	GET_BLOCK
}

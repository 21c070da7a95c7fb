/*
 * A transfer between two named parties, Serializable for the replica protocol and ordered by
 * sender, then receiver, then amount.
 */
package SyvoBex;

import java.io.Serializable;
import java.util.Comparator;

public class Transaction implements Serializable, Comparable<Transaction> {
	/**
	 * Bob->Carol:4 sorts before Bob->Dave:1 on the receiver, and Bob->Carol:2 sorts before
	 * Bob->Carol:4 on the amount; a null name throws when compared.
	 */
	private static final Comparator<Transaction> order = Comparator
		.comparing((Transaction t) -> t.sender)
		.thenComparing(t -> t.receiver)
		.thenComparingInt(t -> t.amount);
	
	public String sender;
	public String receiver;
	public int amount;
	
	public Transaction(String sender, String receiver, int amount) {
		this.sender = sender;
		this.receiver = receiver;
		this.amount = amount;
	}
	
	// Equal transactions compare as 0, so the pool keeps only one of them
	@Override
	public int compareTo(Transaction other) {
		return order.compare(this, other);
	}
	
	@Override
	public String toString() {
		return "Transaction: " + sender + " -> " + receiver + " : " + amount;
	}
}

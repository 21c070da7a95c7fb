// Stand-in for BFT-SMaRt's MessageContext: the stand-in has no consensus, so there is no context to carry.
package bftsmart.tom;

public class MessageContext {
}

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * A transfer of an amount from the sender's public key to the receiver's public key, signed with
 * the sender's private key when it is made.
 */
public class Transaction {
	
	public PublicKey sender;
	public PublicKey receiver;
	public int amount;
	public byte[] signature;
	
	/**
	 * Never throws. If signing fails, signature stays null, and Verify then returns false.
	 */
	public Transaction(PublicKey sender, PublicKey receiver, int amount, PrivateKey senderKey){
		this.sender = sender;
		this.receiver = receiver;
		this.amount = amount;
		
		try {
			Signature ECDSA = Signature.getInstance("SHA256withECDSA");
			ECDSA.initSign(senderKey);
			// Only contentByteArray is signed, so changing a field after construction makes Verify
			// fail.
			ECDSA.update(this.contentByteArray());
			this.signature = ECDSA.sign();
		} catch (Exception e){
			this.signature = null;
		}
	}
	
	// True only when the signature checks against the sender's key over the content
	
	public boolean Verify() {
		try {
			Signature ECDSA = Signature.getInstance("SHA256withECDSA");
			ECDSA.initVerify(sender);
			ECDSA.update(this.contentByteArray());
			return ECDSA.verify(signature);
		} catch (Exception e){
			return false;
		}
	}
	
	// The signed content: both keys and the amount
	
	public byte[] contentByteArray(){
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.writeBytes(sender.getEncoded());
		stream.writeBytes(receiver.getEncoded());
		// The amount as 4 big-endian bytes; 10 gives 00 00 00 0A.
		stream.writeBytes(ByteBuffer.allocate(4).putInt(amount).array());
		return stream.toByteArray();
	}
	
	// The content and the signature, as hashed into the block
	
	public byte[] asByteArray(){
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.writeBytes(this.contentByteArray());
		// An unsigned transaction adds no signature bytes.
		if (signature != null)
			stream.writeBytes(signature);
		return stream.toByteArray();
	}
}

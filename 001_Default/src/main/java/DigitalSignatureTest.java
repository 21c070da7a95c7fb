import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * This prints the installed security providers and then signs and verifies one message with an
 * elliptic curve key and with a DSA key.
 */
public class DigitalSignatureTest {
	
	/**
	 * This stays null until main assigns it, so main must run before either demo to use the chosen
	 * generator.
	 */
	private static SecureRandom secRnd;
	private static final String message = "Hello Blockweek 2019";
	
	public static void ellipticCurvesDemo() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, SignatureException{
		
		// 1. Generate a private and public key 
		
		// Remember that we can create instances of things like Cipher or KeyGenerator using the static "getInstance()" method on the actual class
		// you don't directly create them via the new operator 
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("EC");
		
		// Lets have some fun by printing out the elliptic curves supported by the providers ...
		
		System.out.println("Available Curves:");
		// Only providers offering EC algorithm parameters are listed, each with the curve names it
		// reports.
		for (Provider prov : Security.getProviders( "AlgorithmParameters.EC" )) {
		   System.out.println("  "+prov+" "+
		      prov.getService( "AlgorithmParameters", "EC" ).getAttribute("SupportedCurves"));
		   }
		
		// For elliptical curve cryptography their is not a RSA style key generator initialization function - it instead requires
		// a named curve (in this case we use secp256k1)
		
		ECGenParameterSpec curveSpec = new ECGenParameterSpec("secp256k1");
		
		// We supply our own secure random number generator - If you don't supply one the system just generates one.
		keyPairGen.initialize(curveSpec,secRnd);
		
		// Next stage is to actually generate the key - the return value is a KeyPair object - which has two fields - the private
		// key and the public key - that are self explanatory.
		
		KeyPair ECKeyPair = keyPairGen.generateKeyPair(); 
		
		// Next we can assign the public and private keys to something more meaningful ...
		
		ECPublicKey publicKey = (ECPublicKey)ECKeyPair.getPublic();
		// The casts hold because an "EC" generator returns EC key objects.
		ECPrivateKey privateKey = (ECPrivateKey)ECKeyPair.getPrivate();
		
		// Lets print out the private key and public key values.
		
		System.out.println( "Private Key: " );
		System.out.println( "  " + privateKey.getAlgorithm() );
		System.out.println( "  " + privateKey.getFormat() ); 
		// S is the private scalar; printing it exposes the whole private key, so this output is
		// only for demonstration.
		System.out.println( "  S="+privateKey.getS() );
		System.out.println( "  " + privateKey.getParams());
		System.out.println( "  " + Hex.encodeHexString(privateKey.getEncoded()));
		
		System.out.println( "Public Key: " );
		System.out.println( "  " + publicKey.getAlgorithm() );
		System.out.println( "  " + publicKey.getFormat() ); 
		System.out.println( "  W.x=" + publicKey.getW().getAffineX());
		System.out.println( "  W.y=" + publicKey.getW().getAffineY());
		System.out.println( "  " + publicKey.getParams());
		System.out.println( "  " + Hex.encodeHexString(publicKey.getEncoded()));
		
		// 2. Sign a message using our new private key.
		
		System.out.println( "Digital signature algorithms:" );
		for (String algorithm : Security.getAlgorithms( "Signature" ))
			System.out.println( "  " + algorithm );
		
		// Lets use the "SHA1withECDSA" algorithm for signing our message
		
		Signature ECDSA = Signature.getInstance( "SHA1withECDSA" );
		
		// Passing the generator here supplies the per-signature randomness that ECDSA requires.
		ECDSA.initSign(privateKey,secRnd);
	
		// getBytes uses the platform default charset, so signing and verifying must run with the
		// same charset to see identical bytes.
		ECDSA.update(message.getBytes());
	
		byte[] signature = ECDSA.sign();
			
		System.out.println("Message Signature: ");
		System.out.println(Hex.encodeHex(signature));
		
		// 3. Now verify the message
		
		ECDSA.initVerify(publicKey);
		
		// After initVerify the object must be fed exactly the same bytes again; any difference
		// makes verify return false.
		ECDSA.update(message.getBytes());
		
		boolean isSignatureVerified = ECDSA.verify(signature);
		
		System.out.println("Signature is verified: " + isSignatureVerified );
		 
	}

	public static void primeFactorizationDemo() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, SignatureException{
		
		// 1. Generate a private and public key (again)
		   
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("DSA");
		    
		// DSA key generation for signing.
		// the key length is 512 bits / 64 bytes
		keyPairGen.initialize(512, secRnd);  
		
		// Next stage is to actually generate the key - the return value is a KeyPair object - which has two fields - the private
		// key and the public key - that are self explanatory.
		
		KeyPair DSAKeyPair = keyPairGen.generateKeyPair(); 
		
		// Next we can assign the public and private keys to something more meaningful ...
		
		DSAPublicKey publicKey = (DSAPublicKey)DSAKeyPair.getPublic();
		// The casts hold because a "DSA" generator returns DSA key objects.
		DSAPrivateKey privateKey = (DSAPrivateKey)DSAKeyPair.getPrivate();
		
		// Lets print out the private key and public key values.
		
		System.out.println( "Private Key: " );
		System.out.println( "  " + privateKey.getAlgorithm() );
		System.out.println( "  " + privateKey.getFormat() ); 
		// x is the private value; anyone who sees it can sign as this key.
		System.out.println( "  x=" + privateKey.getX() );
		System.out.println( "  " + privateKey.getParams());
		System.out.println( "  " + Hex.encodeHexString(privateKey.getEncoded()));
		
		System.out.println( "Public Key: " );
		System.out.println( "  " + publicKey.getAlgorithm() );
		System.out.println( "  " + publicKey.getFormat() ); 
		System.out.println( "  Y=" + publicKey.getY());
		System.out.println( "  " + publicKey.getParams());
		System.out.println( "  " + Hex.encodeHexString(publicKey.getEncoded()));
		
		// 2. Sign a message using our new private key.

		// Let's use the ("SHA256WITHDSA") algorithm for signing our message.

		Signature DSA = Signature.getInstance( "SHA256WITHDSA" );
		      
		DSA.initSign(privateKey,secRnd);
		
		// This message shadows the class-level one, so this demo signs different text from the
		// elliptic curve demo.
		String message = "Hello Block Week 2019!";
		
		DSA.update(message.getBytes());
		
		byte[] DSASignature = DSA.sign();
		
		System.out.println("Message Signature: ");
		System.out.println(Hex.encodeHex(DSASignature));
		
		// 3. Now verify the message's signature
		
		DSA.initVerify(publicKey);
		
		DSA.update(message.getBytes());
		
		boolean isSignatureVerified = DSA.verify(DSASignature);
		
		System.out.println("Signature is verified: " + isSignatureVerified );
		
		// 4. Run again and we can see the signature is different each time.
		// The signature needs randomness and it is essential that different messages be signed with different
		// random values - otherwise private keys can be determined by analysing just two signatures.
		
	}
	
	
	public static void main(String[] args) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, SignatureException {

		Security.insertProviderAt(new BouncyCastleProvider(), 1);

		// This lists every service of every installed provider, so the output can be long.
		for (Provider prov : Security.getProviders()){
		   System.out.println("Provider: "+prov.getName());
		    for( Provider.Service service : prov.getServices() ) {
		    	System.out.println( "  " + service );
		    } 
		}
		   
		System.out.println( "Random number generators:" );
		for (String algorithm : Security.getAlgorithms( "SecureRandom" ))
			System.out.println( "  " + algorithm );
		
		// We can instanciate pseudo-random number generators (PRNGs) by specifying the algorithm name
		
		secRnd = SecureRandom.getInstance("SHA1PRNG");
				
		System.out.println( "Key pair generators:" );
		for (String algorithm : Security.getAlgorithms( "KeyPairGenerator" ))
			System.out.println( "  " + algorithm );
		
		
		// The elliptic curve demo runs first; an exception there stops the program before the DSA
		// demo.
		ellipticCurvesDemo();
		
		primeFactorizationDemo();

	}
}

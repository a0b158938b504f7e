/*
 * Static RSA helpers. genKeyPair makes a 2048-bit pair, and saveKeyPair writes public.key as X.509
 * DER and private.key as PKCS#8 DER into a directory. loadPublicKey and loadPrivateKey read those
 * files back, and encryptData and decryptData run RSA/ECB/PKCS1Padding on one block each. Data
 * encrypted with a public key decrypts only with the matching private key.
 */
package tw.com.jaltetix.rsa;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSA  {

	
	/**
	 * path must be an existing directory, or FileOutputStream throws; existing key files are
	 * overwritten. The public key is written first, so a failure on private.key leaves a new
	 * public.key without its partner.
	 */
	private static void saveKeyPair(KeyPair kp, String path) throws IOException
	  {
	    PrivateKey privateKey = kp.getPrivate();
	    PublicKey publicKey = kp.getPublic();


	    // An RSA public key's getEncoded is already X.509 DER, so this spec passes the same bytes
	    // through to the file.
	    X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey.getEncoded());
	    try (FileOutputStream fos = new FileOutputStream(path+ "/public.key")) {
	      fos.write(x509EncodedKeySpec.getEncoded());
	    }

	    PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
	    try (FileOutputStream fos = new FileOutputStream(path+ "/private.key")) {
	      fos.write(pkcs8EncodedKeySpec.getEncoded());
	    }
	  }


	/**
	 * With a 2048-bit key the input must be exactly one 256-byte block.
	 */
	public static byte[] decryptData(byte[] data, PrivateKey privateKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		 
	    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	    cipher.init(Cipher.DECRYPT_MODE, privateKey);
	    // doFinal removes the PKCS#1 padding, so the result is the original plaintext, at most 245
	    // bytes for a 2048-bit key.
	    return cipher.doFinal(data);
	}


	/**
	 * PKCS#1 padding costs 11 bytes, so a 2048-bit key takes at most 256 - 11 = 245 bytes per
	 * call; longer input makes doFinal throw.
	 */
	public static byte[] encryptData(byte[] data, PublicKey publicKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException{

	    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
	    cipher.init(Cipher.ENCRYPT_MODE, publicKey);

	    return cipher.doFinal(data);
	  }


	/**
	 * Returns true on every normal exit; failures surface as exceptions, such as IOException from
	 * saveKeyPair when the directory is missing.
	 */
	public static boolean genKeyPair(String path) throws IOException, NoSuchAlgorithmException
	  {

	    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
	    generator.initialize(2048);
	    KeyPair keypair = generator.generateKeyPair();
	    saveKeyPair(keypair,path);
	    return true;
	  }


	public static PrivateKey loadPrivateKey(String path)
	    throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {

		File f = new File(path);
		
	    // The buffer is sized to the whole file so the spec gets exactly the file's bytes. A
	    // missing file has length 0, and FileInputStream then throws FileNotFoundException.
	    byte[] keyBytes = new byte[(int)f.length()];
	    try (FileInputStream fis = new FileInputStream(f)) {
	      fis.read(keyBytes);
	    }

	    // The file must hold PKCS#8 DER as saveKeyPair writes it. PEM text fails with
	    // InvalidKeySpecException.
	    PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);

	    // The factory must be RSA to match the algorithm of the stored key.
	    KeyFactory rsa = KeyFactory.getInstance("RSA");
	    return rsa.generatePrivate(keySpec);
	  }


	public static PublicKey loadPublicKey(String path) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException
	  {
		File f =  new File(path);
		
	    // Sized from the file length as in loadPrivateKey; a missing file fails with
	    // FileNotFoundException.
	    byte[] keyBytes = new byte[(int)f.length()];
	    try (FileInputStream fis = new FileInputStream(f)) {
	      fis.read(keyBytes);
	    }


	    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	    // Expects the X.509 DER that saveKeyPair writes to public.key.
	    return keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
	  }

}

/*
 * Loads an RSA public key and private key from PEM-style text streams and decrypts Base64
 * ciphertext with the private key using PKCS#1 padding. The stream constructor strips each
 * stream's first and last lines and decodes the rest as Base64 into X.509 and PKCS#8 keys.
 * Failures are rethrown as plain Exceptions with short messages through sneakyThrow, so they reach
 * callers although no method declares them.
 */
package com.welratro.edc.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import codec.Base64Decoder;

public class RsaCipher {
	public static RsaCipher instance = null;

	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	private RSAPublicKey publicKey;
	private RSAPrivateKey privateKey;

	/**
	 * The public key is loaded first, so a bad public key throws before privateKey is set.
	 */
	public RsaCipher(InputStream pub, InputStream pri) throws IOException {
		String pubKey = readKeyContent(pub);
		String priKey = readKeyContent(pri);
		loadPublicKey(pubKey);
		loadPrivateKey(priKey);
	}

	private String readKeyContent(InputStream keyStream) throws IOException {

		InputStreamReader inputStreamReader = new InputStreamReader(keyStream);
		@SuppressWarnings("resource")
		BufferedReader reader = new BufferedReader(inputStreamReader);
		List<String> dataList = new ArrayList<String>();
		String temp;
		while ((temp = reader.readLine()) != null) {
			dataList.add(temp);
		}
		StringBuilder sb = new StringBuilder();
		// Skips the first and last lines and ends each kept line with "\r". For example, five
		// lines (BEGIN, a, b, c, END) give "a\rb\rc\r", and fewer than three lines give an empty
		// string.
		for (int i = 1; i < dataList.size() - 1; i++) {
			sb.append(dataList.get(i)).append("\r");
		}
		return sb.toString();
	}

	/**
	 * Leaves both keys null, so decrypt throws the empty-private-key exception until
	 * loadPrivateKey is called.
	 */
	public RsaCipher() {
	}

	public String decrypt(String data) throws IOException {
		// The plaintext bytes become a String in the platform default charset.
		return new String(rsaDecrypt(this.getPrivateKey(), new Base64Decoder().decode(data)));
	}

	public RSAPrivateKey getPrivateKey() {
		return this.privateKey;
	}

	/**
	 * Ciphertext longer than the key size raises IllegalBlockSizeException, and corrupt padding
	 * raises BadPaddingException. Each is rethrown with its own message. On NoSuchPaddingException
	 * the trace is printed and null is returned.
	 */
	public byte[] rsaDecrypt(RSAPrivateKey priKey, byte[] data) {
		if (priKey == null) {
			throw RsaCipher.<RuntimeException>sneakyThrow(new Exception("解密私钥为空, 请设置"));
		}
		byte[] output = null;
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, priKey);
			output = cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			throw RsaCipher.<RuntimeException>sneakyThrow(new Exception("无此解密算法"));
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			throw RsaCipher.<RuntimeException>sneakyThrow(new Exception("解密私钥非法,请检查"));
		} catch (IllegalBlockSizeException e) {
			throw RsaCipher.<RuntimeException>sneakyThrow(new Exception("密文长度非法"));
		} catch (BadPaddingException e) {
			throw RsaCipher.<RuntimeException>sneakyThrow(new Exception("密文数据已损坏"));
		}
		return output;
	}

	public void loadPublicKey(String publicKeyStr) {
		try {
			byte[] buffer = new Base64Decoder().decode(publicKeyStr);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
			this.publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException e) {
			throw RsaCipher.<RuntimeException>sneakyThrow(new Exception("无此算法"));
		} catch (InvalidKeySpecException e) {
			throw RsaCipher.<RuntimeException>sneakyThrow(new Exception("公钥非法"));
		} catch (IOException e) {
			throw RsaCipher.<RuntimeException>sneakyThrow(new Exception("公钥数据内容读取错误"));
		} catch (NullPointerException e) {
			throw RsaCipher.<RuntimeException>sneakyThrow(new Exception("公钥数据为空"));
		}
	}

	public void loadPrivateKey(String privateKeyStr) {
		try {
			byte[] buffer = new Base64Decoder().decode(privateKeyStr);
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			this.privateKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
		} catch (NoSuchAlgorithmException e) {
			throw RsaCipher.<RuntimeException>sneakyThrow(new Exception("无此算法"));
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
			throw RsaCipher.<RuntimeException>sneakyThrow(new Exception("私钥非法"));
		} catch (IOException e) {
			throw RsaCipher.<RuntimeException>sneakyThrow(new Exception("私钥数据内容读取错误"));
		} catch (NullPointerException e) {
			throw RsaCipher.<RuntimeException>sneakyThrow(new Exception("私钥数据为空"));
		}
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}

/*
 * Encrypts and decrypts strings with a javax.crypto Cipher whose transformation name, key type and
 * key text all come from configuration. The container-built bean copies these into static fields,
 * so the static encrypt and decrypt work only after this constructor has run. encrypt turns the
 * text into bytes, ciphers them and returns Base64 text. decrypt undoes this: it decodes Base64,
 * ciphers in decrypt mode and builds a String from the result. Each checked crypto exception is
 * rethrown wrapped in a RuntimeException.
 */
package com.rensalia.optimum.platform.encryption;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.tomcat.util.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("AdvancedEncryptionStandard")
public class AesEncryption {
	private static String ALGORITHM_NAME;
	private static String ALGORITHM_TYPE;
	private static String ALGORITHM_KEY;

	@Autowired
	public AesEncryption(@Value("#{@environment['optimum.encryption.algorithm.name']}") String ALGORITHM_NAME,
			@Value("#{@environment['optimum.encryption.algorithm.type']}") String ALGORITHM_TYPE,
			@Value("#{@environment['optimum.encryption.algorithm.key']}") String ALGORITHM_KEY) {
		AesEncryption.ALGORITHM_NAME = ALGORITHM_NAME;
		AesEncryption.ALGORITHM_TYPE = ALGORITHM_TYPE;
		AesEncryption.ALGORITHM_KEY = ALGORITHM_KEY;
	}

	public static String encrypt(String arg) {
		// The key is the raw bytes of the configured key text, so that text's byte length must be
		// one the cipher accepts, else init throws InvalidKeyException.
		Key key = new SecretKeySpec(ALGORITHM_KEY.getBytes(), ALGORITHM_TYPE);
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM_NAME);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeBase64String(cipher.doFinal(arg.getBytes()));
		} catch (NoSuchPaddingException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException
				| InvalidKeyException e) {
			throw new RuntimeException(e);
		}
	}

	public static String decrypt(String arg) {
		Key key = new SecretKeySpec(ALGORITHM_KEY.getBytes(), ALGORITHM_TYPE);
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM_NAME);
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.decodeBase64(arg)));
		} catch (NoSuchPaddingException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException
				| InvalidKeyException e) {
			throw new RuntimeException(e);
		}
	}
}

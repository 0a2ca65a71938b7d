/*
 * Hashes a string with a MessageDigest whose algorithm name comes from configuration and returns
 * the digest as hex text. The container-built bean stores that name in a static field, so the
 * static hash works only after this constructor has run.
 */
package com.rensalia.optimum.platform.cryptography;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.crypto.codec.Hex;
import org.springframework.stereotype.Service;

@Service("SecureHashAlgorithm")
public class Sha {
	private static String HASH_NAME;

	@Autowired
	public Sha(@Value("#{@environment['optimum.hash.algorithm.name']}") String HASH_NAME) {
		Sha.HASH_NAME = HASH_NAME;
	}

	public static String hash(String value) {
		try {
			MessageDigest md = MessageDigest.getInstance(HASH_NAME);
			// Each call makes its own MessageDigest, so calls share no digest state.
			byte[] digest = md.digest(value.getBytes());
			return new String(Hex.encode(digest));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Checks that Sha and AesEncryption work with the settings handed to their constructors.
 */
package com.rensalia.optimum.platform.cryptography;

import static org.assertj.core.api.Assertions.assertThat;

import com.rensalia.optimum.platform.encryption.AesEncryption;

import org.junit.jupiter.api.Test;

class CryptographyTest {

	@Test
	void shaHashesWithTheConfiguredAlgorithm() {
		// The constructor stores the algorithm that the static hash then uses, so it has to run
		// first.
		new Sha("SHA-256");

		assertThat(Sha.hash("abc")).isEqualTo("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad");
	}

	@Test
	void aesDecryptGivesBackWhatEncryptHid() {
		// Same pattern: the constructor supplies transformation, algorithm and key for the static
		// calls.
		new AesEncryption("AES/ECB/PKCS5Padding", "AES", "0123456789abcdef");

		String encrypted = AesEncryption.encrypt("claimant-123");

		assertThat(encrypted).isNotEqualTo("claimant-123");
		assertThat(AesEncryption.decrypt(encrypted)).isEqualTo("claimant-123");
	}
}

/*
 * Checks zero padding, the overflow case and the shape of random PINs from the alphanumeric code
 * generator.
 */
package com.rensalia.optimum.platform.codegenerator;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class AlphaNumericCodeGeneratorImplTest {

	private final AlphaNumericCodeGenerator generator = new AlphaNumericCodeGeneratorImpl();

	@Test
	void padsTheRadixFormToTheCodeLength() {
		// 35 in base 36 is the single digit Z, padded with zeros to ten characters; 36*36 is 100
		// in base 36, padded to twelve.
		assertThat(generator.generateClaimApplicationSubmissionConfirmationCode(35)).isEqualTo("000000000Z");
		assertThat(generator.generateUniqueSARActorId(36 * 36)).isEqualTo("000000000100");
	}

	/**
	 * The result 12 is the first two characters of the decimal 1295.
	 */
	@Test
	void putsTheDecimalIdInFrontWhenTheRadixFormIsTooLong() {
		// 1295 is "zz" in base 36, as long as the code may be
		assertThat(generator.generateAlphaNumericCode(1295, 2, 36, '0')).isEqualTo("12");
	}

	@Test
	void ivrPinIsEightLowerCaseCharactersHalfDigitsHalfLetters() {
		String pin = generator.generateRandomIVRPIN();

		assertThat(pin).hasSize(8).matches("[0-9a-z]+");
		assertThat(pin.replaceAll("[^0-9]", "")).hasSize(4);
	}
}

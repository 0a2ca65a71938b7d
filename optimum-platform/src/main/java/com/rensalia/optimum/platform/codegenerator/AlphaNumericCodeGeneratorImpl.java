/*
 * Builds short upper-case codes from numeric ids by converting them to base 36 and left-padding
 * with '0', with 10 characters for confirmation codes and 12 for actor ids. It also draws random
 * 8-character lower-case PINs from SecureRandom, made of four digits and four letters in random
 * order.
 */
package com.rensalia.optimum.platform.codegenerator;

import java.security.SecureRandom;
import java.util.Objects;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class AlphaNumericCodeGeneratorImpl implements AlphaNumericCodeGenerator {

	private static final int CONFIRMATION_CODE_MAX_LENGTH = 10;

	private static final int UNIQUE_SAR_ACTOR_ID_MAX_LENGTH = 12;

	private static final int BASE_CONVERSION = 36;

	private static final char PADDING_CHAR = '0';

	private static final String IVR_PIN_ALLOWED_CHARACTERS = "0123456789abcdefghijklmnopqrstuvwxyz";
	private static final int IVR_PIN_LENGTH = 8;
	private static final int IVR_PIN_NUMBERS_COUNT = 4;
	private static final int IVR_PIN_LETTERS_COUNT = 4;

	@Override
	public String generateClaimApplicationSubmissionConfirmationCode(final long id) {

		return generateAlphaNumericCode(id, CONFIRMATION_CODE_MAX_LENGTH, BASE_CONVERSION, PADDING_CHAR);
	}

	@Override
	public String generateUniqueSARActorId(final long id) {

		return generateAlphaNumericCode(id, UNIQUE_SAR_ACTOR_ID_MAX_LENGTH, BASE_CONVERSION, PADDING_CHAR);
	}

	@Override
	public String generateAlphaNumericCode(final long id, final int maxLength, final int baseConversion,
	                                       final char paddingChar) {

		// For example, id 12345 in base 36 is 9·1296 + 18·36 + 33, which gives "9ix".
		final String baseCode = Long.toString(id, baseConversion);

		if (baseCode != null) {

			// With maxLength 10, "9ix" is padded and upper-cased to "00000009IX".
			if (baseCode.length() < maxLength) {

				return StringUtils.leftPad(baseCode, maxLength, paddingChar).toUpperCase();
			} else {

				// For radix 36 callers the decimal form is at least as long as the base-36 form,
				// so this keeps only the first maxLength decimal digits of the id.
				return Long.toString(id).concat(baseCode).substring(0, maxLength).toUpperCase();
			}
		}

		return null;
	}

	@Override
	public String generateRandomIVRPIN() {

		final StringBuilder ivrPinStringBuilder = new StringBuilder();
		final Random random = new SecureRandom();

		int ivrPinNumberCount = 0;
		int ivrPinLetterCount = 0;

		// Rejection sampling: a draw whose class (digit or letter) already has four characters is
		// discarded, so the loop ends with exactly four of each.
		while (ivrPinStringBuilder.length() != IVR_PIN_LENGTH) {
			final char allowedCharAtIndex = IVR_PIN_ALLOWED_CHARACTERS.charAt(random.nextInt(IVR_PIN_ALLOWED_CHARACTERS.length()));

			if (StringUtils.isNumeric(Objects.toString(allowedCharAtIndex))) {

				if (ivrPinNumberCount == IVR_PIN_NUMBERS_COUNT) {

					continue;
				}

				ivrPinNumberCount++;
			} else {

				if (ivrPinLetterCount == IVR_PIN_LETTERS_COUNT) {

					continue;
				}

				ivrPinLetterCount++;
			}

			ivrPinStringBuilder.append(allowedCharAtIndex);
		}

		return ivrPinStringBuilder.toString();
	}
}

package com.rensalia.optimum.platform.codegenerator;

/**
 * Interface used for generating an OPTimum claim lifecycle related alpha numeric code
 * 
 *
 */
public interface AlphaNumericCodeGenerator {

	/**
	 * Generate a unique claim application submission confirmation code based on claim application id
	 * 
	 * @param id claim application id
	 * @return claim application submission confirmation code
	 */
	String generateClaimApplicationSubmissionConfirmationCode(final long id);
	
	/**
	 * Generate a unique SAR actor id based on registration id
	 * 
	 * @param id registration id
	 * @return SAR unique actor id
	 */
	String generateUniqueSARActorId(final long id);
	
	/**
	 * Generation of a unique alpha numeric code based on maximum required length, alpha numeric conversion rate (2 - 36) and left padding character
	 * 
	 * @param id id to be used to create an alpha numeric code
	 * @param maxLength maximum alpha numeric code length allowed
	 * @param baseConversion radix used to convert the id
	 * @param paddingChar the left padding character
	 * @return generated code
	 */
	String generateAlphaNumericCode(final long id, final int maxLength, final int baseConversion, final char paddingChar);

	/**
	 * Generate a legacy IVR compliant random PIN with the following characteristics: i. The PIN is alphanumeric ii. PIN is always 8
	 * characters iii. 4 numbers, and 4 letters iv. Numbers and letters are randomized. v. The PIN is always lower case
	 * 
	 * @return generated random 8 alphanumeric character
	 */
	String generateRandomIVRPIN();
}

/*
 * Makes random letter strings, bounded integers and digit strings from a new SHA1PRNG SecureRandom
 * on each call; a failure returns an empty string or 0.
 */
package sdk.util.crypto;

import java.security.SecureRandom;

/**
 *  随机字符串生成类
 */
public class RandomUtil {

	/**
	 * 生成指定长度的随机字符串.
	 */
	public static String randomLetters(int length) {
		String token = "";
		try {
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < length; i++) {
				// The abs value falls in 0..51: 0–25 map to A–Z and 26–51 to a–z. For example, -30
				// gives 30, then 4, so 'e'.
				int nextInt = Math.abs(random.nextInt() % 52);
				if (nextInt >= 26) {
					nextInt = nextInt % 26;
					buffer.append((char) ('a' + nextInt));
				} else {
					buffer.append((char) ('A' + nextInt));
				}
			}
			token = buffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	public static int randomInt(int radix) {
		int randomNumber = 0;
		try {
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			// The result is in 0..radix-1; a radix that isn't positive throws inside, and 0 is
			// returned.
			randomNumber = random.nextInt(radix);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return randomNumber;

	}
	
	/**
	 *  生成指定长度的随机数字组合字符串.
	 */
	public static String randomDigits(int length) {
		String token = "";
		SecureRandom random;
		try {
			random = SecureRandom.getInstance("SHA1PRNG");
			for (int i = 0; i < length; i++) {
				// Each digit is drawn from 0..length-1, so length 10 gives 0–9; values with two
				// digits can appear above 10, and the substring cuts the result to length.
				token += (new Integer(random.nextInt(length))).toString();
				if (token.length() >= length) {
					break;
				}
			}
			token = token.substring(0, length);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return token;

	}

}

/*
 * Turns a Base64 string into plain text in two stages. decode first runs decodeBase64, which maps
 * each group of four characters to three bytes through a lookup table. It then hands those bytes
 * to decrypt, which deciphers them with an RC4 key taken as the MD5 digest of the fixed bytes in
 * DIGESTED_DATA. The static block sets DIGESTED_DATA and the logger before any static method runs,
 * so every call uses the same key. All members are static and the constructor is private, so the
 * class is used through decode.
 */
package jp.co.velralio.xgp.rncj.basic.snmp.common.dictionary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.co.velralio.xgp.rncj.common.log.RNCLogger;
import jp.co.velralio.xgp.rncj.common.log.RNCLoggerFactory;

/**
 * <blockquote>デコーダクラス．</blockquote>
 * 
 */
final class Decoder {

	/**
	 * <blockquote>
	 * 復号鍵の元となるバイト列．このバイト列からアルゴリズムMD5に依るハッシュ値を求め，鍵として使う．
	 * </blockquote>
	 */
	private static final byte[] DIGESTED_DATA;
	/**
	 * <blockquote>
	 * Base64のデコード対象文字列を復号するために利用するテーブル．
	 * </blockquote>
	 */
	private static final int[] BASE64_DECODE_TABLE = { // 小さな配列なので明記略．
		-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, //   0--15: x00--x0F
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, //  16--31: x10--x1F
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 62, -1, -1, -1, 63, //  32--47: x20--x2F
        52, 53, 54, 55, 56, 57, 58, 59, 60, 61, -1, -1, -1, -1, -1, -1, //  48--63: x30--x3F
        -1,  0,  1,  2,  3,  4,  5,  6,  7,  8,  9, 10, 11, 12, 13, 14, //  64--79: x40--x4F
        15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, -1, -1, -1, -1, -1, //  80--95: x50--x5F
        -1, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, //  96--111: x60--x6F
        41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, -1, -1, -1, -1, -1  // 112--127: x70--x7F
          										 // （なお，PADDINGシンボルはここでは'='で表現する．ASCIIコードは0x3D．）
	};

	/**
	 * Assigned in the static block; every method, including the constructor, calls it without a
	 * null check.
	 */
	private static RNCLogger logger;

	/**
	 * <blockquote><code>Decoder</code>オブジェクトを生成する．このコンストラクタは使用しない．</blockquote>
	 */
	private Decoder() {
		logger.warn("Do not call this.");
	}

	/**
	 * <blockquote>この<code>Decoder</code>クラスのエントリポイントとなるメソッド．</blockquote>
	 * 
	 * @param source
	 *            Base64でエンコードされた暗号文．
	 * @return 復号化した結果の平文．
	 */
	static String decode(String source) {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("decode(String): <source>=").append(source).toString());

		// If decodeBase64 fails, it logs the error and returns null, and that null is passed
		// unchanged to decrypt.
		String ret = decrypt(decodeBase64(source));
		// The trace shows a fixed mask instead of the decoded text, while the start trace logs the
		// source as given.
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[end] ").append("decode(String): ret=").append("****").toString());
		return ret;
	}

	/**
	 * <blockquote>暗号文（<code>byte[]</code>）を復号化する．暗号アルゴリズムは，<code>RC4</code> とする．</blockquote>
	 * 
	 * @param encrypted
	 *            暗号文（で，なおかつBase64デコードまで行った後の<code>byte[]</code>）．
	 * @return 復号化した結果の平文．
	 */
	private static String decrypt(byte[] encrypted) {
		// Appending a byte[] to a StringBuffer writes the array's type and identity hash, not its
		// contents.
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("decrypt(byte[]): <encrypted>=").append(encrypted).toString());

		try {
			// The key is recomputed on every call: the MD5 digest of the 15 DIGESTED_DATA bytes is
			// 16 bytes long, which gives a 128-bit RC4 key.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(DIGESTED_DATA);
			byte[] key = md.digest();

			SecretKeySpec sksSpec= new SecretKeySpec(key, "RC4");
			// RC4 is a stream cipher, so the output has the same length as the input: 4 decoded
			// bytes give 4 bytes of plain text.
			Cipher cipher = Cipher.getInstance("RC4/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, sksSpec);
			byte[] decrypted = cipher.doFinal(encrypted);

			// The bytes are turned into text with the platform default charset, so the same
			// ciphertext can give different strings on platforms with different defaults.
			String ret = new String(decrypted);
			if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[end] ").append("decrypt(byte[]): ret=").append("****").toString());
			return ret;
		} catch (GeneralSecurityException gse) {
			logger.error("The JCE may not support necessary security options.", gse);
		}

		// If MD5 or RC4 is unavailable, or init or doFinal fails, the caller gets the literal
		// string "JCE_ERROR" instead of an exception.
		String ret = "JCE_ERROR";
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[end] ").append("decrypt(byte[]): ret=").append("****").toString());
		return ret;
	}

	/**
	 * <blockquote>Base64でエンコードされた暗号文をデコードし，<code>byte[]</code>に変換する．PADDINGシンボル付き．</blockquote>
	 * 
	 * @param source
	 *            Base64でエンコードされた暗号文．
	 * @return Base64でデコードした結果の<code>byte[]</code>．
	 */
	private static byte[] decodeBase64(String source) {
		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("decodeBase64(String): <source>=").append(source).toString());

		// The initial capacity is only a size hint: an 8-character source gives 8*3/4 = 6, and the
		// stream grows if more bytes are written.
		ByteArrayOutputStream output = new ByteArrayOutputStream(source.length() * 3 / 4);
		StringReader input;

		// Everything from the first '=' onward is dropped, wherever that '=' sits. An 8-character
		// source ending in "==" leaves 6 characters: one full group gives 3 bytes and the
		// 2-character remainder gives 1 byte, 4 bytes in all.
		if (source.endsWith("=")) {
			input = new StringReader(source.substring(0, source.indexOf('=')));
		} else {
			input = new StringReader(source);
		}

		try {
			char[] chars = new char[4];
			int[] values = new int[4];

			int length;
			int count = 0;
			// Each pass reads one full group of 4 characters. The loop stops on the first read
			// that returns fewer: 2 or 3 for a remainder, or -1 at the end of the input, which
			// includes an empty source.
			while ((length = input.read(chars, 0, 4)) == 4) {
				// A character above 127 indexes past the 128-entry table and throws
				// ArrayIndexOutOfBoundsException, which the RuntimeException handler below turns
				// into a null result. Characters outside the alphabet map to -1.
				values[0] = BASE64_DECODE_TABLE[chars[0]];
				values[1] = BASE64_DECODE_TABLE[chars[1]];
				values[2] = BASE64_DECODE_TABLE[chars[2]];
				values[3] = BASE64_DECODE_TABLE[chars[3]];

				// The four 6-bit values are packed into three bytes. Byte 1 takes all 6 bits of
				// the first value and the top 2 of the second; byte 2 takes the low 4 of the
				// second and the top 4 of the third; byte 3 takes the low 2 of the third and all 6
				// of the fourth. A -1 entry masked with 0x3F becomes 63, so it yields bits rather
				// than an error.
				output.write((byte)(((values[0] & 0x3F) << 2) | ((values[1] & 0x30) >> 4)));
				output.write((byte)(((values[1] & 0x0F) << 4) | ((values[2] & 0x3C) >> 2)));
				output.write((byte)(((values[2] & 0x03) << 6) |  (values[3] & 0x3F)));

                // count counts groups, so 19 groups are 76 characters. The one-character
                // look-ahead runs after every 19th group, whether or not a line break follows.
                if (++count == 19) {
                    // Base64エンコード時に76文字ごとに改行されていた場合は，一行19(*4=76)文字読んだ時に
                    // 1文字先読みして改行文字と一致すれば読み飛ばし，一致しなければ元に戻す．
                    input.mark(1);
                    count = 0;
                    if (input.read() != '\n') {
                        input.reset();
                    }
                }
			}

			// After the loop, chars still holds earlier data. For a remainder of 2 or 3
			// characters, only the first 2 or 3 entries are fresh, and only those values are used
			// below. When the input ended on a group boundary, nothing more is written.
			values[0] = BASE64_DECODE_TABLE[chars[0]];
			values[1] = BASE64_DECODE_TABLE[chars[1]];
			values[2] = BASE64_DECODE_TABLE[chars[2]];
			values[3] = BASE64_DECODE_TABLE[chars[3]];

			// A remainder of 2 characters carries 12 bits, enough for 1 byte, and 3 characters
			// carry 18 bits, enough for 2. A remainder of 1 writes nothing.
			if (length == 2) {
				output.write((byte)(((values[0] & 0x3F) << 2) | ((values[1] & 0x30) >> 4)));
			} else if (length == 3) {
				output.write((byte)(((values[0] & 0x3F) << 2) | ((values[1] & 0x30) >> 4)));
				output.write((byte)(((values[1] & 0x0F) << 4) | ((values[2] & 0x3C) >> 2)));
			}

			byte[] ret = output.toByteArray();
			if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[end] ").append("decodeBase64(String): ret=").append(ret).toString());
			return ret;
		} catch (IOException ioe) {
			logger.error("Unexpected IOException has occurred.", ioe);
		} catch (RuntimeException re) {
			logger.error("Unexpected RuntimeException has occurred.", re);
		}

		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[end] ").append("decodeBase64(String): ret=").append((Object)null).toString());
		// Reached only after an IOException or RuntimeException, which is logged at error level;
		// the result is then null.
		return null;
	}

	static {
		// Runs before any static method of the class, so decode can rely on both logger and
		// DIGESTED_DATA being set.
		logger = RNCLoggerFactory.getLogger(NicTypeInfo.class, "rncj_snmp_core.dictionary");

		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[start] ").append("static-block").toString());

		// Each of the 15 bytes is the first byte of a one-character string in the platform default
		// charset. Changing any of them changes the MD5 key, so text encrypted under the old key
		// would decrypt to different bytes.
		DIGESTED_DATA = new byte[15];
		DIGESTED_DATA[0] = new String(new char[] { 'K' }).getBytes()[0];
		DIGESTED_DATA[1] = new String(new char[] { 'E' }).getBytes()[0];
		DIGESTED_DATA[2] = new String(new char[] { 'Y' }).getBytes()[0];
		DIGESTED_DATA[3] = new String(new char[] { '_' }).getBytes()[0];
		DIGESTED_DATA[4] = new String(new char[] { 'P' }).getBytes()[0];
		DIGESTED_DATA[5] = new String(new char[] { 'L' }).getBytes()[0];
		DIGESTED_DATA[6] = new String(new char[] { 'A' }).getBytes()[0];
		DIGESTED_DATA[7] = new String(new char[] { 'C' }).getBytes()[0];
		DIGESTED_DATA[8] = new String(new char[] { 'E' }).getBytes()[0];
		DIGESTED_DATA[9] = new String(new char[] { 'H' }).getBytes()[0];
		DIGESTED_DATA[10] = new String(new char[] { 'O' }).getBytes()[0];
		DIGESTED_DATA[11] = new String(new char[] { 'L' }).getBytes()[0];
		DIGESTED_DATA[12] = new String(new char[] { 'D' }).getBytes()[0];
		DIGESTED_DATA[13] = new String(new char[] { 'E' }).getBytes()[0];
		DIGESTED_DATA[14] = new String(new char[] { 'R' }).getBytes()[0];


		if (logger.isTraceEnabled()) logger.trace(new StringBuffer("[end] ").append("static-block").toString());
	}
}

/*
 * Performs RSA operations with PKCS#1 v1.5 padding in ECB mode, passing ciphertext as text through
 * the package's Base64 class. Keys are rebuilt from the string constants on every call: X.509 for
 * the public key and PKCS#8 for the private key. encrypt uses the public key,
 * encryptWithPrivateKey uses the private key, and decrypt uses the public key, so decrypt reverses
 * output made with the matching private key. All three return null on empty input or on any
 * exception.
 */
package common.utils.tools;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 
 * <p>
 * RSA公钥/私钥工具包
 * </p>
 * <p>
 * 罗纳德·李弗斯特（Ron [R]ivest）、阿迪·萨莫尔（Adi [S]hamir）和伦纳德·阿德曼（Leonard [A]dleman）
 * </p>
 * <p>
 * 字符串格式的密钥在未在特殊说明情况下都为BASE64编码格式<br/>
 * 由于非对称加密速度极其缓慢,一般文件不使用它来加密而是使用对称加密,<br/>
 * 非对称加密算法可以用来对对称加密的密钥加密,这样保证密钥的安全也就保证了数据的安全
 * </p>
 * 
 */
public class RSAUtils {

	private static final String RSA = "RSA";

	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC102VPJldZnUKH/SygePhcw7Su27t+vX4xK8a79xWCjKF4i6KIUy85JWGmtMHhQL6AxQ31rZgFuSZilSXUuuAxOBXZcOcV5W8CQ/Rkn5olsd6B54zjyqdr7fh2Gw5y/6QLaq+HvEd5EfbLuqVfxUuB1Od+pimREkr9toAwifyYeQIDAQAB";
	
	private static final String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";
	/**
	 * <p>
	 * 生成公钥
	 * </p>
	 * 
	 * @return
	 * @throws Exception
	 */
	private static RSAPublicKey getPublicKey() throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance(RSA);
		RSAPublicKey publicKey = (RSAPublicKey) keyFactory
				.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY)));
		return publicKey;
	}

	private static RSAPrivateKey getPrivateKey() throws Exception {
		KeyFactory keyFactory = KeyFactory.getInstance(RSA);
		RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory
				.generatePrivate(new PKCS8EncodedKeySpec(Base64
						.decode(PRIVATE_KEY)));
		return privateKey;
	}
	/**
	 * One RSA block per call: the input may be at most the modulus size minus 11 bytes (117 bytes
	 * for a 1024-bit key), or doFinal throws and the caller gets null.
	 */
	private static final String RSA_ECB_PADDING = "RSA/ECB/PKCS1Padding";
	public static String encrypt(String data) {
		if (null == data || data.length() <= 0) {
			return null;
		}
		try {
			// Encodes as UTF-8, the charset decrypt reads plaintext with.
			byte[] bt =data.getBytes("utf-8");
			Cipher cipher = Cipher.getInstance(RSA_ECB_PADDING);
			cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
			return Base64.encode(cipher.doFinal(bt));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String encryptWithPrivateKey(String data) {
		if (null == data || data.length() <= 0) {
			return null;
		}
		try {
			byte[] bt =data.getBytes("utf-8");
			Cipher cipher = Cipher.getInstance(RSA_ECB_PADDING);
			// Data encrypted with the private key under PKCS#1 padding is what decrypt recovers
			// with the public key.
			cipher.init(Cipher.ENCRYPT_MODE, getPrivateKey());
			return Base64.encode(cipher.doFinal(bt));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String decrypt(String data) {
		if (null == data || data.length() <= 0) {
			return null;
		}
		try {
			// Turns spaces back into '+', since a Base64 string that went through URL form
			// decoding arrives with its '+' characters replaced by spaces.
			String inputData = data.replaceAll(" ", "+");
			Cipher cipher = Cipher.getInstance(RSA_ECB_PADDING);
			cipher.init(Cipher.DECRYPT_MODE, getPublicKey());
			// The recovered UTF-8 text is URL-decoded once more, so a '+' or %20 in the plaintext
			// comes back as a space.
			return URLDecoder.decode(new String(cipher.doFinal(Base64.decode(inputData)), "utf-8"), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

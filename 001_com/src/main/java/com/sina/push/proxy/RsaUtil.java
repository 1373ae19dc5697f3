package com.sina.push.proxy;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/RC4加密算法
 * 
 */
class RsaUtil {

	/**
	 * 初始化公钥
	 * @param modules 公钥模
	 * @param exponent 公钥指数
	 * @return 公钥
	 */
	public static PublicKey buildPublicKey(byte[] modules, byte[] exponent) {
		PublicKey key = null;

		try {
			// Requires the "BC" provider. The three caught failures return null, while runtime
			// exceptions propagate.
			KeyFactory keyFact = KeyFactory.getInstance("RSA", "BC");

			// byte[] to BigInteger
			int len = modules.length;
			// A leading zero keeps the modulus positive when its top bit is set: {0x80} alone is
			// -128, but {0x00, 0x80} is 128.
			byte[] mbx = new byte[len + 1];
			mbx[0] = 0;
			System.arraycopy(modules, 0, mbx, 1, len);
			BigInteger modulus = new BigInteger(mbx);
			
			// The exponent is read as signed; for example, {0x01, 0x00, 0x01} gives 65537.
			RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(modulus, new BigInteger(exponent));
			key = keyFact.generatePublic(pubKeySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}

		return key;
	}

	/**
	 * RSA加密
	 * @param data 待加密数据
	 * @param pubKey 公钥
	 * @return 加密数据
	 */
	public static byte[] rsaEncrypt(byte[] data, PublicKey pubKey) {
		byte[] keyBBytes = null;
		try {
			// Any failure is printed and null is returned.
			Cipher rsaCipher = Cipher.getInstance("RSA/ECB/OAEPPADDING", "BC");
			rsaCipher.init(Cipher.ENCRYPT_MODE, pubKey);
			keyBBytes = rsaCipher.doFinal(data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return keyBBytes;
	}

	/**
	 * Shared by all callers. Each newRc4Key replaces it, and rc4Encrypt or rc4Decrypt throw if no
	 * key was generated yet.
	 */
	private static Rc4Cipher rc4Cipher;
	
	/**
	 * 随机生成RC4加密所用种子密钥
	 * @return 种子密钥
	 */
	public static byte[] newRc4Key() {
		// generate 8 byte random key
		SecureRandom random = new SecureRandom();
		// 8 random bytes form a 64-bit seed. The caller has to send this seed to the peer.
		byte[] rc4Seed = new byte[8];
		for (int i = 0; i < rc4Seed.length; i++) {
			rc4Seed[i] = (byte) random.nextInt(256);
		}
		rc4Cipher = new Rc4Cipher(rc4Seed);
		return rc4Seed;
	}

	/**
	 * RC4加密
	 * @param data 待加密数据
	 * @param rc4Seed 种子密钥
	 * @return 加密后数据
	 */
	public static byte[] rc4Encrypt(byte[] data, byte[] rc4Seed) {
		byte[] orig = data;
		byte[] outChar = new byte[orig.length];
		rc4Cipher.encrypt(orig, outChar);
		return outChar;
	}
	
	/**
	 * RC4解密
	 * @param data 待解密数据
	 * @param rc4Seed 种子密钥
	 * @return 解密后数据
	 */
	public static byte[] rc4Decrypt(byte[] data, byte[] rc4Seed){
		byte[] orig = data;
		byte[] outChar = new byte[orig.length];
		rc4Cipher.decrypt(orig, outChar);
		return outChar;
	}
}

/*
 * RC4 stream cipher that keeps separate keystream states for encrypting and decrypting, both
 * scheduled from the same seed in the constructor. Each encrypt or decrypt call picks up the
 * keystream where the previous call in that direction stopped, so both ends must process the same
 * bytes in the same order for the outputs to match. Both directions run the same XOR routine,
 * crypt, and differ only in which state they advance.
 */
package com.sina.push.proxy;

import com.sina.push.util.PushLog;

/**
 * RC4加解密方法，仅用于包内
 * 
 */
class Rc4Cipher {
	private byte[] key;
	private Rc4State encryptState;
	private Rc4State decryptState;

	public Rc4Cipher(byte[] rc4Seed) {
		this.key = rc4Seed;
		
		encryptState = new Rc4State();
		decryptState = new Rc4State();
		
		this.prepareKey(encryptState);
		this.prepareKey(decryptState);
	}

	/**
	 * Key scheduling: starts from the identity permutation, then swaps each position with one
	 * chosen by the running sum of key byte, state byte and previous index, cycling through the
	 * key. An empty key throws on the first key read.
	 */
	private void prepareKey(Rc4State rc4State) {
		int keyLen = key.length;
		for (int i = 0; i < 256; i++) {
			rc4State.state[i] = (byte) i;
		}

		PushLog.debug("CipherHelper: prepareKey start");
		rc4State.x = 0;
		rc4State.y = 0;

		int i1 = 0;
		int i2 = 0;

		for (int i = 0; i < 256; i++) {
			i2 = ((key[i1] & 255) + (rc4State.state[i] & 255) + i2) % 256;
			swap(rc4State.state, i, i2);
			i1 = (i1 + 1) % keyLen;
		}
	}

	private void swap(byte[] buf, int i1, int i2) {
		byte b = buf[i1];
		buf[i1] = buf[i2];
		buf[i2] = b;
	}
	
	/**
	* 加密
	* @param orig	待加密数组
	* @param cryted 加密后数组 
	*/
	public void encrypt(byte[] orig, byte[] cryted) {
		int len = orig.length;
		// The output array must be at least as long as the input, since len bytes are copied into
		// it.
		byte[] buf = new byte[len];
		
		//这里需要拷贝一份，否则会发现原始数组内容被污染
		System.arraycopy(orig, 0, buf, 0, len);
		
		PushLog.debug("CipherHelper: encrypt start");
		crypt(buf, len, encryptState);
		System.arraycopy(buf, 0, cryted, 0, len);
	}

	/**
	* 解密
	* @param cryted	加密后数组
	* @param orig	解密后数组 
	*/
	public void decrypt(byte[] cryted, byte[] orig) {
		int len = cryted.length;
		byte[] buf = new byte[len];
		
		//这里需要拷贝一份，否则会发现原始数组内容被污染
		System.arraycopy(cryted, 0, buf, 0, len);
		
		PushLog.debug("CipherHelper: decrypt start");
		crypt(buf, len, decryptState);
		System.arraycopy(buf, 0, orig, 0, len);
	}

	private void crypt(byte[] buf, int len, Rc4State rc4State) {
		// Works on a copy, then writes the permutation, x and y back so the next call resumes the
		// same keystream.
		byte[] state = new byte[256];
		int x = rc4State.x;
		int y = rc4State.y;
		
		PushLog.debug("CipherHelper: old x, y = " + x + "|" + y);
		System.arraycopy(rc4State.state, 0, state, 0, 256);

		for (int i = 0; i < len; i++) {
			x = (x + 1) % 256;
			y = ((state[x] & 255) + y) % 256;
			swap(state, x, y);
			int chip = ((state[x] & 255) + (state[y] & 255)) % 256;
			// XOR with the keystream byte, so running the same keystream over the output a second
			// time restores the input.
			buf[i] = (byte) (buf[i] ^ state[chip]);
		}

		System.arraycopy(state, 0, rc4State.state, 0, 256);
		PushLog.debug("CipherHelper: new x, y = " + x + "|" + y);
		rc4State.x = x;
		rc4State.y = y;
	}

}

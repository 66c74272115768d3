package com.alipay.security.mobile.module.crypto;

/**
 * Deliberately decodes nothing: the literals that CryptoHelper passes here are hidden and stay
 * hidden. toBytes always returns an empty array, whatever its input.
 */
final class ByteDecoder {

	private ByteDecoder() {
	}

	static byte[] toBytes(String ignored) {
		return new byte[0];
	}
}

/*
 * Inflates zlib data that must begin with the two-byte big-endian marker 0xFFAD; the constructor
 * reads it from the raw stream before any inflation and throws IOException on a mismatch.
 */
package com.alvavia.xplatform.tx.impl;

import com.alvavia.xplatform.tx.ProtocolDecoder;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class PlatformZlibByteDecoder extends InflaterInputStream implements ProtocolDecoder {

	private static final int ZLIB_SIGNATURE = 0xFFAD;

	public PlatformZlibByteDecoder(InputStream in) throws IOException {
		super(in);
		this.readSignature();
	}

	private void readSignature() throws IOException {
		int signature = this.readShort(in);
		if (!this.isValidSignature(signature)) {
			String hex = new StringBuffer().append("0x").append(
					Integer.toHexString(signature)).toString();
			throw new IOException(new StringBuffer().append(
					"Invalid ZLIB data format: signature=").append(hex)
					.toString());
		}
	}

	private boolean isValidSignature(int signature) {
		return (signature == ZLIB_SIGNATURE);
	}

	private int readShort(InputStream in) throws IOException {
		int hi = in.read();
		int lo = in.read();
		// Either read returning -1 makes the OR negative; the bytes 0xFF, 0xAD give 0xFF00 + 0xAD
		// = 0xFFAD.
		if ((hi | lo) < 0) {
			throw new EOFException("Reading short failed");
		} else {
			return (hi << 8) + (lo << 0);
		}
	}

}

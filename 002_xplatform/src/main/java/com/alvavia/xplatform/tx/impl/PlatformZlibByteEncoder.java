package com.alvavia.xplatform.tx.impl;

import com.alvavia.xplatform.tx.ProtocolEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

/**
 * The inverse of PlatformZlibByteDecoder: the signature 0xFF 0xAD, then a zlib stream. The data
 * is complete only after finish() or close().
 */
public class PlatformZlibByteEncoder extends DeflaterOutputStream implements ProtocolEncoder {

	public PlatformZlibByteEncoder(OutputStream out) throws IOException {
		super(out);
		// The two signature bytes go straight to the underlying stream, so they stay uncompressed
		// ahead of the zlib stream.
		out.write(0xFF);
		out.write(0xAD);
	}

}

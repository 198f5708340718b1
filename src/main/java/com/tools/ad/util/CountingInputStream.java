package com.tools.ad.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes passed through by delegating every read and skip to the wrapped stream and
 * adding each returned value to a running total.
 */
public final class CountingInputStream extends FilterInputStream {
	
	private InputStream wrapped = null;
	private long bytesRead = 0;
	
	public CountingInputStream(InputStream in) {
		super(in);
		wrapped = in;
	}
	
	public final long getBytesRead() {
		return bytesRead;
	}
	
	@Override
	public final int read() throws IOException {
		// Each single-byte call adds exactly one to the count, whatever value the wrapped stream
		// returns.
		int result = wrapped.read();
		bytesRead++;
		return result;
	}
	
	@Override
	public final int read(byte[] b, int offset, int length) throws IOException {
		// Adds whatever the wrapped stream reports, so the count follows the returned value, not
		// the requested length.
		int result = wrapped.read(b, offset, length);
		bytesRead += result;
		return result;
	}
	
	@Override
	public final int read(byte[] b) throws IOException {
		int result = wrapped.read(b);
		bytesRead += result;
		return result;
	}
	
	@Override
	public final long skip(long n) throws IOException {
		long result = wrapped.skip(n);
		bytesRead += result;
		return result;
	}
}

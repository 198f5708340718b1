package com.tools.ad.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes passed through by delegating every read and skip to the wrapped stream and
 * adding each byte read or skipped to a running total.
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
		// A byte read adds one to the count; the end of the stream (-1) adds nothing.
		int result = wrapped.read();
		if (result != -1) {
			bytesRead++;
		}
		return result;
	}
	
	@Override
	public final int read(byte[] b, int offset, int length) throws IOException {
		// Adds what the wrapped stream reports as read, not the requested length; the end of the
		// stream (-1) adds nothing.
		int result = wrapped.read(b, offset, length);
		if (result > 0) {
			bytesRead += result;
		}
		return result;
	}
	
	@Override
	public final int read(byte[] b) throws IOException {
		int result = wrapped.read(b);
		if (result > 0) {
			bytesRead += result;
		}
		return result;
	}
	
	@Override
	public final long skip(long n) throws IOException {
		long result = wrapped.skip(n);
		bytesRead += result;
		return result;
	}
}

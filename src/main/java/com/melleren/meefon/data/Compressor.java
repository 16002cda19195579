/*
 * Gzip-compresses and decompresses byte arrays, returning null instead of throwing on failure.
 * compressGzip skips a fixed 19-byte header and compresses the next inputSize bytes; deflate
 * decompresses a gzip stream read from a slice of the array.
 */
package com.melleren.meefon.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class Compressor {
	public static byte[] compressGzip(byte[] _input, int inputSize) {
		
		// The payload starts after a 19-byte header.
		if (_input == null || _input.length < inputSize + 19) return null;
		
		byte[] result = null;
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(baos, inputSize);
			
			gzip.write(_input, 19, inputSize);
			gzip.finish();
			gzip.close();
			
			result = baos.toByteArray();
			baos.close();
		}
		catch (IOException e) { result = null; }	
		
		return result;
	}
	
	public static byte[] deflate(byte[] _input, int _inputSize, int capacity) {
		byte[] result = null;
		
		// Here _inputSize is the start offset and capacity is the slice length; an IOException
		// leaves the result null.
		try { result = new GZIPInputStream(new ByteArrayInputStream(_input, _inputSize, capacity)).readAllBytes(); } 
		catch (IOException e) {}
		
		return result;
	}
}

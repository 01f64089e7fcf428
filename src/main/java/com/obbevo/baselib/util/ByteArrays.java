/*
 * Joins byte arrays into one new array in argument order, so {1,2} and {3} give {1,2,3}.
 */
package com.obbevo.baselib.util;

import java.util.Arrays;

public class ByteArrays {

	public static byte[] concat(byte[] array1, byte[] array2) {
		byte[] result = Arrays.copyOf(array1, array1.length + array2.length);
		System.arraycopy(array2, 0, result, array1.length, array2.length);
		return result;
	}

	public static byte[] concatAll(byte[]... arrays) {
		int size = 0;
		for (byte[] array : arrays) {
			size += array.length;
		}
		// At least one array is required, since arrays[0] is read to start the result.
		byte[] result = Arrays.copyOf(arrays[0], size);
		int startIndex = 0;
		for (byte[] array : arrays) {
			System.arraycopy(array, 0, result, startIndex, array.length);
			startIndex += array.length;
		}
		return result;
	}
}

/*
 * Fills a whole buffer from a data stream; readFully throws EOFException if the stream ends before
 * the buffer is full.
 */
package lt.resource;

import java.io.DataInputStream;
import java.io.IOException;

public final class GRAS {

	/* 从流中读满整个数组 */
	public static void read(DataInputStream dis, byte[] buffer) throws IOException {
		dis.readFully(buffer);
	}
}

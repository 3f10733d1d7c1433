/*
 * A ByteArrayOutputStream whose internal array can be dropped once a recording is finished with.
 */
package mediaCapture;

import java.io.ByteArrayOutputStream;

public final class RecordBuffer extends ByteArrayOutputStream {
	
	/**
	 * Method to release the buffer. 
	 *
	 */
	public void releaseBuffer() {
		this.buf = null;
		this.count = 0;
		System.gc();
	}
}

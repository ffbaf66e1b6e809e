// Stand-in for the B4A RandomAccessFile library's counting streams.
package anywheresoftware.b4a.randomaccessfile;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingStreams {
	/**
	 * Empty in this stub, while the library's CountingOutput wraps an output stream and counts the
	 * bytes written to it.
	 */
	public static class CountingOutput {
	}

	// Counts the bytes read; not initialized, and counting 0, until a stream is given.
	public static class CountingInput extends FilterInputStream {
		private volatile long count;

		public CountingInput() {
			super(null);
		}

		public void Initialize(InputStream stream) {
			in = stream;
		}

		public boolean IsInitialized() {
			return in != null;
		}

		public long getCount() {
			return count;
		}

		public void Close() throws IOException {
			close();
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int n = super.read(b, off, len);
			if (n > 0)
				count += n;
			return n;
		}
	}
}

/*
 * Runs one upload by hand: the sub and the file come from system properties, and the upload goes
 * to the site's /convert path.
 */
package belritor.convert.publisher.topdf.pubtopdf;

import java.io.File;

import org.junit.Test;

// The app part in its host, for a person: mvn -q test -Dtest=Start -Dsub=<start sub> -Dfile=<file>
public class Start extends Host {
	@Test
	public void start() throws Exception {
		caller._start(System.getProperty("sub"), site.url("/convert"), new File(System.getProperty("file")));
		idleUntil(() -> caller._job != null);
	}
}

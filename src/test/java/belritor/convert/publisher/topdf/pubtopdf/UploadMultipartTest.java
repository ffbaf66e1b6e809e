/*
 * Drives upload_multipart through uploadcaller against the shared ConversionSite. Each case checks
 * what the site saved or received, and assertJobsEnded checks that the job map, timer1 and the
 * wake lock were all released. The cases cover a plain upload, a multipart upload, a duplicate
 * start, a refused connection, the CSRF flow, and cancelling before and during sending.
 */
package belritor.convert.publisher.topdf.pubtopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import anywheresoftware.b4a.objects.IntentWrapper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

public class UploadMultipartTest extends Host {
	static IntentWrapper started;

	/**
	 * Public and static with Service_Start's parameter, so it can replace that sub in htSubs.
	 */
	public static String capture(IntentWrapper startingIntent) {
		started = startingIntent;
		return "";
	}

	String lastBody() throws Exception {
		// ISO-8859-1 maps every byte to one char, so the body compares byte for byte.
		return new String(Files.readAllBytes(site.saved.get(site.saved.size() - 1)), StandardCharsets.ISO_8859_1);
	}

	void assertJobsEnded() {
		assertEquals(0, upload_multipart._jobs.getSize());
		assertFalse(upload_multipart._timer1.getEnabled());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void serviceRunsInItsHost() throws Exception {
		assertSame(service.get(), upload_multipart.mostCurrent);
		assertTrue(upload_multipart._jobs.IsInitialized());
		// Replacing the service_start entry makes the next start call capture instead of the
		// module's own sub.
		upload_multipart.processBA.htSubs.put("service_start", getClass().getMethod("capture", IntentWrapper.class));
		service.startCommand(0, 2);
		assertEquals("upload", started.getObject().getAction());
		service.destroy();
		assertNull(upload_multipart.mostCurrent);
	}

	@Test
	public void fileNameIsTextAfterLastSlash() throws Exception {
		assertEquals("doc.pub", upload_multipart._getfilename("/sdcard/books/doc.pub"));
		assertEquals("doc.pub", upload_multipart._getfilename("doc.pub"));
		// A path ending in a slash gives an empty name.
		assertEquals("", upload_multipart._getfilename("/sdcard/books/"));
		assertEquals("doc.pub", new filenamegetter2022()._getfilename("/sdcard/books/doc.pub"));
	}

	@Test
	public void randomStringsTakeEveryAllowedCharacter() throws Exception {
		assertEquals("", upload_multipart._getrandomstring("xyz", 0));
		// With 300 draws from three letters, the chance of one letter never appearing is below
		// 1e-52, so the test is not flaky.
		assertEquals(new HashSet<>(java.util.List.of("x", "y", "z")), new HashSet<>(java.util.List.of(upload_multipart._getrandomstring("xyz", 300).split(""))));
		String letters = upload_multipart._random_chu(1000);
		assertEquals(1000, letters.length());
		// For 1000 draws the chance of any of the 26 letters being missing is about 2e-16.
		assertEquals(26, letters.chars().distinct().count());
		assertTrue(letters.chars().allMatch(c -> c >= 'a' && c <= 'z'));
	}

	@Test
	public void uploadsFileWithProgressAndCompletion() throws Exception {
		caller._start("startupload", site.url("/plain"), file("doc.pdf", "plain upload"));
		// These are checked before any looper idle, so they are switched on by the start call
		// itself.
		assertTrue(upload_multipart._timer1.getEnabled());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		idleUntil(() -> caller._job != null);
		assertTrue(caller._job._success);
		assertEquals("plain upload", lastBody());
		// 12 is the length of "plain upload".
		assertEquals(12, caller._sent);
		assertEquals(12, caller._total);
		assertJobsEnded();
	}

	@Test
	public void uploadsFileAsMultipartWithTheSubsHeaders() throws Exception {
		caller._start("startupload_multipart_pdf", site.url("/pdf"), file("doc.pdf", "pdf part"));
		idleUntil(() -> caller._job != null);
		assertTrue(caller._job._success);
		String body = lastBody();
		assertTrue(body.contains("name=\"file #0\"; filename=\"doc.pdf\"\r\nContent-Type: application/octet-stream\r\n\r\npdf part\r\n"));
		// Splitting on Content-Disposition gives two pieces, so the body has one part only: the
		// file, with no name-value parts.
		assertEquals(2, body.split("Content-Disposition").length);
		assertEquals("https://www.google.com/", site.lastHeaders.getFirst("Referer"));
		assertTrue(site.lastHeaders.getFirst("User-Agent").startsWith("Mozilla/5.0 (Windows NT 6.1"));
		assertJobsEnded();
	}

	@Test
	public void duplicateStartIsIgnoredAndRefusedConnectionFails() throws Exception {
		// Nothing listens on port 1, so the connection is refused.
		String url = "http://127.0.0.1:1/refused";
		caller._start("startupload", url, file("doc.pdf", "x"));
		// Jobs are kept under their URL, and the second start finds this one.
		Object job = upload_multipart._jobs.Get(url);
		caller._start("startupload_multipart_pdf", url, file("doc.pdf", "x"));
		assertSame(job, upload_multipart._jobs.Get(url));
		idleUntil(() -> caller._job != null);
		assertFalse(caller._job._success);
		assertTrue(caller._job._errormessage, caller._job._errormessage.contains("ConnectException"));
		// The body was never read, so no progress was reported.
		assertEquals(0, caller._progresscount);
		assertJobsEnded();
	}

	@Test
	public void macUploadPostsTheTokenThatTheSiteIssued() throws Exception {
		caller._start("startupload_multipart_pdf_mac", site.url("/mac"), file("doc.pdf", "mac part"));
		idleUntil(() -> caller._job != null);
		assertTrue(caller._job._errormessage, caller._job._success);
		// A token is expected to be 36 characters long.
		assertEquals(36, starter._current_csrf_token.length());
		String body = lastBody();
		assertTrue(body.contains("name=\"_csrf\"\r\n\r\n" + starter._current_csrf_token + "\r\n"));
		assertTrue(body.contains("name=\"toFormat\"\r\n\r\nPDF\r\n"));
		assertTrue(body.contains("name=\"file-0\"; filename=\"doc.pdf\""));
		assertJobsEnded();
	}

	@Test
	public void macUploadToASiteThatDidNotIssueTheTokenFails() throws Exception {
		// A site built with false answers the mac upload with 403 Forbidden.
		caller._start("startupload_multipart_pdf_mac", new standin.ConversionSite(false).url("/mac"), file("doc.pdf", "x"));
		idleUntil(() -> caller._job != null);
		assertFalse(caller._job._success);
		assertEquals("403 Forbidden", caller._job._errormessage);
	}

	@Test
	public void cancelBeforeSendingSendsNothing() throws Exception {
		int saved = site.saved.size();
		caller._start("startupload", site.url("/early"), file("doc.pdf", "x"));
		// Called before any looper idle, so SubmitJob has not run yet and will drop the job
		// unsent.
		upload_multipart._cancelupload(site.url("/early"));
		idleUntil(() -> caller._job != null);
		assertFalse(caller._job._success);
		// The site's count of saved bodies is unchanged, so no body reached it.
		assertEquals(saved, site.saved.size());
		assertJobsEnded();
		// the job has ended, so its name is unknown now
		upload_multipart._cancelupload(site.url("/early"));
	}

	@Test
	public void cancelWhileSendingCutsTheBodyShort() throws Exception {
		File big = tmp.newFile("big.pdf");
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
			// A 1 GiB sparse file keeps the send running long enough to cancel partway through.
			f.setLength(1L << 30);
		}
		caller._start("startupload", site.url("/late"), big);
		httpjob_upload_multipart_data job = (httpjob_upload_multipart_data) upload_multipart._jobs.Get(site.url("/late"));
		// Waits until some body bytes have been read through _cin.
		idleUntil(() -> job._cin.getCount() > 0);
		// One second of looper time lets the timer ticks report progress.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(caller._progresscount > 0);
		assertEquals(big.length(), caller._total);
		upload_multipart._cancelupload(site.url("/late"));
		idleUntil(() -> caller._job != null);
		assertFalse(caller._job._success);
		// Fewer bytes counted than the file holds shows that the body was cut short.
		assertTrue(job._cin.getCount() < big.length());
		assertJobsEnded();
	}
}

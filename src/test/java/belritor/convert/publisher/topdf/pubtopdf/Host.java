/*
 * Gives each upload test a fresh copy of the app part's process. The ConversionSite is made once
 * for the whole run and shared. processBA and processGlobalsRun are cleared so that the start runs
 * the process globals again. caller is bound to the new processBA only after the service starts,
 * so tests use it only after startInHost. idleUntil advances real time and looper time together,
 * since network work runs in real time while posted calls need the looper to be idled.
 */
package belritor.convert.publisher.topdf.pubtopdf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

// Starts the app part as Android does, in a fresh process each time: a broadcast reaches upload_multipart_BR,
// and the service is created and started from the intent that the receiver started.
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	static standin.ConversionSite site;
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	ServiceController<upload_multipart> service;
	uploadcaller caller = new uploadcaller();

	@Before
	public void startInHost() throws Exception {
		if (site == null)
			site = new standin.ConversionSite(true);
		// Without these resets the start would reuse the previous test's process globals.
		upload_multipart.processBA = null;
		main.processGlobalsRun = false;
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(app, upload_multipart.upload_multipart_BR.class).setAction("upload"));
		// Idling lets the receiver handle the broadcast and start the service, whose intent is
		// then taken from the shadow.
		shadowOf(Looper.getMainLooper()).idle();
		// Flags 0 and startId 1; serviceRunsInItsHost later sends startId 2.
		service = Robolectric.buildService(upload_multipart.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		caller._initialize(upload_multipart.processBA);
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 6000 rounds of 10 ms sleep plus 10 ms of looper time gives about a minute before
		// the assertion fails.
		for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(done.getAsBoolean());
	}

	File file(String name, String text) throws Exception {
		// Overwrites any file of the same name in this test's temporary folder.
		return Files.writeString(tmp.getRoot().toPath().resolve(name), text).toFile();
	}
}

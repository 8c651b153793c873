/*
 * Checks the default uncaught-exception handler. It is a CaugetException that writes the crash and
 * its stack trace to the log file under external storage, then passes the same throwable on to its
 * defaultHandler.
 */
package rici.roplug.open.bll;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

	@Test
	public void crashIsLoggedToFileThenHandedOn() throws Exception {
		CaugetException handler = (CaugetException) Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		// Replaced so the handed-on call is recorded instead of ending the process.
		handler.defaultHandler = (thread, ex) -> handedOn.add(ex);

		Throwable crash = new IllegalStateException("plug table broken");
		handler.uncaughtException(Thread.currentThread(), crash);

		File log = new File(Environment.getExternalStorageDirectory() + "/y335/y335.log");
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text.contains("IllegalStateException: plug table broken"));
		// The stack trace is written too, so a frame from this test class appears in the file.
		assertTrue(text.contains("CrashLogTest"));
		assertSame(crash, handedOn.get(0));
	}
}

/*
 * Runs the process globals of starter and then upload_multipart once per process, as guarded by
 * processGlobalsRun. Because the flag is set before they run, a failure is rethrown unchecked and
 * is not retried on the next call.
 */
package belritor.convert.publisher.topdf.pubtopdf;

public class main {
public static boolean processGlobalsRun = false;
public static void initializeProcessGlobals() {
if (main.processGlobalsRun == false) {
main.processGlobalsRun = true;
try {
starter._process_globals();
upload_multipart._process_globals();
} catch (Exception e) {
throw new RuntimeException(e);
}
}
}
}

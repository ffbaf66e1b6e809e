/*
 * Sends the jobs that httpjob_upload_multipart_data queues, through one shared
 * OkHttpClientWrapper, and reports each one back to its target. _submitjob first drops a job that
 * was cancelled before sending. It then wraps _body in a RequestBody whose length is the sum of
 * its pieces and whose bytes stream through the job's _cin. Both callbacks end in _completejob,
 * which writes the outcome onto the job before posting JobDone, so the target reads a finished
 * job.
 */
package belritor.convert.publisher.topdf.pubtopdf;

import anywheresoftware.b4a.keywords.Common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class hu2s_uploadmultipart {
/**
 * One client is shared by every job in the process.
 */
private static final anywheresoftware.b4h.okhttp.OkHttpClientWrapper _hc = new anywheresoftware.b4h.okhttp.OkHttpClientWrapper();
public static String  _submitjob(final httpjob_upload_multipart_data _job) throws Exception{
// upload_multipart._cancelupload marks a job that is not being sent yet with an empty url.
if (_job._tag instanceof upload_multipart._uploadjobtag && ((upload_multipart._uploadjobtag) _job._tag).Data.url.equals("")) {
_completejob(_job,false,"Cancelled");
return "";
}
// An empty _body means no request body, as for a job made by _download.
RequestBody _body = _job._body.isEmpty() ? null : new RequestBody() {
@Override
public MediaType contentType() {
return MediaType.get(_job._contenttype);
}
@Override
public long contentLength() {
// For a 150-byte part header, a 12-byte file and a 40-byte closing piece this gives 202. A missing
// file counts 0 here, as File.length gives, and then fails when writeTo opens it.
long n = 0;
for (Object p : _job._body)
n += p instanceof byte[] ? ((byte[]) p).length : ((File) p).length();
return n;
}
// The body is read through the job's _cin, which counts what is sent. Closing _cin ends the body
// short of its length, and so the request fails.
@Override
public void writeTo(BufferedSink sink) throws IOException {
// The streams are opened only when OkHttp writes the body. SequenceInputStream reads them in list
// order and closes each one as it runs out.
java.util.Vector<InputStream> ins = new java.util.Vector<InputStream>();
for (Object p : _job._body)
ins.add(p instanceof byte[] ? new java.io.ByteArrayInputStream((byte[]) p) : new java.io.FileInputStream((File) p));
_job._cin.Initialize(new java.io.SequenceInputStream(ins.elements()));
sink.writeAll(Okio.source(_job._cin));
}
};
_hc.Execute(_job._req,_body,new Callback() {
public void onFailure(Call call, IOException e) {
// Refused connections and bodies cut short both end here, with the exception's text as the
// message, which contains ConnectException for a refused connection.
_completejob(_job,false,e.toString());
}
public void onResponse(Call call, Response response) throws IOException {
// The response text is kept even for an error status, so _responsestring also holds the error
// page.
_job._responsestring = response.body().string();
// A failed status gives the code and the reason phrase, such as "403 Forbidden".
_completejob(_job,response.isSuccessful(),response.isSuccessful() ? "" : response.code() + " " + response.message());
}
});
return "";
}
// The job ends on the main looper, in its target's JobDone.
private static void _completejob(httpjob_upload_multipart_data _job,boolean _success,String _errormessage) {
// Both fields are set before the post, so JobDone sees the job's final outcome.
_job._success = _success;
_job._errormessage = _errormessage;
Common.CallSubDelayed2(_job.ba,_job._target,"JobDone",_job);
}
}

/*
 * Builds one HTTP job: a bodiless request, a single-file POST or a multipart form POST. Each
 * sending method sets _req's URL and then queues hu2s_uploadmultipart.SubmitJob with
 * CallSubDelayed2, so the request goes out on the main looper. _initialize must run first, because
 * it creates the _req, _cin and _body that the other methods fill. The body is kept as byte arrays
 * and files rather than one buffer, so files are read only while the request is written. The
 * submitter fills _responsestring, _success and _errormessage before JobDone.
 */
package belritor.convert.publisher.topdf.pubtopdf;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4h.okhttp.OkHttpClientWrapper;
import anywheresoftware.b4a.randomaccessfile.CountingStreams;

// A job is sent by hu2s_uploadmultipart once the sub that built it has returned, so that sub can still set
// the request's timeout and headers. When it ends, its target's JobDone receives it.
public class httpjob_upload_multipart_data extends B4AClass.ImplB4AClass {
public String _jobname = "";
public boolean _success = false;
public String _errormessage = "";
/**
 * Passed as the component of the JobDone call; starter passes its module class here.
 */
public Object _target = null;
/**
 * Never set in this class; SubmitJob treats an upload_multipart._uploadjobtag here as a job that
 * may have been cancelled.
 */
public Object _tag = null;
public String _responsestring = "";
public OkHttpClientWrapper.OkHttpRequest _req = null;
/**
 * SubmitJob sets this to the whole body stream while writing, so its count is the number of body
 * bytes read so far.
 */
public CountingStreams.CountingInput _cin = null;
// The body in the order it is sent: byte[] pieces and the files between them. Empty for a GET.
public java.util.ArrayList<Object> _body = null;
/**
 * Read only when _body is non-empty.
 */
public String _contenttype = "";
public String  _initialize(BA _ba,String _name,Object _target) throws Exception{
ba = _ba;
_jobname = _name;
this._target = _target;
_req = new OkHttpClientWrapper.OkHttpRequest();
_cin = new CountingStreams.CountingInput();
_body = new java.util.ArrayList<Object>();
return "";
}
public String  _download(String _link) throws Exception{
_req.Initialize(_link);
// _body stays empty, so SubmitJob sends this job with a null RequestBody.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,hu2s_uploadmultipart.class,"SubmitJob",this);
return "";
}
public String  _postfile(String _link,String _dir,String _filename) throws Exception{
// The file is neither opened nor checked here; SubmitJob measures it and reads it later, so it
// must still exist then.
_body.add(new java.io.File(_dir,_filename));
_contenttype = "application/octet-stream";
_req.Initialize(_link);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,hu2s_uploadmultipart.class,"SubmitJob",this);
return "";
}
// _namevalues may be uninitialized: then only the file parts are sent.
public String  _postmultipart(String _link,anywheresoftware.b4a.objects.collections.Map _namevalues,anywheresoftware.b4a.objects.collections.List _files) throws Exception{
// Each part delimiter, the closing delimiter with its trailing -- and the Content-Type header all
// use this same boundary.
String _boundary = "---------------------------1461124740692";
StringBuilder _sb = new StringBuilder();
if (_namevalues.IsInitialized()) {
// Name-value parts come before all file parts and follow the map's iteration order.
for (java.util.Map.Entry<Object,Object> _e : _namevalues.getObject().entrySet()) {
_sb.append("--").append(_boundary).append("\r\nContent-Disposition: form-data; name=\"").append(_e.getKey()).append("\"\r\n\r\n").append(_e.getValue()).append("\r\n");
}
}
for (int _i = 0; _i < _files.getSize(); _i++) {
httpjob._multipartfiledata _fd = (httpjob._multipartfiledata)(_files.Get(_i));
// For a value a=1 and one file doc.pdf, the pieces are: one byte array holding the a part and
// doc.pdf's part header, then the file, then a byte array holding a CRLF and the closing
// delimiter.
_sb.append("--").append(_boundary).append("\r\nContent-Disposition: form-data; name=\"").append(_fd.KeyName).append("\"; filename=\"").append(_fd.FileName).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
_body.add(_sb.toString().getBytes("UTF-8"));
_body.add(new java.io.File(_fd.Dir,_fd.FileName));
// The new builder starts with the CRLF that ends the file's content, ahead of the next delimiter.
_sb = new StringBuilder("\r\n");
}
// With no files, this closing delimiter shares one byte array with the name values. With neither
// values nor files, the body is only this line.
_sb.append("--").append(_boundary).append("--\r\n");
_body.add(_sb.toString().getBytes("UTF-8"));
_contenttype = "multipart/form-data; boundary=" + _boundary;
_req.Initialize(_link);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(ba,hu2s_uploadmultipart.class,"SubmitJob",this);
return "";
}
public OkHttpClientWrapper.OkHttpRequest  _getrequest() throws Exception{
// Returns the same request object that SubmitJob executes, so changes made through it reach the
// request that is sent.
return _req;
}
}

// Stand-in for the app's module that starts an upload: it calls a start sub of upload_multipart by name with
// itself as Target, and prints each Progress and the Complete result.
package belritor.convert.publisher.topdf.pubtopdf;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class uploadcaller extends B4AClass.ImplB4AClass {
public long _sent = -1;
public long _total = -1;
public int _progresscount = 0;
public httpjob_upload_multipart_data _job = null;
public String  _initialize(BA _ba) throws Exception{
ba = new BA(_ba, this, null, "belritor.convert.publisher.topdf.pubtopdf.uploadcaller");
ba.loadHtSubs(getClass());
return "";
}
public upload_multipart._upload_multipart_data  _start(String _sub,String _url,java.io.File _file) throws Exception{
upload_multipart._upload_multipart_data _data = new upload_multipart._upload_multipart_data();
_data.Initialize();
_data.url = _url;
_data.folder = _file.getAbsoluteFile().getParent();
_data.filename = _file.getName();
_data.Target = this;
_data.EventName = "up";
upload_multipart.processBA.raiseEvent(null, _sub.toLowerCase(), _data);
return _data;
}
public String  _up_progress(long _sent,long _total) throws Exception{
this._sent = _sent;
this._total = _total;
_progresscount = _progresscount + 1;
System.out.println("Progress: " + _sent + " of " + _total);
return "";
}
public String  _up_complete(httpjob_upload_multipart_data _j) throws Exception{
_job = _j;
System.out.println("Complete: success=" + _j._success + " error=" + _j._errormessage);
return "";
}
}

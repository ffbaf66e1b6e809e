/*
 * Runs an Android background service that uploads files over HTTP and reports each upload's
 * progress to a caller-supplied target. Every upload becomes an httpjob stored in the shared _jobs
 * map, keyed by its URL. The first active job enables a one-second timer and takes a partial wake
 * lock. _timer1_tick sends byte counts to each target's EventName_Progress, and _jobdone removes
 * the finished job, sends the EventName_Complete callback and shuts the timer down once the map is
 * empty. The lifecycle methods build the process-wide BA context and route create, start and
 * destroy to the service_* subs.
 */
package belritor.convert.publisher.topdf.pubtopdf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.phone.Phone;

public class upload_multipart extends  Service{
	/**
	 * Forwards any broadcast to the service, packing the received intent as an extra so that the
	 * start handling can read it later.
	 */
	public static class upload_multipart_BR extends BroadcastReceiver {

		@Override 
		public void onReceive(Context context, Intent intent) {
			BA.LogInfo("** Receiver (upload_multipart) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, upload_multipart.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver
					(context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; static helpers such as _endtimer and the token
     * step reach _service and _starter through it, so they need a live service instance.
     */
    static upload_multipart mostCurrent;
	/**
	 * Shared across the process: it is built once, and later service creations reuse it.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return upload_multipart.class;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        mostCurrent = this;
        // Only the first creation in a process builds the BA, initializes globals through main and
        // loads the handler table; without this step htSubs would stay empty and no service_* sub
        // could be found.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "belritor.convert.publisher.topdf.pubtopdf", "belritor.convert.publisher.topdf.pubtopdf.upload_multipart");
            if (BA.isShellModeRuntimeCheck(processBA))
                processBA.raiseEvent2(null, true,
                    "SHELL", false);
		    try {
                // Calls main.initializeProcessGlobals reflectively so that _process_globals and
                // the other modules' globals exist before any event is raised; any exception
                // aborts creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
			processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA))
            processBA.raiseEvent2(null, true, "CREATE", true, "belritor.convert.publisher.topdf.pubtopdf.upload_multipart", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);

        // When startFromServiceCreate returns false, service_create is not raised here;
        // onStartCommand queues it to run together with the start handling instead.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
			processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (upload_multipart) Create ***");
            processBA.raiseEvent(null, "service_create");
            
        }
        processBA.runHook("oncreate", this, null);
    }
		/**
		 * The older entry point delegates to onStartCommand so that both paths share one start
		 * sequence.
		 */
		@Override
	public void onStart(Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    		
    	// If StarterHelper cannot run the start now, the fallback runnable raises service_create
    	// before handleStart, which keeps the create-then-start order, and then clears the wait
    	// flag.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
                public void run() {
                    handleStart(intent);
                }
            }))
				ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
					public void run() {
                        processBA.setActivityPaused(false);
                        BA.LogInfo("** Service (upload_multipart) Create **");
                        processBA.raiseEvent(null, "service_create");
                        handleStart(intent);
                        ServiceHelper.StarterHelper.removeWaitForLayout();
					}
				});
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky, so the system does not restart the service after killing it, and jobs held
		// in _jobs are not resumed.
		return Service.START_NOT_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(Intent intent) {
    	BA.LogInfo("** Service (upload_multipart) Start **");
    	// service_start is looked up in the handler table; if its handler takes a parameter the
    	// intent is wrapped first, otherwise the event is raised with no arguments.
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (upload_multipart) Destroy **");
		processBA.raiseEvent(null, "service_destroy");
        // From here on, helpers that dereference mostCurrent need a new onCreate before they can
        // run.
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * _pw, _timer1 and _jobs are shared by every upload method; _jobs maps an upload URL to its job,
 * so the URL also acts as the job's identity.
 */
public static Phone.PhoneWakeState _pw = null;
public static anywheresoftware.b4a.objects.Timer _timer1 = null;
public static anywheresoftware.b4a.objects.collections.Map _jobs = null;
public static String _publicid = "";
public b4a.example.dateutils _dateutils = null;
public main _main = null;
public starter _starter = null;
public downloadservice _downloadservice = null;
public hu2s _hu2s = null;
public sharelib _sharelib = null;
public statemanager _statemanager = null;
public act_pdfreadef _act_pdfreadef = null;
public hu2s_uploadmultipart _hu2s_uploadmultipart = null;
public b4xcollections _b4xcollections = null;
public httputils2service _httputils2service = null;
public xuiviewsutils _xuiviewsutils = null;
/**
 * Looks the name up in _jobs and only logs when it is absent. If the job's counting stream is
 * open, closing it ends the transfer; otherwise the stored request URL is cleared as a cancel
 * mark.
 */
public static String  _cancelupload(String _jobname) throws Exception{
httpjob_upload_multipart_data _j = null;
upload_multipart._uploadjobtag _tag = null;
if (_jobs.ContainsKey((Object)(_jobname))==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.LogImpl("512910594","Ignoring cancel request.",0);
return "";
 };
_j = (httpjob_upload_multipart_data)(_jobs.Get((Object)(_jobname)));
_tag = (_uploadjobtag)(_j._tag);
if (_j._cin.IsInitialized()) { 
// closing the stream terminates the job
_j._cin.Close();
 }else {
// mark the job for cancel
_tag.Data.url = "";
 };
return "";
}
public static void  _complete(String _token) throws Exception{
}
/**
 * Undoes _starttimer by calling StopForeground with 1, disabling the timer and releasing the wake
 * lock; _jobdone calls it only after the last job has been removed.
 */
public static String  _endtimer() throws Exception{
mostCurrent._service.StopForeground((int) (1));
_timer1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_pw.ReleasePartialLock();
return "";
}
/**
 * Returns the text after the last slash; with no slash, lastIndexOf gives -1, so "a/b.pdf" yields
 * "b.pdf" and "b.pdf" yields itself.
 */
public static String  _getfilename(String _path) throws Exception{
return _path.substring((int) (_path.lastIndexOf("/")+1));
}
/**
 * The loop runs from 0 to _length-1, so it appends _length characters, each picked at random from
 * _source with Rnd(0, length), whose upper bound is exclusive. _source must be non-empty, and a
 * zero or negative length returns "".
 */
public static String  _getrandomstring(String _source,int _length) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _i = 0;
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
{
final int step3 = 1;
final int limit3 = (int) (_length-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_sb.Append(BA.ObjectToString(_source.charAt(anywheresoftware.b4a.keywords.Common.Rnd((int) (0),_source.length()))));
 }
};
return _sb.ToString();
}
/**
 * Removing the job first stops later timer ticks from reporting it, and an empty map then ends the
 * timer. On success a final progress call with the counted and total bytes is sent before
 * Complete; on failure the error is logged and Complete is still sent with the job, so the target
 * can inspect _success.
 */
public static String  _jobdone(httpjob_upload_multipart_data _j) throws Exception{
String _jobname = "";
upload_multipart._uploadjobtag _tag = null;
_jobname = _j._jobname;
_jobs.Remove((Object)(_jobname));
_tag = (_uploadjobtag)(_j._tag);
if (_jobs.getSize()==0) { 
_endtimer();
 };
if (_j._success) { 
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(processBA,_tag.Data.Target,_tag.Data.EventName+"_Progress",(Object)(_j._cin.getCount()),(Object)(_tag.Total));
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,_tag.Data.Target,_tag.Data.EventName+"_Complete",_j);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("513041674",_j._errormessage,0);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,_tag.Data.Target,_tag.Data.EventName+"_Complete",_j);
 };
return "";
}
/**
 * Creates the objects once per process; _jobs and _timer1 are initialized later, in
 * _service_create.
 */
public static String  _process_globals() throws Exception{
_pw = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
_timer1 = new anywheresoftware.b4a.objects.Timer();
_jobs = new anywheresoftware.b4a.objects.collections.Map();
_publicid = "";
return "";
}
/**
 * Rnd(97,123) yields codes 97 to 122, so each character is one of 'a' to 'z'; the loop runs from 1
 * to _length inclusive, so an input of 3 gives three letters.
 */
public static String  _random_chu(int _length) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _i = 0;
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
{
final int step3 = 1;
final int limit3 = _length;
_i = (int) (1) ;
for (;_i <= limit3 ;_i = _i + step3 ) {
_sb.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr(anywheresoftware.b4a.keywords.Common.Rnd((int) (97),(int) (123)))));
 }
};
return _sb.ToString();
}
/**
 * The timer raises timer1_tick every 1000 ms but stays disabled until _starttimer enables it.
 */
public static String  _service_create() throws Exception{
_jobs.Initialize();
_timer1.Initialize(processBA,"timer1",(long) (1000));
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
/**
 * The partial wake lock keeps the CPU running while the screen is off, so progress ticks and the
 * upload continue.
 */
public static String  _starttimer(Object _target) throws Exception{
_timer1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_pw.PartialLock(processBA);
return "";
}
/**
 * Ignores a URL that is already in _jobs. Total holds the file size in bytes for progress reports,
 * and the job is put into _jobs before posting so the tick and _jobdone can find it. The timer
 * starts only when it is off, so concurrent uploads share one timer.
 */
public static String  _startupload(_upload_multipart_data _upmdata) throws Exception{
httpjob_upload_multipart_data _j = null;
upload_multipart._uploadjobtag _tag = null;
if (_jobs.ContainsKey((Object)(_upmdata.url))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("512582914","Ignoring duplicate request.",0);
return "";
 };
_j = new httpjob_upload_multipart_data();
_j._initialize(processBA,_upmdata.url,upload_multipart.getObject());
_tag = new _uploadjobtag();
_tag.Initialize();
_tag.Total = anywheresoftware.b4a.keywords.Common.File.Size(_upmdata.folder,_upmdata.filename);
_tag.Data = _upmdata;
_j._tag = (Object)(_tag);
_jobs.Put((Object)(_upmdata.url),(Object)(_j));
_j._postfile(_upmdata.url,_upmdata.folder,_upmdata.filename);
if (_timer1.getEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
_starttimer(_upmdata.Target);};
return "";
}
/**
 * Registers the job in the same way as _startupload, but sends a multipart body with a single file
 * part keyed "file #0" and an empty field map.
 */
public static String  _startupload_multipart_pdf(_upload_multipart_data _upmdata) throws Exception{
httpjob_upload_multipart_data _j = null;
upload_multipart._uploadjobtag _tag = null;
httpjob._multipartfiledata _fd = null;
anywheresoftware.b4a.objects.collections.List _fields = null;
if (_jobs.ContainsKey((Object)(_upmdata.url))) { 
anywheresoftware.b4a.keywords.Common.LogImpl("512779522","Ignoring duplicate request.",0);
return "";
 };
_j = new httpjob_upload_multipart_data();
_j._initialize(processBA,_upmdata.url,upload_multipart.getObject());
_tag = new _uploadjobtag();
_tag.Initialize();
_tag.Total = anywheresoftware.b4a.keywords.Common.File.Size(_upmdata.folder,_upmdata.filename);
_tag.Data = _upmdata;
_j._tag = (Object)(_tag);
_jobs.Put((Object)(_upmdata.url),(Object)(_j));
_fd = new httpjob._multipartfiledata();
_fd.Initialize();
_fd.KeyName = "file #0";
_fd.Dir = _upmdata.folder;
_fd.FileName = _upmdata.filename;
_fields = anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_fd)});
// no form fields, only the file part
_j._postmultipart(_upmdata.url,(anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), anywheresoftware.b4a.keywords.Common.Null),_fields);
// _getrequest returns the request that _postmultipart just built, so the timeout and headers must
// be set after that call; 10,000,000 ms is about 2.8 hours.
_j._getrequest().setTimeout((int) (10000000));
_j._getrequest().SetHeader("Referer","https://www.google.com/");
_j._getrequest().SetHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36");
if (_timer1.getEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
_starttimer(_upmdata.Target);};
return "";
}
/**
 * The sub runs synchronously until its first WaitFor, then returns; it continues when the
 * "complete" event delivers the token.
 */
public static void  _startupload_multipart_pdf_mac(_upload_multipart_data _data) throws Exception{
ResumableSub_StartUpload_MultiPart_PDF_Mac rsub = new ResumableSub_StartUpload_MultiPart_PDF_Mac(null,_data);
rsub.resume(processBA, null);
}
// Fetches a CSRF token first, then posts the file as multipart data.
public static class ResumableSub_StartUpload_MultiPart_PDF_Mac extends BA.ResumableSub {
public ResumableSub_StartUpload_MultiPart_PDF_Mac(upload_multipart parent,_upload_multipart_data _data) {
this.parent = parent;
this._data = _data;
}
upload_multipart parent;
_upload_multipart_data _data;
httpjob_upload_multipart_data _j = null;
upload_multipart._uploadjobtag _tag = null;
httpjob._multipartfiledata _fd = null;
String _csrf_token = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    // State 1 checks for duplicates, and state 3 logs one and ends. State 4 registers the job and
    // waits for the token; state 11 posts the form; states 5 and 7 start the timer when it is off;
    // state 10 ends.
    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
if (_jobs.ContainsKey((Object)(_data.url))) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.LogImpl("512845058","Ignoring duplicate request.",0);
return;

case 4:
this.state = 5;
_j = new httpjob_upload_multipart_data();
_j._initialize(processBA,_data.url,upload_multipart.getObject());
_tag = new upload_multipart._uploadjobtag();
_tag.Initialize();
_tag.Total = anywheresoftware.b4a.keywords.Common.File.Size(_data.folder,_data.filename);
_tag.Data = _data;
_j._tag = (Object)(_tag);
_jobs.Put((Object)(_data.url),(Object)(_j));
_fd = new httpjob._multipartfiledata();
_fd.Initialize();
_fd.KeyName = "file-0";
_fd.Dir = _data.folder;
_fd.FileName = _data.filename;
// The state is set to 11 before returning, so the next resume picks up at the token handling, with
// result[0] holding the value passed with "complete".
anywheresoftware.b4a.keywords.Common.WaitFor("complete", processBA, this, upload_multipart.mostCurrent._starter._getcsrf_token("https://www.convertonmac.com"));
this.state = 11;
return;
case 11:
this.state = 5;
_csrf_token = (String) result[0];
// The token is also kept in the starter module's field.
upload_multipart.mostCurrent._starter._current_csrf_token = _csrf_token;
// The form carries the _csrf token and toFormat "PDF" alongside the file part keyed "file-0".
_j._postmultipart(_data.url,anywheresoftware.b4a.keywords.Common.createMap(new Object[]{(Object)("_csrf"),(Object)(_csrf_token),(Object)("toFormat"),(Object)("PDF")}),anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_fd)}));
_j._getrequest().setTimeout((int) (10000000));
_j._getrequest().SetHeader("Referer","https://www.google.com/");
_j._getrequest().SetHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36");
if (true) break;

case 5:
this.state = 10;
if (_timer1.getEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
this.state = 7;
;}if (true) break;

case 7:
this.state = 10;
_starttimer(_data.Target);
if (true) break;

case 10:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Every second, for each job, sends the bytes counted so far and Total to Target's
 * EventName_Progress, but only when the job's counting stream is initialized.
 */
public static String  _timer1_tick() throws Exception{
httpjob_upload_multipart_data _j = null;
upload_multipart._uploadjobtag _tag = null;
final anywheresoftware.b4a.BA.IterableList _values = _jobs.Values();
final int _count = _values.getSize();
for (int _index = 0; _index < _count; _index++) {
_j = (httpjob_upload_multipart_data)(_values.Get(_index));
_tag = (_uploadjobtag)(_j._tag);
anywheresoftware.b4a.keywords.Common.LogImpl("512976131",BA.NumberToString(_j._cin.getCount()),0);
if (_j._cin.IsInitialized()) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,_tag.Data.Target,_tag.Data.EventName+"_Progress",(Object)(_j._cin.getCount()),(Object)(_tag.Total));
 };
 }
return "";
}
/**
 * Request supplied by callers: url also serves as the _jobs key, folder and filename locate the
 * file, and EventName is the prefix for the _Progress and _Complete callbacks on Target.
 */
public static class _upload_multipart_data{
public boolean IsInitialized;
public String url;
public String folder;
public String filename;
public Object Target;
public String EventName;
/**
 * Fills empty strings and a fresh Object, so an initialized instance has no null fields.
 */
public void Initialize() {
IsInitialized = true;
url = "";
folder = "";
filename = "";
Target = new Object();
EventName = "";
}
@Override
 public String toString() {
  return BA.TypeToString(this, false);
}}
/**
 * Per-job state attached as the httpjob's tag: the file's byte size for progress and the caller's
 * request, which supplies the callback target and event prefix.
 */
public static class _uploadjobtag{
public boolean IsInitialized;
public long Total;
public _upload_multipart_data Data;
public anywheresoftware.b4a.randomaccessfile.CountingStreams.CountingOutput CountingStream;
public void Initialize() {
IsInitialized = true;
Data = new _upload_multipart_data();
CountingStream = new anywheresoftware.b4a.randomaccessfile.CountingStreams.CountingOutput();
Total = 0L;
}
@Override
 public String toString() {
  return BA.TypeToString(this, false);
}}
}

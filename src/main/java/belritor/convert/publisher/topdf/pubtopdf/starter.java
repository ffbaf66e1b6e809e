/*
 * Keeps the process BA and the CSRF token field, and fetches a token from a page. _process_globals
 * must run first, since _getcsrf_token uses processBA both to build the job and to raise complete.
 * The fetch is a resumable sub. In state 0 it queues a GET job and waits for jobdone from that
 * job. When the job's JobDone arrives with the job as sender, state 1 extracts the token and
 * raises complete. This code never writes the token into _current_csrf_token.
 */
package belritor.convert.publisher.topdf.pubtopdf;

import anywheresoftware.b4a.BA;

public class starter {
public static BA processBA;
public static String _current_csrf_token = "";
public static String  _process_globals() throws Exception{
processBA = new BA(BA.applicationContext, null, null, "belritor.convert.publisher.topdf.pubtopdf", "belritor.convert.publisher.topdf.pubtopdf.starter");
// Builds starter's sub table from its underscore methods, so events raised on processBA reach
// them.
processBA.loadHtSubs(starter.class);
_current_csrf_token = "";
return "";
}
// Ends by raising complete with the token, for the caller's Wait For.
public static BA.ResumableSub  _getcsrf_token(String _url) throws Exception{
// The parent is null because the sub touches only static members.
ResumableSub_GetCSRF_Token rsub = new ResumableSub_GetCSRF_Token(null,_url);
// This first resume runs state 0 at once on the caller's thread. It returns after queuing the job,
// and the rsub goes back for the caller to wait on.
rsub.resume(processBA, null);
return rsub;
}
public static class ResumableSub_GetCSRF_Token extends BA.ResumableSub {
public ResumableSub_GetCSRF_Token(starter parent,String _url) {
this.parent = parent;
this._url = _url;
}
starter parent;
String _url;
httpjob_upload_multipart_data _j = null;
String _token = "";
java.util.regex.Matcher _m = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
_j = new httpjob_upload_multipart_data();
// The target is the starter module; the job itself is the sender of JobDone, which the Wait For
// below matches.
_j._initialize(processBA,"csrf",starter.class);
_j._download(_url);
// Registering before returning is safe, because the job is posted to the main looper and cannot
// end before this call finishes.
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, _j);
this.state = 1;
return;

case 1:
this.state = -1;
// The token is the value of the page's hidden _csrf input; it stays "" when the page could not be had.
_m = java.util.regex.Pattern.compile("name=\"_csrf\" value=\"([^\"]*)\"").matcher(_j._responsestring);
if (_j._success && _m.find()) {
_token = _m.group(1);
}
processBA.raiseEvent(this, "complete", _token);
// With state at -1, the loop is left now and any later resume returns at once.
if (true) break;

            }
        }
    }
}
}

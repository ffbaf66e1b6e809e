/*
 * Resolves a display name and a byte size for a content URI by querying the content resolver, and
 * exposes the lookup to the B4A runtime through an instance of this class. _initialize sets up the
 * BA. Through a JavaObject that wraps this instance, it then calls the static init_class, which
 * stores the parent's Context in a static field that getDisplayNameSize reads later.
 * _getdisplaynamesize calls getDisplayNameSize by name through that JavaObject and returns its
 * displayName. If that call throws, it returns the text after the last slash of the URI's string
 * form, or "ERROR-ERROR". _initialize must therefore run before any lookup.
 */
package belritor.convert.publisher.topdf.pubtopdf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class filenamegetter2022 extends B4AClass.ImplB4AClass implements BA.SubDelegator {

	/**
	 * Shared by every instance and set only by init_class; getDisplayNameSize dereferences it with
	 * no null check.
	 */
	public static Context context;
	/**
	 * Stays in size when the cursor has no row or has no size column.
	 */
	public static final int CONTENT_SIZE_INVALID =-1;
	private static HashMap<String, Method> htSubs;

	public static class DisplayNameAndSize {

		public String displayName;
		public long size;
	}

	public Common __c = null;
	public JavaObject _nt_getinfofile = null;
	public dateutils _dateutils = null;
	public main _main = null;
	public starter _starter = null;
	public downloadservice _downloadservice = null;
	public hu2s _hu2s = null;
	public sharelib _sharelib = null;
	public statemanager _statemanager = null;
	public upload_multipart _upload_multipart = null;
	public act_pdfreadef _act_pdfreadef = null;
	public hu2s_uploadmultipart _hu2s_uploadmultipart = null;
	public b4xcollections _b4xcollections = null;
	public httputils2service _httputils2service = null;
	public xuiviewsutils _xuiviewsutils = null;

	/**
	 * The first instance loads the static sub table and later instances reuse it; class_globals
	 * then runs by reflection in shell mode and as an event otherwise.
	 */
	private void innerInitialize(BA ba) throws Exception {
		if (this.ba == null) {
			this.ba = new BA(ba, this, htSubs, "belritor.convert.publisher.topdf.pubtopdf.filenamegetter2022");
			if (htSubs == null) {
				this.ba.loadHtSubs(getClass());
				htSubs = this.ba.htSubs;
			}
		}
		if (BA.isShellModeRuntimeCheck(this.ba)) {
			getClass().getMethod("_class_globals", filenamegetter2022.class).invoke(this, new Object[] {null});
		} else {
			this.ba.raiseEvent2(null, true, "class_globals", false);
		}
	}

	public String _class_globals() throws Exception {
		_nt_getinfofile = new JavaObject();
		return "";
	}

	public static void init_class (Context context){
		filenamegetter2022.context = context;
	}
	/**
	 * Throws a RuntimeException for any scheme other than content. The name comes from
	 * DISPLAY_NAME, then from DATA when that column is absent or null, and finally from the URI's
	 * last path segment.
	 */
	public static DisplayNameAndSize getDisplayNameSize(Uri uri) {
		String scheme = uri.getScheme();
		if (scheme == null || !scheme.equals("content")) {
			throw new RuntimeException("Only scheme content:// is accepted");
		}
		DisplayNameAndSize result = new DisplayNameAndSize();
		result.size = CONTENT_SIZE_INVALID;
		String[] projection = { MediaStore.MediaColumns.DATA,MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE };
		Cursor cursor = context.getContentResolver().query(uri, 
				projection, null, null, null);
		try {
			// Only the first row is read; a null or empty cursor leaves size at -1 and displayName
			// null until the last-segment fallback.
			if (cursor != null && cursor.moveToFirst()) {
				int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
				if (sizeIndex != -1) {
					result.size = cursor.getLong(sizeIndex);
				}
				int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
				String name=null;
				if (nameIndex != -1) 
				{
					name=cursor.getString(nameIndex);				
				}
				if (nameIndex==-1 || name==null)//no display name, fall back to the file path
				{
					nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (nameIndex != -1) 
					{
						name=cursor.getString(nameIndex);				
					}

				}
				result.displayName=name;							

			}
		} finally {
			// Closing in finally releases the cursor even when a column read throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		//no name found, fall back to the last path segment of the uri
		if (result.displayName==null)
			result.displayName=uri.getLastPathSegment();
		return result;
	}

	/**
	 * Returns only the name; the size from the lookup is dropped.
	 */
	public String _getdisplaynamesize(JavaObject _uri) throws Exception{
		JavaObject obj = new JavaObject();
		try {

			obj = (JavaObject)(AbsObjectWrapper.ConvertToWrapper(obj, _nt_getinfofile.RunMethod("getDisplayNameSize",
					new Object[] {_uri.getObject()})));
		} catch (Exception e) {
			ba.setLastException(e);
			try {
				// Works on the string form of the wrapper, so the result is whatever follows its
				// last slash.
				String fileName = _getfilename(BA.ObjectToString(_uri)); 
				if (!fileName.equals(""))
				{
					return fileName; 
				}
			} catch (Exception e1) {
				ba.setLastException(e1);
				Common.LogImpl("516973842",BA.ObjectToString(Common.LastException(getActivityBA())),0);
				Common.LogImpl("516973843","Tao ten ngau nhien",0);
				return "ERROR-ERROR";
			}
			return "ERROR-ERROR";
		}
		return BA.ObjectToString(obj.GetField("displayName"));
	}
	public String _getfilename(String _url) throws Exception{
		try {
			_url=_url.substring(_url.lastIndexOf("/") + 1);
			return _url;
		} catch (Exception e) {
			ba.setLastException(e);

			return "";
		}
	}
	public String _initialize(BA ba,JavaObject parent) throws Exception{
		innerInitialize(ba);
		// Wrapping this instance lets RunMethod reach the static methods by name.
		_nt_getinfofile = (JavaObject) (AbsObjectWrapper.ConvertToWrapper(new JavaObject(), this));
		
		// parent must wrap a Context, since init_class takes one.
		_nt_getinfofile.RunMethod("init_class",new Object[] {parent.getObject()});

		return "";
	}
	@Override
	public Object callSub(String sub, Object sender, Object[] args) throws Exception {
		BA.senderHolder.set(sender);
	return BA.SubDelegator.SubNotFound;
	}
}

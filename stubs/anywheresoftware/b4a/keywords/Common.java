// Stand-in for the B4A runtime's Common keywords that this app part calls.
package anywheresoftware.b4a.keywords;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Random;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static float Density = 1;
	public static final anywheresoftware.b4a.objects.streams.File File = new anywheresoftware.b4a.objects.streams.File();
	private static final Random random = new Random();

	public static void LogImpl(String id, String message, int color) {
		Log.i("B4A", message);
	}

	public static Object LastException(BA ba) {
		return ba.lastException;
	}

	public static int Rnd(int min, int max) {
		return min + random.nextInt(max - min);
	}

	public static char Chr(int code) {
		return (char) code;
	}

	public static List ArrayToList(Object[] items) {
		return (List) AbsObjectWrapper.ConvertToWrapper(new List(), Arrays.asList(items));
	}

	public static Map createMap(Object[] keysAndValues) {
		LinkedHashMap<Object, Object> map = new LinkedHashMap<Object, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		return (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), map);
	}

	// rsub resumes, with the event's values as result, when sender raises the event.
	public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object sender) {
		synchronized (BA.waitingForEvents) {
			BA.waitingForEvents.add(new Object[] {event, sender, rsub, ba});
		}
	}

	public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) {
		callSubDelayed(ba, component, sub, arg);
	}

	public static void CallSubDelayed3(BA ba, Object component, String sub, Object arg1, Object arg2) {
		callSubDelayed(ba, component, sub, arg1, arg2);
	}

	private static void callSubDelayed(final BA ba, final Object component, final String sub, final Object... args) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callSub(ba, component, sub, args);
			}
		});
	}

	public static Object CallSubNew3(BA ba, Object component, String sub, Object arg1, Object arg2) {
		return callSub(ba, component, sub, arg1, arg2);
	}

	// A module is given as its class, an instance of a B4A class as itself. The first value is the sender.
	private static Object callSub(BA ba, Object component, String sub, Object... args) {
		BA target;
		// A module class is called directly here without being started, unlike B4A's
		// CallSubDelayed, which first starts a service that is not running.
		if (component instanceof Class) {
			target = new BA(ba, null, null, ((Class<?>) component).getName());
			target.loadHtSubs((Class<?>) component);
		} else {
			target = ((B4AClass.ImplB4AClass) component).ba;
		}
		return target.raiseEvent(args[0], sub.toLowerCase(), args);
	}
}

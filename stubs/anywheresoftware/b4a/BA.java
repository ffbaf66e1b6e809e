// Stand-in for the B4A runtime's BA: the sub table of a module, events raised by name, Wait For, the app context.
package anywheresoftware.b4a;

import android.app.Service;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class BA {
	public static Context applicationContext;
	public static final ThreadLocal<Object> senderHolder = new ThreadLocal<Object>();
	// Each entry is {event, sender, ResumableSub, BA}, added by Common.WaitFor.
	public static final ArrayList<Object[]> waitingForEvents = new ArrayList<Object[]>();
	public final Context context;
	public final Object eventsTarget;
	public HashMap<String, Method> htSubs;
	public Service service;
	public Exception lastException;
	private boolean activityPaused;

	public BA(Context context, Object eventsTarget, HashMap<String, Method> htSubs, String packageName, String className) {
		this.context = context;
		this.eventsTarget = eventsTarget;
		this.htSubs = htSubs;
		applicationContext = context.getApplicationContext();
	}

	public BA(BA parent, Object eventsTarget, HashMap<String, Method> htSubs, String className) {
		this.context = parent.context;
		this.eventsTarget = eventsTarget;
		this.htSubs = htSubs;
	}

	public void loadHtSubs(Class<?> cls) {
		htSubs = new HashMap<String, Method>();
		for (Method m : cls.getDeclaredMethods())
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(), m);
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	// A sub that waits for this event from this sender is resumed instead of the event's sub.
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissedEvent, Object... params) {
		try {
			Object[] waiting = null;
			synchronized (waitingForEvents) {
				for (Object[] w : waitingForEvents)
					if (w[0].equals(event) && w[1] == sender)
						waiting = w;
				waitingForEvents.remove(waiting);
			}
			if (waiting != null) {
				((ResumableSub) waiting[2]).resume((BA) waiting[3], params);
				return null;
			}
			Method sub = htSubs.get(event);
			if (sub == null || (activityPaused && !allowDuringPause))
				return null;
			senderHolder.set(sender);
			return sub.invoke(eventsTarget, params);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * In this stub this gives false for any BA, whereas the B4A runtime answers here whether the
	 * app runs in its rapid-debug shell mode.
	 */
	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public void setLastException(Exception e) {
		lastException = e;
	}

	public void setActivityPaused(boolean value) {
		activityPaused = value;
	}

	public boolean runHook(String hook, Object target, Object[] args) {
		return false;
	}

	public static void LogInfo(String message) {
		Log.i("B4A", message);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static String NumberToString(long value) {
		return String.valueOf(value);
	}

	public static String TypeToString(Object type, boolean clsName) {
		StringBuilder sb = new StringBuilder("[");
		try {
			for (Field f : type.getClass().getFields())
				sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append("=").append(f.get(type));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return sb.append("]").toString();
	}

	public interface SubDelegator {
		Object SubNotFound = new Object();

		Object callSub(String sub, Object sender, Object[] args) throws Exception;
	}

	public abstract static class ResumableSub {
		public int state;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public interface IterableList {
		int getSize();

		Object Get(int index);
	}
}

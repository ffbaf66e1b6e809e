// Stand-in for the B4A runtime's AbsObjectWrapper: a wrapper whose text is the wrapped object's.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
	private T object;

	public T getObject() {
		return object;
	}

	public boolean IsInitialized() {
		return object != null;
	}

	@SuppressWarnings("unchecked")
	public static AbsObjectWrapper<?> ConvertToWrapper(AbsObjectWrapper wrapper, Object object) {
		wrapper.object = object;
		return wrapper;
	}

	@Override
	public String toString() {
		return String.valueOf(object);
	}
}

// Stand-in for the B4A runtime's B4AClass: the base of a B4A class, holding its BA.
package anywheresoftware.b4a;

public interface B4AClass {
	abstract class ImplB4AClass {
		public BA ba;

		public BA getActivityBA() {
			return ba;
		}
	}
}

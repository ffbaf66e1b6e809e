// Stand-in for the B4A runtime's File keyword object.
package anywheresoftware.b4a.objects.streams;

public class File {
	public long Size(String dir, String fileName) {
		return new java.io.File(dir, fileName).length();
	}
}

/*
 * Holds _multipartfiledata, which names one file part for _postmultipart: its folder, file name
 * and form field.
 */
package belritor.convert.publisher.topdf.pubtopdf;

public class httpjob {
public static class _multipartfiledata{
public boolean IsInitialized;
public String Dir;
public String FileName;
public String KeyName;
public void Initialize() {
IsInitialized = true;
Dir = "";
FileName = "";
KeyName = "";
}
}
}

/*
 * Declares an empty public class with no fields or methods.
 */
package belritor.convert.publisher.topdf.pubtopdf;

public class act_pdfreadef {
}

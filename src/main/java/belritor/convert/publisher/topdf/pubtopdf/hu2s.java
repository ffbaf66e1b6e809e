/*
 * Declares a public class with no fields or methods, so it holds no state and runs no code.
 */
package belritor.convert.publisher.topdf.pubtopdf;

public class hu2s {
}

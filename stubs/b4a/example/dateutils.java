// Stand-in for the B4A DateUtils module: only its type is used here.
package b4a.example;

public class dateutils {
}

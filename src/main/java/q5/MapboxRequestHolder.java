/*
 * A RequestHolder subtype with no members of its own.
 */
package q5;

public class MapboxRequestHolder extends RequestHolder {
}

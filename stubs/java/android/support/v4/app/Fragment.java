/*
 * Type-only placeholder for the old support library's Fragment (not served here). AndPermission
 * (served) has overloads that take it, and javac must see the type to choose among them; the app
 * never uses it and nothing creates one.
 */
package android.support.v4.app;

public class Fragment {
}

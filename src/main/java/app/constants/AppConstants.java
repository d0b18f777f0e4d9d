/*
 * Holds a shared static string field that any code may reassign.
 */
package app.constants;

public class AppConstants {

    public static String defaultValue = "";
}

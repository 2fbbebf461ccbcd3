/*
 * Treats null, "" and the literal text "null" as empty; buildString joins the non-empty values
 * with newlines, so ("a", null, "b") gives "a\nb".
 */
package de.fenvilin.content.utils;

public class ParsingUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.equals("") || value.equals("null");
    }

    public static String buildString(String... values) {
        String string = "";
        for(String value : values) {
            if(isEmpty(value)) continue;
            if(!isEmpty(string)) string = string + "\n";
            string = string + value;
        }
        return string;
    }


}

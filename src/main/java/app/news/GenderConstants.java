/*
 * Holds the gender strings "male" and "female" as public static fields.
 */
package app.news;

public class GenderConstants {

    public static String MALE = "male", FEMALE = "female";
}

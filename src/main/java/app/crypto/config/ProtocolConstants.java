/*
 * Exposes integers as public static fields named after their own values, 5 through 26 plus 39, 40
 * and 45. They are not final, so any code may reassign one and every reader then sees the changed
 * value.
 */
package app.crypto.config;

public class ProtocolConstants {
	public static int value5 = 5;
	public static int value6 = 6;
	public static int value7 = 7;
	public static int value8 = 8;
	public static int value9 = 9;
	public static int value10 = 10;
	public static int value11 = 11;
	public static int value12 = 12;
	public static int value13 = 13;
	public static int value14 = 14;
	public static int value15 = 15;
	public static int value16 = 16;
	public static int value17 = 17;
	public static int value18 = 18;
	public static int value19 = 19;
	public static int value20 = 20;
	public static int value21 = 21;
	public static int value22 = 22;
	public static int value23 = 23;
	public static int value24 = 24;
	public static int value25 = 25;
	public static int value26 = 26;
	public static int value39 = 39;
	public static int value40 = 40;
	public static int value45 = 45;
}

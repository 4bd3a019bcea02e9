package kd.bos.dataentity.utils;

/**
 * Stand-in of the platform's string utilities.
 */
public class StringUtils {

	public static boolean isBlank(String text) {
		return text == null || text.isBlank();
	}

	public static boolean isNotBlank(String text) {
		return !isBlank(text);
	}
}

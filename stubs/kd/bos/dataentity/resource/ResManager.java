package kd.bos.dataentity.resource;

/**
 * Stand-in of the platform's resource manager: every text is its own translation.
 */
public class ResManager {

	public static String loadKDString(String text, String key, String app, Object... args) {
		return text;
	}
}

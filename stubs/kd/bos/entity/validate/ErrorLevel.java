package kd.bos.entity.validate;

/**
 * Stand-in of the platform's message level.
 */
public enum ErrorLevel {
	Error
}

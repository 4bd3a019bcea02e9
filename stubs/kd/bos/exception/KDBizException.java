package kd.bos.exception;

/**
 * Stand-in of the platform's business exception: stops the operation with a message.
 */
public class KDBizException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public KDBizException(String message) {
		super(message);
	}
}

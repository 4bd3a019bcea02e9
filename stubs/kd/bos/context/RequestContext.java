package kd.bos.context;

/**
 * Stand-in of the platform's request context: who runs the operation.
 */
public class RequestContext {

	private static final RequestContext CURRENT = new RequestContext();
	private long currUserId;

	public static RequestContext get() {
		return CURRENT;
	}

	public long getCurrUserId() {
		return currUserId;
	}

	public void setCurrUserId(long currUserId) {
		this.currUserId = currUserId;
	}
}

package standin;

/** A call the server refuses: answered with ReturnInfo Status False and this text. */
public class Fail extends RuntimeException {
	public Fail(String message) {
		super(message);
	}
}

/*
 * An empty event whose nested Data carries a payment's success and message.
 */
package jhss.lorrodor.finance.event;

/**
 * A payment ended.
 */
public class PaymentState extends BaseEvent {

	public static class Data {
		public boolean success;
		public String message;
	}
}

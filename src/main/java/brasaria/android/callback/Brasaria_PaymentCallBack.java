package brasaria.android.callback;

/** Each method gets the result code, the order id and the prop id of the pay in progress. */
public interface Brasaria_PaymentCallBack {

	/**
	 * Called with code 0 before Pay, and only once a charge unit is found for the order.
	 */
	void Brasaria_OrderSuccess(int code, String orderId, String propId);

	void Brasaria_PaymentSuccess(int code, String orderId, String propId);

	/**
	 * code is 101, 102 or 103, as listed in Brasaria_Statics.
	 */
	void Brasaria_PaymentFail(int code, String orderId, String propId);
}

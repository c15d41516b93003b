/*
 * The answer to Brasaria_GiftExchange, called on its worker thread: the gift text or a failure
 * code.
 */
package brasaria.android.callback;

public interface Brasaria_GiftExchangeCallBack {

	void Brasaria_Success(String gift, String code);

	void Brasaria_Fail(int code);
}

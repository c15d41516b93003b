/*
 * Callbacks the game hands to Brasaria_Init, which stores them in
 * Brasaria_Statics.mCallBackListener; each failure carries an int code.
 */
package brasaria.android.callback;

public interface Brasaria_CallBackListener {

	void Brasaria_InitSuccess();

	void Brasaria_InitFail(int code);

	void Brasaria_LoginSuccess(String userId, String token);

	void Brasaria_LoginFail(int code);

	void Brasaria_LogoutSuccess();

	void Brasaria_LogoutFail(int code);

	void Brasaria_SwitchingAccount(boolean success, String userId, String token);

	void Brasaria_ExitGame();
}

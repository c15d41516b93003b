package brasaria.android.pay;

import android.app.Activity;

/** What the SDK knows of the game: its activity, the order in progress and the player. */
public class Brasaria_Entry_Model {

	private static final Brasaria_Entry_Model instance = new Brasaria_Entry_Model();

	/**
	 * Static, and set by each Brasaria_Entry.getInstance call.
	 */
	public static Activity mActivity;

	/** The order in progress, set by Brasaria_Pay_Console. */
	public ChargeInfo mChargeInfo;

	public UserInfo userInfo = new UserInfo();

	public static Brasaria_Entry_Model getInstance() {
		return instance;
	}

	/**
	 * The fields are final. Each pay replaces the whole object rather than changing it.
	 */
	public static class ChargeInfo {
		private final String propId, currencyPrice, currencyType, propName, virtualCoin, virtualCoinUnit, orderId;

		ChargeInfo(String propId, String currencyPrice, String currencyType, String propName,
				String virtualCoin, String virtualCoinUnit, String orderId) {
			this.propId = propId;
			this.currencyPrice = currencyPrice;
			this.currencyType = currencyType;
			this.propName = propName;
			this.virtualCoin = virtualCoin;
			this.virtualCoinUnit = virtualCoinUnit;
			this.orderId = orderId;
		}

		public String getPropId() {
			return propId;
		}

		/** The price in fen, the key of offline_fee.cfg. */
		public String getCurrencyPrice() {
			return currencyPrice;
		}

		public String getCurrencyType() {
			return currencyType;
		}

		public String getPropName() {
			return propName;
		}

		public String getVirtualCoin() {
			return virtualCoin;
		}

		public String getVirtualCoinUnit() {
			return virtualCoinUnit;
		}

		public String getOrderId() {
			return orderId;
		}
	}

	/** This channel has no login, so the player has no user id. */
	public static class UserInfo {
		public String getUserID() {
			return "";
		}
	}
}

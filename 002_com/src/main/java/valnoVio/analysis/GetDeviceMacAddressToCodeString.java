package valnoVio.analysis;

import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;
import com.selnolix.kkmultiscreen.platform.PlatformCheck;

import java.net.NetworkInterface;

/**
 * The TV's visible name, shown on its screens and announced to phones: the platform's show name
 * and a code made of the last three bytes of the eth0 MAC, e.g. "SELNOLIX_TV_1A2B3C". ASCII only,
 * since the packets count the name in chars.
 */
public class GetDeviceMacAddressToCodeString {

	/**
	 * "AA:BB:CC:DD:EE:FF", or null when there is no eth0.
	 */
	public static String getMacAddress_eth0() {
		try {
			NetworkInterface eth0 = NetworkInterface.getByName("eth0");
			byte[] mac = eth0 == null ? null : eth0.getHardwareAddress();
			if (mac == null) {
				return null;
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : mac) {
				sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A null or empty MAC gives the show name alone.
	 */
	public static String encodeMacAddress(String mac) {
		String showName = PlatformCheck.getPlatform().getShowName(KKMutiScreenTvApp.mApp);
		String code = mac == null ? "" : mac.replace(":", "").toUpperCase();
		if (code.length() > 6) {
			code = code.substring(code.length() - 6);
		}
		return code.length() == 0 ? showName : showName + "_" + code;
	}
}

/*
 * Shows the TV's network state, device name, IP address and a download link along with its QR
 * code. onCreate inflates the layout, and Init looks up each view before setNetStat and setBarCode
 * fill them, so those two depend on the lookups having been done. onResume and onPause forward the
 * lifecycle to two analytics agents.
 */
package com.selnolix.kkmultiscreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.selnolix.kkmultiscreen.platform.PlatformCheck;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import valnoVio.analysis.GetDeviceMacAddressToCodeString;

public class InstallActivity extends Activity {

	private NetAssist netAssist;
	private TextView netStat;// 网络状态
	private TextView deviceName;
	private TextView ssid;// SSID
	private TextView IP;// IP地址
	private TextView url;// 下载地址
	private ImageView inBar;// 下载地址二维码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install);
		Init();
	}
	@Override
  public void onResume() {
  	super.onResume();
  	MobclickAgent.onResume(this);
  	StatService.onResume(this);
  }
  @Override
  public void onPause() {
  	super.onPause();
  	MobclickAgent.onPause(this);
		StatService.onPause(this);
  }
	private void Init() {
		netAssist=new NetAssist(this);
		netStat = (TextView) findViewById(R.id.netstat);
		deviceName = (TextView) findViewById(R.id.devicename);
		// The name line is the tv_name string followed by the eth0 MAC address as encoded by
		// GetDeviceMacAddressToCodeString.
		deviceName.setText(getResources().getString(R.string.tv_name)  + GetDeviceMacAddressToCodeString.encodeMacAddress(
                     GetDeviceMacAddressToCodeString.getMacAddress_eth0()));
		ssid = (TextView) findViewById(R.id.ssid);
		IP = (TextView) findViewById(R.id.ip);
		url = (TextView) findViewById(R.id.url);
		inBar = (ImageView) findViewById(R.id.inbar);
		setNetStat();
		setBarCode();
		
	}

	/**
	 * 设置网络状态
	 */
	private void setNetStat() {
		IP.setText(getResources().getString(R.string.tv_ip)+PlatformCheck.getPlatform().getLocalIpAddress(KKMutiScreenTvApp.mApp));
		// An empty IP string is taken to mean no network. Otherwise the label is chosen in this
		// order: Ethernet, Wi-Fi with its SSID, AP hotspot with its info, and Ethernet as the
		// fallback.
		if (PlatformCheck.getPlatform().getLocalIpAddress(KKMutiScreenTvApp.mApp).equals("")) {// 没网络
			netStat.setText(getResources().getString(R.string.nonetcon));
		} else {// 有网络
			if (NetAssist.isEthernet(this)) {// 以太网IP
				netStat.setText(getResources().getString(R.string.ethconnect));
				ssid.setText("");
			} else if (netAssist.isWifi()) {// wifi
				netStat.setText(getResources().getString(R.string.wificonnect));
				ssid.setText("SSID:" + netAssist.getWifiSSID());
			}
			else if(PlatformCheck.getPlatform().isApWifi(KKMutiScreenTvApp.mApp.mAppContext))
      {// AP模式
        netStat.setText(getResources().getString(R.string.wifi_hot_con));
        ssid.setText("SSID:" + PlatformCheck.getPlatform().getWifiHotInfo(KKMutiScreenTvApp.mApp.mAppContext));
      }
      else {
				netStat.setText(getResources().getString(R.string.ethconnect));
				ssid.setText("");
			}

		}

	}
	/**
	 * 获取屏幕宽度
	 */
	private int getWidth(){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int panelWidth = dm.widthPixels;
        return panelWidth;
	}
	/**
	 * 设置二维码
	 */
	private void setBarCode() {

		try {
			url.setText(netAssist.getDownLoadStr());
			Bitmap qrCodeBitmap;
			// The QR payload is the download address, then "?", then getNetString. Its size is 260
			// for a screen 1280 pixels wide and 390 for any other width; for example, both 1920
			// and 1366 give 390.
			if(getWidth()==1280)
				qrCodeBitmap = EncodingHandler.createQRCode(netAssist
						.getDownLoadStr()+"?"+netAssist.getNetString(), 260);
			else if(getWidth()==1920)
				qrCodeBitmap = EncodingHandler.createQRCode(netAssist
						.getDownLoadStr()+"?"+netAssist.getNetString(), 390);
			else
				qrCodeBitmap = EncodingHandler.createQRCode(netAssist
				.getDownLoadStr()+"?"+netAssist.getNetString(), 390);
			inBar.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

}

/*
 * Shows the TV's connection details and a QR code for a server page address with the current
 * network string appended, and lets the user open the app manager or the phone-app install screen.
 * onCreate builds NetAssist before Init, because Init ends in setNetStatus, which reads NetAssist
 * through setBarView. A broadcast receiver is registered on the application object for the
 * platform's Wi-Fi action. When that action reports the enabled state, the receiver reruns
 * setNetStatus, so the code and labels follow network changes, and onDestroy removes the receiver.
 * Analytics sessions from two libraries are opened in onResume and closed in onPause.
 */
package com.selnolix.kkmultiscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.selnolix.kkmultiscreen.platform.PlatformCheck;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import valnoVio.analysis.GetDeviceMacAddressToCodeString;

public class KKMutiScreenTvActivity extends Activity
{
	private ImageView barView;
	private ImageButton managerBut;
	private Button netBut;
	private TextView tvName;
	private TextView versionName;
	private TextView netName;
	private TextView tvIP;
	private NetAssist netAssist;
	/**
	 * Base of the QR payload; setBarView appends "?" and netAssist.getNetString() to it.
	 */
	private final String SELNOLIX_SERVER_URL ="http://tvportal.example/mobile/screeninteract/index.html";
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_main );
		// Must exist before Init runs, because Init's setNetStatus call builds the QR code from
		// it.
		netAssist = new NetAssist( getApplicationContext() );
		registReceiver();
		Init();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		unregistReceiver();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume( this );
		StatService.onResume( this );
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause( this );
		StatService.onPause( this );
	}

	private void Init()
	{
		barView = ( ImageView ) findViewById( R.id.barview );
		managerBut = ( ImageButton ) findViewById( R.id.button );
		netBut = (Button)findViewById( R.id.netbut );
		tvName = ( TextView ) findViewById( R.id.tvname );
		// The label shows the eth0 MAC only after it has passed through encodeMacAddress, not the
		// raw address.
		String macAddr = GetDeviceMacAddressToCodeString.getMacAddress_eth0();
		tvName.setText( GetDeviceMacAddressToCodeString.encodeMacAddress( macAddr ) );
		netName = ( TextView ) findViewById( R.id.netname );
		versionName = ( TextView ) findViewById( R.id.versionname );
		tvIP = ( TextView ) findViewById( R.id.tvip );
		getVerName( this );
		setNetStatus();
		setOnClickListener();
	}
	/**
	 * Reads this package's versionName and keeps only the part before the first dash, so
	 * "2.1.3-beta" shows as "V 2.1.3". If the package lookup fails, the label falls back to "V
	 * 1.0.0".
	 */
	public void getVerName( Context context )
	{
		try
		{
			String packageName = context.getPackageManager().getPackageInfo( "com.selnolix.kkmultiscreen", 0 ).versionName;
			if( packageName.contains( "-" ) )
			{
				packageName = packageName.split( "-" )[0];
			}
			versionName.setText("V " + packageName);
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			versionName.setText( "V 1.0.0" );
		}
	}
	/**
	 * Panel width in pixels, used only to choose the argument passed to createQRCode.
	 */
	private int getWidth()
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;//获取panel宽度
		return width;
	}
	/**
	 * Builds the QR image from the server URL plus the current network string. A panel exactly
	 * 1280 pixels wide passes 335, and every other width, 1920 included, passes 485; a 1366-wide
	 * panel, for example, also gets 485. An encoding failure only prints the stack trace and
	 * leaves the previous image in place.
	 */
	private void setBarView()
	{
		try
		{
			Bitmap qrCodeBitmap;
			if( getWidth() == 1280 )
			{
				qrCodeBitmap = EncodingHandler.createQRCode( SELNOLIX_SERVER_URL + "?" + netAssist.getNetString(),335 );
			}else if( getWidth() == 1920 )
			{
				qrCodeBitmap = EncodingHandler.createQRCode( SELNOLIX_SERVER_URL + "?" + netAssist.getNetString(),485 );
			}else
			{
				qrCodeBitmap = EncodingHandler.createQRCode( SELNOLIX_SERVER_URL + "?" + netAssist.getNetString(),485 );
			}
			barView.setImageBitmap( qrCodeBitmap );
		}
		catch ( WriterException e )
		{
			e.printStackTrace();
		}
	}
	/**
	 * Refreshes the QR code and the labels. An empty local IP from the platform means no
	 * connection: a fixed message is shown and updateSwitch is called. Otherwise the checks run in
	 * order: ethernet, then Wi-Fi with its SSID, then Wi-Fi hotspot with its info. Anything else
	 * is labelled as ethernet.
	 */
	public void setNetStatus()
	{
		setBarView();
		tvIP.setText( PlatformCheck.getPlatform().getLocalIpAddress( KKMutiScreenTvApp.mApp ) );
		if( PlatformCheck.getPlatform().getLocalIpAddress( KKMutiScreenTvApp.mApp ).equals( "" ) )
		{
			netName.setText( "无网络连接！" );
			PlatformCheck.getPlatform().updateSwitch( getApplicationContext() );
		}else
		{
			if( NetAssist.isEthernet( this ) )
			{
				// On ethernet, the IP from the platform shown above is replaced with NetAssist's
				// own address.
				tvIP.setText( NetAssist.getLocalIpAddress() );
				netName.setText( getResources().getString( R.string.eth0_connect ) );
			}else if ( netAssist.isWifi() )
			{
				netName.setText( getResources().getString( R.string.wifi_connect ) + netAssist.getWifiSSID() );
			}else if( PlatformCheck.getPlatform().isApWifi( KKMutiScreenTvApp.mApp.mAppContext ) )
			{
				netName.setText( getResources().getString( R.string.wifihot_connect ) + PlatformCheck.getPlatform().getWifiHotInfo( KKMutiScreenTvApp.mApp.mAppContext ) );
			}else
			{
				netName.setText( getResources().getString( R.string.eth0_connect ) );
			}
		}
	}
	private void setOnClickListener()
	{
		managerBut.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				startActivity( new Intent( KKMutiScreenTvActivity.this, ManagerActivity.class ) );
			}
		} );		
		netBut.setOnClickListener( new View.OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				// Logs a custom analytics event before opening the install screen.
				StatService.trackCustomEvent( 
						KKMutiScreenTvApp.mApp,
						"installApk", 
						"installPhoneApp" );
				startActivity( new Intent( KKMutiScreenTvActivity.this, InstallActivity.class ) );
			}
		} );
	}
	/**
	 * Only the platform's enabled state triggers a refresh; every other state is ignored.
	 */
	private void handleWifiApStateChanged( int state )
	{
		if( state == PlatformCheck.getPlatform().getKKwifiStateEnabled() )
		{
			setNetStatus();
		}
	}
	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			if( PlatformCheck.getPlatform().getKKwifiAction().equals(intent.getAction()))
			{
				// A missing state extra falls back to the platform's failure value.
				handleWifiApStateChanged( intent.getIntExtra( PlatformCheck.getPlatform().getKKwifiState(),
						PlatformCheck.getPlatform().getKKwifiStateFail() ) );
			}
		}
	};
	/**
	 * Tracks registration so that registReceiver and unregistReceiver each act only once;
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 */
	private boolean bRegisted = false;
	public void registReceiver()
	{
		if ( bRegisted == false )
		{
			IntentFilter receiverFilter = new IntentFilter(PlatformCheck.getPlatform().getKKwifiAction());
			// Registered on the application object rather than the activity, so it must be removed
			// in onDestroy or it outlives the activity.
			KKMutiScreenTvApp.mApp.registerReceiver( receiver, receiverFilter );
			bRegisted = true;
		}
	}

	public void unregistReceiver()
	{
		if ( bRegisted == true )
		{
			KKMutiScreenTvApp.mApp.unregisterReceiver( receiver );
			bRegisted = false;
		}

	}
}

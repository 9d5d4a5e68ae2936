/*
 * Lists companion apps from thirteen parallel per-slot resource arrays and lets the user install
 * missing ones from APKs bundled as assets. initStus holds each slot's state: 0 shows an install
 * button, 1 a different button style, and 2 hides the slot. On create and on every resume,
 * checkPackage updates slots 3, 5 and 6 from the installed packages and getAppList rebuilds the
 * rows, so returning from the installer refreshes the buttons. Selection, click and the adapter's
 * button all map a row back to its slot through ManagerMessage.getPosition.
 */
package com.selnolix.kkmultiscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.stat.StatService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ManagerActivity extends Activity
{
	/**
	 * Set in onCreate so ManagerListAppAdapter can reach installApk, initStus, nameApk and
	 * listApp.
	 */
	public static ManagerActivity managerActivity = null;
	private TextView appText;
	private TextView funName;
	private TextView introFun;
	private ImageView disImage;
	private ManagerListAppAdapter appAdapter;
	public ListView listApp;
	private List<ManagerMessage> msgList = new ArrayList<ManagerMessage>();
	/**
	 * All per-slot arrays share one order: entry i of nameApp, logoIds, introApp, disImageID,
	 * nameApk and initStus describes the same app.
	 */
	public int[] nameApp = { R.string.app_contro, R.string.app_media, R.string.app_wsj, R.string.app_butler, R.string.app_screen, R.string.app_dlna, R.string.app_airplay, R.string.app_game,
			R.string.app_bestv, R.string.app_weikan, R.string.app_qoat, R.string.app_assist, R.string.app_qvod };
	private int[] logoIds = { R.drawable.logo_contro, R.drawable.logo_media, R.drawable.logo_wsj, R.drawable.logo_butler, R.drawable.logo_screen, R.drawable.logo_dlna, R.drawable.logo_airplay, R.drawable.logo_youxibang,
			R.drawable.logo_bestv, R.drawable.logo_weikan, R.drawable.logo_yidian, R.drawable.logo_daishizhushou, R.drawable.logo_kuaibo };
	private int[] introApp = { R.string.abs_contro, R.string.abs_media, R.string.abs_wsj, R.string.abs_butler, R.string.abs_screen, R.string.abs_dlna, R.string.abs_airplay, R.string.abs_game, R.string.abs_bestv,
			R.string.abs_weikan, R.string.abs_qoat, R.string.abs_assist, R.string.abs_qvod };
	private int[] disImageID = { R.drawable.sm_zk, R.drawable.sm_mty, R.drawable.sm_wsj, R.drawable.sm_dsgj, R.drawable.sm_cp, R.drawable.sm_dlna, R.drawable.sm_airplay, R.drawable.sm_yxb, R.drawable.sm_bst, R.drawable.sm_wk,
			R.drawable.sm_yd, R.drawable.sm_airplay, R.drawable.sm_kb };
	/**
	 * Asset file name per slot; only slots 3, 5 and 6 have one, and these are the slots
	 * checkPackage can set to 0.
	 */
	public String[] nameApk =
	{ "", "", "", "TvButlerForTv.apk", "", "MediaRenderer.apk", "iosPlayer.apk", "", "", "", "", "", "" };
	/**
	 * 0 means not installed, 1 means shown as present, and 2 means hidden; slots 3, 5 and 6 are
	 * overwritten by checkPackage before each list build.
	 */
	public int[] initStus =
	{ 1, 1, 1, 0, 1, 0, 0, 2, 2, 2, 2, 2, 2 };
	/**
	 * Slot of the last selected or clicked row, which the key handler installs. It starts at 0,
	 * whose status is 1, so a key press before any selection installs nothing.
	 */
	public int index;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.background2 );
		managerActivity = this;
		initView();
		initList();
		getAdapter();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebuilds the list on each resume so that a package installed in the meantime flips its
		// slot to status 1. The adapter receives the new list object and then has to be notified.
		initList();
		appAdapter.setAppInfos( msgList );
		appAdapter.notifyDataSetChanged();
		StatService.onResume( this );
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause( this );
	}

	private void initList()
	{
		checkPackage();
		msgList = getAppList();
	}

	private void initView()
	{
		appText = ( TextView ) findViewById( R.id.apptext );
		funName = ( TextView ) findViewById( R.id.funname );
		introFun = ( TextView ) findViewById( R.id.introfun );
		disImage = ( ImageView ) findViewById( R.id.disimage );
		listApp = ( ListView ) findViewById( R.id.listApp );
	}

	/**
	 * Walks slots 0 to 11, skips those with status 2 and records each kept slot with setPositon,
	 * because rows are compacted. With the initial statuses, slots 0 to 6 become rows 0 to 6 and
	 * slots 7 onward are hidden. Status 0 adds the install text and button image; status 1 adds
	 * only a different image.
	 */
	private List<ManagerMessage> getAppList()
	{
		List<ManagerMessage> list = new ArrayList<ManagerMessage>();
		for ( int i = 0; i < 12; i++ )
		{
			if ( initStus[i] != 2 )
			{
				ManagerMessage msg = new ManagerMessage();
				msg.setAppName( getResources().getString( nameApp[i] ) );
				msg.setAppInstroduction( getResources().getString( introApp[i] ) );
				msg.setLogoBitmap( BitmapFactory.decodeResource( getResources(), logoIds[i] ) );
				if ( initStus[i] == 0 )
				{
					msg.setInstallBtnText( "安装" );
					msg.setBtnDraw( getResources().getDrawable( R.drawable.installbut ) );
				}else if( initStus[i] == 1 )
				{
					msg.setBtnDraw( getResources().getDrawable( R.drawable.installalbut ) );
				}
				msg.setPositon( i );
				list.add( msg );
			}
		}
		return list;
	}

	private void getAdapter()
	{
		appAdapter = new ManagerListAppAdapter( this, msgList );
		listApp.setAdapter( appAdapter );
		listApp.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected( AdapterView< ? > parent, View view, int position, long id )
			{
				// Row position and slot can differ, so the slot is read from the message before
				// the arrays are indexed.
				int pos = msgList.get( position ).getPosition();
				index = pos;
				Log.d( "zwl", "on item selected = " + position );
				appText.setText( getResources().getString( introApp[pos] ) );
				funName.setText( getResources().getString( R.string.mac ) +
						getResources().getString( nameApp[pos] ) );
				introFun.setText( getResources().getString( nameApp[pos] ) + 
						getResources().getString( R.string.discrib ) );
				disImage.setImageResource( disImageID[pos] );
			}
			@Override
			public void onNothingSelected( AdapterView< ? > parent )
			{
			}
		} );
		listApp.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView< ? > parent, View view, int position, long id )
			{
				int pos = msgList.get( position ).getPosition();
				index = pos;
				appText.setText( getResources().getString( introApp[pos] ) );
				funName.setText( getResources().getString( R.string.mac ) +
						getResources().getString( nameApp[pos] ) );
				introFun.setText( getResources().getString( nameApp[pos] ) + 
						getResources().getString( R.string.discrib ) );
				disImage.setImageResource( disImageID[pos] );
				// Marks the clicked row as selected; the adapter's button listener clears this
				// after it has triggered the click.
				view.setSelected( true );
			}
		} );
		listApp.setOnKeyListener( new View.OnKeyListener()
		{
			
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event )
			{
				boolean handled = false;
				// Key code 66 on ACTION_DOWN is consumed even when nothing is installed; the
				// install runs only if the remembered slot has status 0.
				if ( keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN )
				{
					if ( initStus[index] == 0 )
					{
						Log.d( "superzwl", "listApp onKey()！！！！" + index );
						installApk( nameApk[index] );
					}
					handled = true;
				}
				return handled;
			}
		} );
	}

	/**
	 * Scans the installed packages once and sets slot 3, 5 or 6 to 1 when its package name is
	 * found and to 0 otherwise; all other slots keep their values.
	 */
	private void checkPackage()
	{
		boolean hasButler = false;
		boolean hasDlna = false;
		boolean hasAirplay = false;
		PackageManager packageManager = getPackageManager();
		List< PackageInfo > packageInfoList = packageManager.getInstalledPackages( 0 );
		for ( int i = 0; i < packageInfoList.size(); i++ )
		{
			PackageInfo resolve = packageInfoList.get( i );
			if ( resolve.packageName.equals( "com.selnolix.tvbutlerfortv" ) )
			{
				hasButler = true;
			} else if ( resolve.packageName.equals( "com.selnolix.iosplayer" ) )
			{
				hasAirplay = true;
			} else if ( resolve.packageName.equals( "com.selnolix.mediarenderer" ) )
			{
				hasDlna = true;
			}
		}
		if ( hasButler )
		{
			initStus[3] = 1;
		} else
		{
			initStus[3] = 0;
		}
		if ( hasDlna )
		{
			initStus[5] = 1;
		} else
		{
			initStus[5] = 0;
		}
		if ( hasAirplay )
		{
			initStus[6] = 1;
		} else
		{
			initStus[6] = 0;
		}
	}
	/**
	 * Copies the named asset into the app's files directory in 5 KB chunks, then starts a VIEW
	 * intent on that file with the package-archive MIME type so the system installer opens it. An
	 * IOException, such as a missing asset, is only printed, and no installer starts.
	 */
	public void installApk( String apkname  )
	{
		try
		{
			Log.d( "installzwl", apkname );
			StatService.trackCustomEvent(
					KKMutiScreenTvApp.mApp, 
					"installApk",
					apkname );
			AssetManager am = getBaseContext().getAssets();	
			InputStream input = am.open( apkname );
			FileOutputStream fos = openFileOutput( apkname, Context.MODE_WORLD_READABLE );
			int byteread = 0; // 读取的字节数
			byte[] buffer = new byte[5 * 1024];
			while ( ( byteread = input.read( buffer ) ) != -1 )
			{
				fos.write( buffer, 0, byteread );
			}
			fos.close();
			input.close();
			Intent intent = new Intent();
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			intent.setAction( "android.intent.action.VIEW" );
			Uri apkpath = Uri.fromFile( new File( getFilesDir(), apkname ) );
			intent.setDataAndType( apkpath, "application/vnd.android.package-archive" );
			startActivity( intent );
		}
		catch ( IOException e1 )
		{
			e1.printStackTrace();
		}
}
}

/*
 * Supplies the ManagerActivity list rows from a list of ManagerMessage objects, reusing row views
 * through a ViewHolder stored as the view tag. Each row's install button gets a fresh click
 * listener holding its row position. The click first performs an item click on the activity's
 * list, which updates its detail panel and index, then installs the row's slot through addApk if
 * that slot's status is 0. Rows highlight on hover. The static managerActivity field must be set
 * before any click.
 */
package com.selnolix.kkmultiscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ManagerListAppAdapter extends BaseAdapter
{
	private Context mContext;
	private List< ManagerMessage > msgList;
	private LayoutInflater mInflater;

	public ManagerListAppAdapter( Context context, List< ManagerMessage > appInfos )
	{
		this.mContext = context;
		this.msgList = appInfos;
		mInflater = LayoutInflater.from( mContext );
	}

	public void setAppInfos( List< ManagerMessage> appInfos )
	{
		// Only swaps the list reference; the caller must call notifyDataSetChanged afterwards, as
		// ManagerActivity.onResume does.
		this.msgList = appInfos;
	}

	public int getCount()
	{
		return msgList.size();
	}

	public Object getItem( int position )
	{
		return msgList.get( position );
	}

	public long getItemId( int position )
	{
		return position;
	}

	public static class ViewHolder
	{
		public TextView mAppName; // 软件名字
		public TextView mAppIntroduction; // 软件介绍
		public ImageView mLogo; // 软件图标
		public Button mInstallBtn;
	}

	@SuppressLint( "NewApi" )
	public View getView( final int position, View convertView, ViewGroup parent )
	{
		ViewHolder viewHolder = null;
		ManagerMessage msg = msgList.get( position );
		// Inflates and caches child views only for new rows; recycled rows reuse the cached holder
		// and are rebound below.
		if ( convertView == null )
		{
			convertView = mInflater.inflate( R.layout.listapp, null );
			convertView.setOnHoverListener( new MyOnHoverListener() );
			viewHolder = new ViewHolder();
			viewHolder.mAppName = ( TextView ) convertView.findViewById( R.id.appname );
			viewHolder.mAppIntroduction = ( TextView ) convertView.findViewById( R.id.appintro );
			viewHolder.mLogo = ( ImageView ) convertView.findViewById( R.id.logo );
			viewHolder.mInstallBtn = ( Button ) convertView.findViewById( R.id.installbut );
			convertView.setTag( viewHolder );
		} else
		{
			viewHolder = ( ViewHolder ) convertView.getTag();
		}
		viewHolder.mAppName.setText( msg.getAppName() );
		viewHolder.mAppIntroduction.setText( msg.getAppInstroduction() );
		viewHolder.mLogo.setImageBitmap( msg.getLogoBitmap() );
		viewHolder.mInstallBtn.setBackground( msg.getInstallDraw() );
		viewHolder.mInstallBtn.setText( msg.getInstallBtnText() );
		viewHolder.mInstallBtn.setTag( position );
		// Keeps the button from taking focus, so the row itself stays selectable and clickable in
		// the list.
		viewHolder.mInstallBtn.setFocusable( false );
		// A new listener is made on every bind, so a recycled row never keeps the position of the
		// row it showed before.
		viewHolder.mInstallBtn.setOnClickListener( new MyOnClickListener( convertView, position ) );
		return convertView;
	}

	private void addApk( int pos )
	{
		// The row's message keeps its slot; that slot is installed when its status is 0.
		int slot = msgList.get( pos ).getPosition();
		if( ManagerActivity.managerActivity.initStus[slot] == 0 )
		{
			ManagerActivity.managerActivity.installApk( ManagerActivity.managerActivity.nameApk[slot] );
		}
	}
	@SuppressLint( "NewApi" )
	class MyOnHoverListener implements View.OnHoverListener
	{
		@Override
		public boolean onHover( View v, MotionEvent event )
		{
			int what = event.getAction();
			switch ( what )
			{
			case MotionEvent.ACTION_HOVER_ENTER:
				// Translucent white while the pointer hovers, cleared on exit; returning false
				// leaves the event to other handlers.
				v.setBackgroundColor( 0x99ffffff );
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				v.setBackgroundColor( Color.TRANSPARENT );
				break;
			default:
				break;
			}
			return false;
		}
	}
	
	class MyOnClickListener implements View.OnClickListener
	{
		View conView;
		int position;
		
		public MyOnClickListener( View convertView, int pos )
		{
			this.conView = convertView;
			this.position = pos;
		}
		@Override
		public void onClick( View v )
		{
			// Clicks the row first, so the activity updates its detail panel and index before
			// addApk runs.
			ManagerActivity.managerActivity.listApp.performItemClick(conView,
					position, 2131296305L );
			Log.d( "superzwl", "position:" + position );
			addApk( position );
			// Clears the selected state that the activity's item click just set on this row.
			conView.setSelected( false );
		}
	}
	
}

package com.selnolix.IntelligentControl;

import android.app.Activity;

public class CIntelligentControl {

	Activity action =null;
	/**
	 * Keeps the given activity in action; the constructor is package-private.
	 */
	CIntelligentControl(Activity context)
	{
		action = context;
	}
	
	public int Init()
	{
		
		
		return 0;
	}
	
}

/*
 * Activity that finishes itself in onCreate right after the superclass call, so it shows no
 * content.
 */
package com.selnolix.tvbutlerfortv;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	finish();
    }   
    
}

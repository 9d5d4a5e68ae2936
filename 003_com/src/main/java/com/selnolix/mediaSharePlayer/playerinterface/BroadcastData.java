/*
 * Base for intent messages: subclasses give their action and map themselves to and from a Bundle.
 */
package com.selnolix.mediaSharePlayer.playerinterface;

import android.os.Bundle;

public abstract class BroadcastData
{

	protected abstract String getAction();

	protected abstract void readBundle(Bundle b);

	protected abstract Bundle writeBundle();
}

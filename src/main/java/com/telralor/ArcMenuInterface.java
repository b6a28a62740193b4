/*
 * Callback for arc menu touches, reporting a boolean state to the implementer.
 */
package com.telralor;

public interface ArcMenuInterface {
	public void 				onArcMenuTouched(boolean state);
	
}

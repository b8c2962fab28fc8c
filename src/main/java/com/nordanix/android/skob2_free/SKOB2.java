/*
 * Declares a concrete, memberless subclass of GameLet, so it inherits all of GameLet's behavior
 * unchanged.
 */
package com.nordanix.android.skob2_free;

import com.nordanix.android.GameLet;

public class SKOB2 extends GameLet {
}

/*
 * Binder callback interface whose stub base only joins Binder and PayCallback.
 */
package com.lanvezo.ott.epay.service;

import android.os.Binder;
import android.os.IInterface;

public interface PayCallback extends IInterface { 
	abstract class PayCallbackStub extends Binder implements PayCallback { 
	}
}

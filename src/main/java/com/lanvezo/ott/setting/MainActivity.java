/*
 * Acts only as a launcher: on creation it fires the diagnosis action through
 * uiutils.startActivitySafely and then finishes itself straight away.
 */
package com.lanvezo.ott.setting;

import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.uiutils;

public class MainActivity extends BesTVBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.setAction("bestv.ott.action.diagnosis");
        uiutils.startActivitySafely(this, intent);
        finish();
    }
}

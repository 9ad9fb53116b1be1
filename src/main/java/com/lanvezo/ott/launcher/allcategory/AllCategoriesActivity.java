/*
 * Hosts one AllCategoriesFragment in the window's content area and routes key input to it.
 * onCreate either picks up the fragment the fragment manager restored or adds a new one, so
 * categoryFragment is set before any key callback reads it. Each dispatched key event is offered
 * first to the fragment's consumeKeyEvent. Only when that returns false does normal dispatch run,
 * which in turn reaches onKeyDown.
 */
package com.lanvezo.ott.launcher.allcategory;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import categories.AllCategoriesFragment;

import com.lanvezo.ott.ui.base.BesTVBaseActivity;

public class AllCategoriesActivity extends BesTVBaseActivity {

    public AllCategoriesFragment categoryFragment;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key goes to the fragment and is consumed here
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            categoryFragment.onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Checked before super dispatch, so an event the fragment consumes never reaches focused
        // views or onKeyDown.
        if (categoryFragment.consumeKeyEvent()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Adds rather than replaces. onCreate calls this only when there is no saved state or the
     * content container holds no AllCategoriesFragment, which keeps a second copy from stacking
     * over a restored one.
     */
    public final void showCategoryFragment(){
        categoryFragment = new AllCategoriesFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(android.R.id.content, categoryFragment);
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // categoryFragment is assigned on every creation, reusing a restored instance, before the
        // key handlers above read it.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof AllCategoriesFragment) {
            categoryFragment = (AllCategoriesFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        } else {
            showCategoryFragment();
        }
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

}

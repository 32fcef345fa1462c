/*
 * Gives the screens a common FragmentActivity parent whose onCreate only calls the superclass.
 */
package com.tallanex.school.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

/*
 * Adds nothing to AppCompatActivity; subclasses inherit its behaviour unchanged.
 */
package com.belvenor.jqgamesdk.base;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

}

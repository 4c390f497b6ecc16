package com.renlelio.mkey.sof.activity;

import android.app.Activity;

/**
 * PIN 界面的基类
 */
public class BaseActivty extends Activity {
}

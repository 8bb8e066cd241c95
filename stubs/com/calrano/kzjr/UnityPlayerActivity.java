/* Stand-in for the Unity game (an engine program that is not rebuilt here): a plain activity. */
package com.calrano.kzjr;

import android.app.Activity;

/** The game's activity, which the splash screen starts. */
public class UnityPlayerActivity extends Activity {
}

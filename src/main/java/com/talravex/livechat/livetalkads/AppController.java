/*
 * Application subclass that holds a single app-wide default bold typeface.
 */
package com.talravex.livechat.livetalkads;

import android.app.Application;
import android.graphics.Typeface;

public class AppController extends Application {
    public Typeface faceHead = Typeface.DEFAULT_BOLD;
}

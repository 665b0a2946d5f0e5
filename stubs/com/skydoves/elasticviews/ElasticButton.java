/*
 * Stand-in for com.github.skydoves:elasticviews' ElasticButton (not served here): a plain Button,
 * without the elastic click animation; the app calls only what Button already has.
 */
package com.skydoves.elasticviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ElasticButton extends Button {

    public ElasticButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

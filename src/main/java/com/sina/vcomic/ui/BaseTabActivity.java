/*
 * Base for TabActivity screens: on create it runs AppConfig2.init and adds the activity to the
 * VcomicApplication list, removes it again after onDestroy, and exposes the shared ImageLoader and
 * an empty initViews hook.
 */
package com.sina.vcomic.ui;

import android.app.TabActivity;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.vcomic.VcomicApplication;
import com.torsavel.vcomic.app.AppConfig2;

public class BaseTabActivity  extends TabActivity{

    public ImageLoader imageLoader = ImageLoader.getInstance();
    protected void initViews() {

    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppConfig2.init(this);
        ((VcomicApplication)getApplication()).addActivity(this);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        ((VcomicApplication)getApplication()).removeActivity(this);
    }
}

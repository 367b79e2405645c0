/*
 * Shows a fixed layout whose back image closes the activity; it handles no view clicks and no SDK
 * results.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;

public class GarryActivity extends BaseActivity
{
    @Override
    public void onCreateActivity(Bundle bundle)
    {
        setContentView(R.layout.activity_garry);

        // The back image is wired here directly, since onViewClick below does nothing.
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener()
                                                          {
                                                              @Override
                                                              public void onClick(View v)
                                                              {
                                                                  finish();
                                                              }
                                                          }
        );
    }

    @Override
    public void onViewClick(int id)
    {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        // No SDK messages are handled.
        return 0;
    }


}

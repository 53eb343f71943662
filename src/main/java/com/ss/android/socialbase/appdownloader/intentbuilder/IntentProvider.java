package com.ss.android.socialbase.appdownloader.intentbuilder;

import android.content.Intent;

public interface IntentProvider {

    Intent createIntent();

}

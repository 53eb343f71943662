// Stand-in for the host's dialog hook (a host hook, not rebuilt).
package com.ss.android.download.api.config;

import android.app.Dialog;

import com.ss.android.download.api.model.DialogModel;

public interface DialogFactory {
    Dialog showAlertDialog(DialogModel model);
}

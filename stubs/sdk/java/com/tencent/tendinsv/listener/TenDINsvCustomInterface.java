// Stand-in for the one-key login SDK (not served by any registry): plain local behaviour so the project's code runs.
package com.tencent.tendinsv.listener;

import android.content.Context;
import android.view.View;

public interface TenDINsvCustomInterface {
    void onClick(Context context, View view);
}

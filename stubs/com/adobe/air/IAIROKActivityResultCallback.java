// Stand-in for the Adobe AIR runtime's activity-result callback: what AndroidActivityWrapper hands
// the AIR activity's results to.
package com.adobe.air;

import android.content.Intent;

public interface IAIROKActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}

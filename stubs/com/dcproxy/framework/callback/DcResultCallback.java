// Stand-in for the outside dcproxy SDK's result callback.
package com.dcproxy.framework.callback;

import org.json.JSONObject;

public interface DcResultCallback {
    void onResult(int code, JSONObject data);
}

// Stand-in for the outside dcproxy SDK's config: the signed-in user, set by JyslSDK.login().
package com.dcproxy.framework;

public class PrileLorConfig {
    public static String sUid;
    public static String sToken;
}

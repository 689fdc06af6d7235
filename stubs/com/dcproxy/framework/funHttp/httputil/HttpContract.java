// Stand-in for the outside dcproxy SDK's addresses: the game's H5 entry, served on this machine.
package com.dcproxy.framework.funHttp.httputil;

public class HttpContract {
    public static final String SDK_H5GO = "http://localhost:8080/h5/go";
}

// Stand-in for the old WeChat SDK's IWXAPI: the type of a field the app declares; no member is called.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}

// Stands in for the WeChat SDK's BaseReq: the base of a request sent to WeChat (here only PayReq).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}

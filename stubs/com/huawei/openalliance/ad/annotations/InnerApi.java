/* Stand-in for the Huawei ads SDK (an ad service that is not served here): only the members the app calls. */
package com.huawei.openalliance.ad.annotations;

/** Marks listener methods that the SDK calls from inside. */
public @interface InnerApi {
}

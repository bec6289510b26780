/*
 * Stand-in for the publisher's channel SDK (not served by any registry): the result callback of
 * its asynchronous calls.
 */
package com.zk.chameleon.channel;

public interface ZKChannelUnionCallBack<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorMsg);
}

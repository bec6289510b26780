/*
 * Stand-in for the publisher's channel SDK (not served by any registry): told when the signed-in
 * account logs out.
 */
package com.zk.chameleon.channel;

public interface ZKChannelAccountActionListener {
    void onAccountLogout();
}

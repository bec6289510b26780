/*
 * Stand-in for the publisher's channel SDK (not served by any registry): the kinds of role report
 * that uploadInformation takes.
 */
package com.zk.chameleon.channel;

public enum InfomationType {
    ROLE_CREATE, ROLE_LEVEL_UP, ENTER_GAME_SERVER, ENTER_LOGIN_SERVER
}

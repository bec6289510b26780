/*
 * Stand-in for the publisher's channel SDK (not served by any registry). Sign-in and billing are
 * not rebuilt: the protocol, sign-in and exit screens are plain dialogs, a purchase always answers
 * unpaid, and every other call only logs, under TAG, what it was handed.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.UUID;

public class ZKChannelInterface {
    public static final String TAG = "ZKChannel";
    private static String signedInUser;
    private static ZKChannelAccountActionListener accountListener;

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
    }

    public static void showProtocol(Activity activity, final ZKChannelUnionCallBack<Integer> callback) {
        new AlertDialog.Builder(activity)
                .setTitle("User agreement")
                .setMessage("Accept the user agreement and the privacy policy to play.")
                .setCancelable(false)
                .setPositiveButton("Accept", (dialog, which) -> callback.onSuccess(0))
                .setNegativeButton("Decline", (dialog, which) -> callback.onFailure(-1, "protocol declined"))
                .show();
    }

    public static void init(Activity activity, ZKChannelUnionCallBack<Integer> callback) {
        Log.d(TAG, "init");
        callback.onSuccess(0);
    }

    public static void login(Activity activity, final ZKChannelUnionCallBack<JSONObject> callback,
                             ZKChannelAccountActionListener listener) {
        accountListener = listener;
        final EditText account = new EditText(activity);
        account.setHint("Account name");
        new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setView(account)
                .setPositiveButton("Sign in", (dialog, which) -> signIn(account.getText().toString().trim(), callback))
                .setNegativeButton("Cancel", (dialog, which) -> callback.onFailure(-1, "login cancelled"))
                .show();
    }

    private static void signIn(String name, ZKChannelUnionCallBack<JSONObject> callback) {
        if (name.isEmpty()) {
            Log.d(TAG, "login refused: no account name");
            callback.onFailure(-2, "no account name");
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("user_id", name);
            result.put("session_id", UUID.randomUUID().toString());
            signedInUser = name;
            Log.d(TAG, "login " + name);
            callback.onSuccess(result);
        } catch (JSONException e) {
            callback.onFailure(-3, e.getMessage());
        }
    }

    public static void logout(Activity activity) {
        Log.d(TAG, "logout " + signedInUser);
        if (signedInUser != null) {
            signedInUser = null;
            accountListener.onAccountLogout();
        }
    }

    public static void buy(Activity activity, String orderId, int price, String productId, String productName,
                           int count, String productDesc, String roleId, String roleName, String roleLevel,
                           int roleBalance, String vipLevel, String union, String serverId, String serverName,
                           String power, String passThrough, String extra, ZKChannelUnionCallBack<Integer> callback) {
        Log.d(TAG, "buy order=" + orderId + " price=" + price + " product=" + productId + " " + productName
                + " x" + count + " role=" + roleId + " " + roleName + " server=" + serverId + " " + serverName
                + " passThrough=" + passThrough);
        callback.onFailure(-1, "unpaid");
    }

    public static void uploadInformation(Activity activity, InfomationType type, JSONObject data) {
        Log.d(TAG, "uploadInformation " + type + " " + data);
    }

    public static void exit(Activity activity, final ZKChannelUnionCallBack<Integer> callback) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Leave the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onSuccess(0))
                .setNegativeButton("Cancel", (dialog, which) -> callback.onFailure(-1, "exit cancelled"))
                .show();
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
    }

    public static void onBackPressed(Activity activity) {
        Log.d(TAG, "onBackPressed");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }
}

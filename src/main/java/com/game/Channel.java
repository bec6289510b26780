/*
 * Bridges the game to ZKChannelInterface. Game requests for login, payment, role reporting, web
 * pages and exit are posted to mainActivity's UI thread and turned into SDK calls. Results go back
 * to the game as an event name plus a string through SDKListener.callback. The constructor
 * registers GameSuccessReceiver for the action that RenderView.initSuccess broadcasts, and
 * onDestroy unregisters it, so the two must be paired. onCreate shows the SDK's protocol screen
 * and starts SDK init only once that screen succeeds.
 */
package com.game;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.core.WebViewActivity;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel {
    /**
     * RenderView logs init success under this same tag, so both sides appear under one log filter.
     */
    private static final String TAG = "GamePlatform";
    private MainActivity mainActivity = null;
    private SDKListener sdkListener;
    private GameSuccessReceiver gameSuccessReceiver = null;
    /**
     * Sent to the game as the Extra10 value whenever the init broadcast arrives.
     */
    private static final String subordinate = "1";

    /**
     * This interface is the only path back to the game. Every result is an event name such as
     * "LoginResponse" with a string payload, which is often JSON text.
     */
    public interface SDKListener {
        void callback(String eventName, String extData);
    }

    public Channel(MainActivity activity, SDKListener listener) {
        mainActivity = activity;
        sdkListener = listener;
        gameSuccessReceiver = new GameSuccessReceiver();
        // This action string must match RenderView's GAME_INIT_SUCCESS exactly, or the receiver
        // never fires.
        IntentFilter gameSuccessFilter = new IntentFilter("com.game.jule.RenderView.init.success");
        // From API 33 the flag form of registerReceiver is used with RECEIVER_NOT_EXPORTED, so
        // only broadcasts from this app reach the receiver. Older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mainActivity.registerReceiver(gameSuccessReceiver, gameSuccessFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mainActivity.registerReceiver(gameSuccessReceiver, gameSuccessFilter);
        }

    }

    public void onCreate(final Bundle savedInstanceState) {
        // All SDK calls here run later on the UI thread, so onCreate returns before any of them
        // has happened.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    ZKChannelInterface.onCreate(mainActivity, savedInstanceState);
                    // SDK_INIT_SUCCESS goes out right after ZKChannelInterface.onCreate, before
                    // the user has accepted the protocol and before init runs.
                    sdkListener.callback("SDK_INIT_SUCCESS", "zh-cn");
                    // 显示隐私协议
                    ZKChannelUnionCallBack<Integer> permisionCallback = new ZKChannelUnionCallBack<Integer>() {
                        @Override
                        public void onSuccess(Integer result) {
                            // 同意之后调用初始化
                            ZKChannelInterface.init(mainActivity, new ZKChannelUnionCallBack<Integer>() {
                                @Override
                                public void onSuccess(Integer result) {
                                    result.intValue();
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg) {

                                }
                            });

                        }

                        @Override
                        public void onFailure(int i, String s) {

                        }
                    };
                    ZKChannelInterface.showProtocol(mainActivity, permisionCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mainActivity.runOnUiThread(run);
    }

    /**
     * synchronized covers only the posting of the Runnable. The login itself runs later on the UI
     * thread, so two quick calls still start two logins.
     */
    public synchronized void openLogin() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZKChannelInterface.login(mainActivity, new ZKChannelUnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        Log.d(TAG, result.toString());
                        try {
                            JSONObject extData = new JSONObject();
                            // optString returns "" for a missing key, so a result without user_id
                            // still produces LoginExtData with an empty userId.
                            String userId = result.optString("user_id");  // 登陆用户id
                            String token = result.optString("session_id");  // 登陆用户token
                            extData.put("game", "throneOrg");
                            extData.put("platform", "Android");
                            extData.put(KEY_USER_ID, userId);
                            extData.put(KEY_TOKEN, token);
                            // LoginExtData is sent before LoginResponse, so the game already holds
                            // the ID and token when it sees the login result.
                            sdkListener.callback("LoginExtData", extData.toString());
                            sdkListener.callback("LoginResponse", "true");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                }, new ZKChannelAccountActionListener() {
                    @Override
                    public void onAccountLogout() {
                        sdkListener.callback("LoginResponse", "false");
                        sdkListener.callback("Logout", "true");
                    }
                });
            }
        });
    }

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_TOKEN = "token";

    /**
     * 支付
     *
     * @param fields 支付参数 json
     */
    public void openPay(final String fields) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, fields);
                try {
                    String userID ;
                    String serverID ;
                    String serverName ;
                    String roleId ;
                    String roleName;
                    String level ;
                    String vipLevel;
                    String orderID ;
                    String productId ;
                    String channelId ;
                    String productName ;
                    String money ;	// 整数
                    String productDesc ;
                    String gameData ;
                    // getString throws JSONException when any key read below is missing or null.
                    // The catch then drops the whole purchase and only prints a stack trace, so
                    // every key read here must be present in fields.
                    JSONObject json = new JSONObject(fields);
                    userID = json.getString("userID");
                    serverID = json.getString("serverID");
                    serverName = json.getString("serverName");
                    roleId = json.getString("roleId");
                    roleName = json.getString("roleName");
                    level = json.getString("level");
                    vipLevel = json.getString("vipLevel");
                    orderID = json.getString("orderID");
                    productId = json.getString("productId");
                    channelId = json.getString("channelId");
                    productName = json.getString("productName");
                    money = json.getString("money");
                    productDesc = json.getString("productDesc");
                    gameData = json.getString("gameData");
                    // The pass-through string carries the game tag, the platform and the order ID
                    // under "gId". It is handed to the SDK as one JSON string.
                    JSONObject extData = new JSONObject();
                    extData.put("game", "throneOrg");
                    extData.put("platform", "Android");
                    extData.put("gId", orderID);
                    // money must be a whole-number string such as "600". A value like "6.00" makes
                    // parseInt throw NumberFormatException, which the catch below also takes, so the
                    // purchase is dropped. The quantity is always 1 and the role's currency is always 0.
                    ZKChannelInterface.buy(
                            mainActivity,
                            orderID, //游戏订单号
                            Integer.parseInt(money), //订单价格
                            productId, //购买项目id
                            productName, //购买项目名称
                            1, //购买数量
                            productDesc,//购买项目描述
                            roleId,  //游戏角色id
                            roleName,  //游戏角色名称
                            level, //游戏角色等级
                            0, //游戏角色元宝
                            vipLevel,  //游戏角色VIP等级
                            "", //当前角色工会或帮会
                            serverID,  //游戏区服id
                            serverName,  //游戏区服名称
                            "",  //游戏角色战斗力
                            extData.toString(),     //回调透传
                            null,
                            new ZKChannelUnionCallBack<Integer>() {
                                @Override
                                public void onSuccess(Integer s) {
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                }
                            });
                }catch (JSONException | NumberFormatException e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void syncChannelInfo(final String fields) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, fields);
                try {
                    JSONObject json = new JSONObject(fields);
                    String roleId;
                    String roleName;
                    String roleLevel;
                    String roleVipLevel;
                    String serverId;
                    String serverName;
                    String tongName;
                    String balance;    // 元宝数量
                    // Updater events and SDK login success stop here. Every other event name reads
                    // its fields with optString, so a missing field becomes "".
                    String eventName = json.optString("eventName");
                    if ("UpdaterEvent".equals(eventName)) {
                        return;
                    } else if ("SDKLoginSuccess".equals(eventName)) {
                        return;
                    } else {
                        roleId = json.optString("roleId");
                        roleName = json.optString("roleName");
                        roleLevel = json.optString("roleLevel");
                        roleVipLevel = json.optString("roleVipLevel");
                        serverId = json.optString("serverId");
                        serverName = json.optString("serverName");
                        tongName = json.optString("tongName");
                        balance = json.optString("balance");    // 元宝数量
                    }
                    // An event such as {"eventName":"LevelUp"} that has no roleId therefore
                    // uploads nothing.
                    if ("".equals(roleId)) {
                        // 还没进入游戏
                        return;
                    }
                    // One payload is built for all four upload types; only the InfomationType
                    // passed with it differs.
                    JSONObject extData = new JSONObject();
                    extData.put("server_name", serverName); //区服名称
                    extData.put("server_id", serverId);//区服Id
                    extData.put("role_level", roleLevel);//角色等级
                    extData.put("role_name", roleName);//角色名称
                    extData.put("role_id", roleId);
                    extData.put("balance", balance);        // 账户余额
                    extData.put("union", tongName);        //公会
                    extData.put("vip", roleVipLevel);        //VIP
                    extData.put("role_fighting_power", "-1");  //角色战力
                    // CreateRole, LevelUp, Login and ServerSelect select the upload type. Any
                    // other event name builds the payload and uploads nothing. For example,
                    // {"eventName":"Login","roleId":"42","serverId":"3"} uploads ENTER_GAME_SERVER
                    // with role_id "42", server_id "3" and empty strings for the rest.
                    if ("CreateRole".equals(eventName)) {
                        ZKChannelInterface.uploadInformation(mainActivity, InfomationType.ROLE_CREATE, extData);
                    } else if ("LevelUp".equals(eventName)) {
                        ZKChannelInterface.uploadInformation(mainActivity, InfomationType.ROLE_LEVEL_UP, extData);
                    } else if ("Login".equals(eventName)) {
                        ZKChannelInterface.uploadInformation(mainActivity, InfomationType.ENTER_GAME_SERVER, extData);
                    } else if ("ServerSelect".equals(eventName)) {
                        ZKChannelInterface.uploadInformation(mainActivity, InfomationType.ENTER_LOGIN_SERVER, extData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Logging out takes the same SDK logout call as switching accounts.
     */
    protected void logout() {
        switchAccount();
    }

    protected void exit() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is finished and the process killed only when the SDK's exit reports
                // success. On failure the game keeps running.
                ZKChannelInterface.exit(mainActivity, new ZKChannelUnionCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        // finish is called before killProcess, so the activity begins closing
                        // before the process is ended.
                        mainActivity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                });
            }
        });
    }

    protected void switchAccount() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only asks the SDK to log out. No callback is sent to the game from this method.
                ZKChannelInterface.logout(mainActivity);
            }
        });
    }

    public void openShare(String fields) {

    }

    public void openAppReview(String feilds) {
    }    // 应用审核

    public void openWebView(final String content) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.setClass(mainActivity, WebViewActivity.class);
                    // The content string is passed unchanged as the "data" extra.
                    intent.putExtra("data", content);
                    mainActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开自家客服系统
     *
     * @param fields
     */
    public void openCustomerSystem(final String fields) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void openUserSystem(String feilds) {

    }

    public void openQuestionWeb(String feilds) {

    }

    public void openCommunitySystem(final String fields) {

    }

    public void syncSDKExtData(final String fields) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void openURL(final String url) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null URL does nothing. The URL is trimmed before parsing, and if no app
                    // can open it, the exception from startActivity is printed and ignored.
                    if (url != null) {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url.trim()));
                        mainActivity.startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void exitGame(final String fields) {
        mainActivity.runOnUiThread(new Runnable() {
            // Unlike exit, this skips the SDK's exit flow, ignores fields and closes the app at
            // once.
            @Override
            public void run() {
                mainActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public void attachBaseContext(Context base) {
    }

    /**
     * Each lifecycle method forwards the event to the matching ZKChannelInterface call with
     * mainActivity. The SDK receives these events only when the activity calls these methods from
     * its own callbacks.
     */
    public void onStart() {
        ZKChannelInterface.onStart(mainActivity);
    }

    public void onRestart() {
        ZKChannelInterface.onRestart(mainActivity);
    }

    public void onResume() {
        ZKChannelInterface.onResume(mainActivity);
    }

    public void onPause() {
        ZKChannelInterface.onPause(mainActivity);
    }

    public void onStop() {
        ZKChannelInterface.onStop(mainActivity);
    }

    public void onDestroy() {
        // Must undo the constructor's registerReceiver exactly once. Unregistering a receiver that
        // is not registered throws IllegalArgumentException, and the SDK's onDestroy on the next
        // line would then not run.
        mainActivity.unregisterReceiver(gameSuccessReceiver);
        ZKChannelInterface.onDestroy(mainActivity);
    }

    public void onNewIntent(Intent intent) {
        ZKChannelInterface.onNewIntent(mainActivity, intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZKChannelInterface.onActivityResult(mainActivity, requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        ZKChannelInterface.onSaveInstanceState(mainActivity, outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ZKChannelInterface.onConfigurationChanged(mainActivity, newConfig);
    }

    public void onBackPressed() {
        ZKChannelInterface.onBackPressed(mainActivity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ZKChannelInterface.onRequestPermissionsResult(mainActivity, requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }


    private void gotoMiuiPermission() {
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", mainActivity.getPackageName());
            mainActivity.startActivity(localIntent);
        } catch (Exception localException) {
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", mainActivity.getPackageName());
                mainActivity.startActivity(localIntent);
            } catch (Exception e) {
                mainActivity.startActivity(getAppDetailSettingIntent());
            }
        }
    }

    private void gotoMeizuPermission() {
        try {
            Intent localIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra("packageName", mainActivity.getPackageName());
            mainActivity.startActivity(localIntent);
        } catch (Exception localException) {
            localException.printStackTrace();
            mainActivity.startActivity(getAppDetailSettingIntent());
        }
    }

    private void gotoHuaweiPermission() {
        try {
            Intent localIntent = new Intent();
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
            mainActivity.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            mainActivity.startActivity(getAppDetailSettingIntent());
        }
    }

    private Intent getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", mainActivity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", mainActivity.getPackageName());
        }
        return intent;
    }

    /**
     * 获取google支付信息
     */
    public void getGooglePayInfo(final String fields) {

    }


    /**
     * 修改语言
     */
    public void changeLanguage(final String language) {
    }

    /**
     * 游戏初始化成功回调
     */
    private class GameSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs each time RenderView broadcasts init success and reports four fixed values to
            // the game in this order, the last being the subordinate constant "1".
            sdkListener.callback("LoginVerify", "true");
            sdkListener.callback("ChannelName", "ZKFQ");
            sdkListener.callback("GMMode", "false");
            sdkListener.callback("Extra10", subordinate);
        }

    }

}

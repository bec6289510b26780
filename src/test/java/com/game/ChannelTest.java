/*
 * Tests MainActivity's channel bridge. Each call on activity.channel drives a ZKChannelInterface
 * dialog or log line, and whatever the game should hear is checked in the "Engine" lines that
 * GameScreen.engine collects once the render queue has drained. Dialogs are answered through
 * GameScreen.answer, which clicks a button on the latest dialog and idles the main looper.
 */
package com.game;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.core.WebViewActivity;
import com.torvanex.tkzj.feiqu.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * A complete order in which every value is a string and money is a whole number. The pay test
     * copies it, then removes or changes one field to make an order that openPay must drop.
     */
    private static final String PAY_FIELDS = "{\"userID\":\"u1\",\"serverID\":\"3\",\"serverName\":\"S3\",\"roleId\":\"42\","
            + "\"roleName\":\"Hero\",\"level\":\"10\",\"vipLevel\":\"2\",\"orderID\":\"O1\",\"productId\":\"p6\","
            + "\"channelId\":\"c\",\"productName\":\"Gems\",\"money\":\"600\",\"productDesc\":\"60 gems\",\"gameData\":\"g\"}";

    @Test
    public void gameScreenStartsTheSdkAndInitsOnceTheProtocolIsAccepted() throws Exception {
        MainActivity activity = GameScreen.start();
        // SDK_INIT_SUCCESS with "zh-cn" and nativeResume reach the engine before the protocol
        // dialog is answered. GameScreen.engine only returns after the render thread has run every
        // event queued before it.
        assertTrue(GameScreen.engine(activity).contains("nativeGameMessage {\"SDK_INIT_SUCCESS\":\"zh-cn\"}"));
        assertTrue(GameScreen.engine(activity).contains("nativeResume"));
        // ZKChannelInterface.init logs "init", so its absence shows init waits for the protocol to
        // be accepted.
        assertFalse(GameScreen.sdk().contains("init"));
        // The positive button is showProtocol's Accept, which calls onSuccess(0), and that leads
        // to init.
        GameScreen.answer(BUTTON_POSITIVE);
        assertTrue(GameScreen.sdk().contains("init"));
    }

    @Test
    public void declinedProtocolStartsNoInit() {
        GameScreen.start();
        // Decline calls onFailure(-1, "protocol declined"), and no init follows.
        GameScreen.answer(BUTTON_NEGATIVE);
        assertFalse(GameScreen.sdk().contains("init"));
    }

    /**
     * The latest dialog is the one login shows, and its view is the EditText.
     * ZKChannelInterface.signIn trims the text, so "" and blank input are both refused.
     */
    private static void signIn(String account) {
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(account);
        GameScreen.answer(BUTTON_POSITIVE);
    }

    @Test
    public void loginSendsTheAccountBeforeTheResponse() throws Exception {
        MainActivity activity = GameScreen.started();
        activity.channel.openLogin();
        signIn("alice");
        activity.channel.openLogin();
        signIn("bob");
        activity.channel.openLogin();
        signIn("");
        List<String> engine = GameScreen.engine(activity);
        // The last four engine lines are LoginExtData then LoginResponse, first for alice and then
        // for bob. The empty name adds no line: signIn logs the refusal and calls onFailure(-2),
        // and the game hears nothing of it.
        List<String> logins = engine.subList(engine.size() - 4, engine.size());
        // The line is "nativeGameMessage " followed by a JSON object. Its LoginExtData value is
        // itself a JSON string, so the test parses twice.
        JSONObject alice = new JSONObject(new JSONObject(logins.get(0).replace("nativeGameMessage ", "")).getString("LoginExtData"));
        JSONObject bob = new JSONObject(new JSONObject(logins.get(2).replace("nativeGameMessage ", "")).getString("LoginExtData"));
        assertEquals("throneOrg", alice.getString("game"));
        assertEquals("Android", alice.getString("platform"));
        assertEquals("alice", alice.getString("userId"));
        assertEquals("bob", bob.getString("userId"));
        // Each sign-in gets a new random UUID as its session_id, and the tokens the game receives
        // differ between the two accounts.
        assertNotEquals(alice.getString("token"), bob.getString("token"));
        assertEquals("nativeGameMessage {\"LoginResponse\":\"true\"}", logins.get(1));
        assertEquals("nativeGameMessage {\"LoginResponse\":\"true\"}", logins.get(3));
        assertTrue(GameScreen.sdk().contains("login refused: no account name"));
    }

    @Test
    public void logoutAndSwitchAccountAskTheSdkToLogOut() throws Exception {
        MainActivity activity = GameScreen.started();
        activity.channel.openLogin();
        signIn("alice");
        activity.channel.logout();
        List<String> engine = GameScreen.engine(activity);
        // ZKChannelInterface.logout clears the signed-in user and calls the account listener. The
        // game then hears LoginResponse false followed by Logout true.
        assertEquals("nativeGameMessage {\"LoginResponse\":\"false\"}", engine.get(engine.size() - 2));
        assertEquals("nativeGameMessage {\"Logout\":\"true\"}", engine.get(engine.size() - 1));
        activity.channel.switchAccount();
        // After the logout no user is signed in, so switchAccount reaches logout, which logs
        // "logout null" and calls no listener. That is why the engine line count stays the same.
        assertTrue(GameScreen.sdk().contains("logout null"));
        assertEquals(engine.size(), GameScreen.engine(activity).size());
    }

    @Test
    public void payHandsTheOrderToTheSdkAndDropsIncompleteFields() throws Exception {
        MainActivity activity = GameScreen.started();
        activity.channel.openPay(PAY_FIELDS);
        // The expected line maps the fields: orderID to order, money 600 to price, productId and
        // productName to product, a count of 1, roleId and roleName to role, and serverID and
        // serverName to server. passThrough carries game, platform and gId, which equals orderID.
        assertTrue(GameScreen.sdk().contains("buy order=O1 price=600 product=p6 Gems x1 role=42 Hero server=3 S3"
                + " passThrough={\"game\":\"throneOrg\",\"platform\":\"Android\",\"gId\":\"O1\"}"));
        JSONObject incomplete = new JSONObject(PAY_FIELDS);
        // Without gameData the order never reaches buy. Searching the joined log text for
        // "order=O2" catches the order even inside a longer line.
        incomplete.remove("gameData");
        incomplete.put("orderID", "O2");
        activity.channel.openPay(incomplete.toString());
        assertFalse(GameScreen.sdk().toString().contains("order=O2"));
        JSONObject decimal = new JSONObject(PAY_FIELDS);
        // "6.00" is not a whole number, and buy takes price as an int, so this order is also
        // dropped before buy.
        decimal.put("money", "6.00");
        decimal.put("orderID", "O3");
        activity.channel.openPay(decimal.toString());
        assertFalse(GameScreen.sdk().toString().contains("order=O3"));
    }

    @Test
    public void roleReportsUploadOnlyRoleEvents() {
        MainActivity activity = GameScreen.started();
        // Login maps to ENTER_GAME_SERVER and CreateRole to ROLE_CREATE. UpdaterEvent and LevelUp
        // upload nothing, which gives the count of 2 below.
        activity.channel.syncChannelInfo("{\"eventName\":\"Login\",\"roleId\":\"42\",\"serverId\":\"3\",\"roleName\":\"Hero\"}");
        activity.channel.syncChannelInfo("{\"eventName\":\"CreateRole\",\"roleId\":\"43\"}");
        activity.channel.syncChannelInfo("{\"eventName\":\"UpdaterEvent\",\"roleId\":\"44\"}");
        activity.channel.syncChannelInfo("{\"eventName\":\"LevelUp\",\"roleLevel\":\"9\"}");
        List<String> sdk = GameScreen.sdk();
        // Fields the event lacks are sent as empty strings, and role_fighting_power as "-1". The
        // exact string also fixes the order in which fields are put, because Android's JSONObject
        // keeps insertion order.
        assertTrue(sdk.contains("uploadInformation ENTER_GAME_SERVER {\"server_name\":\"\",\"server_id\":\"3\",\"role_level\":\"\","
                + "\"role_name\":\"Hero\",\"role_id\":\"42\",\"balance\":\"\",\"union\":\"\",\"vip\":\"\",\"role_fighting_power\":\"-1\"}"));
        assertTrue(sdk.get(sdk.size() - 1).startsWith("uploadInformation ROLE_CREATE {"));
        assertEquals(2, sdk.stream().filter(line -> line.startsWith("uploadInformation")).count());
    }

    @Test
    public void backAsksTheSdkAndExitClosesOnlyWhenConfirmed() {
        MainActivity activity = GameScreen.started();
        // Back first tells the SDK, which logs onBackPressed, and then opens the exit dialog.
        // Cancel there leaves the activity running.
        activity.onBackPressed();
        assertTrue(GameScreen.sdk().contains("onBackPressed"));
        GameScreen.answer(BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.channel.exit();
        // A second exit whose dialog is answered with Exit calls onSuccess, and only then does the
        // activity finish.
        GameScreen.answer(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitGameClosesAtOnce() {
        MainActivity activity = GameScreen.started();
        // exitGame finishes the activity at once, with no dialog to answer.
        activity.channel.exitGame("");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewOpensThePageAndBackClosesIt() {
        MainActivity activity = GameScreen.started();
        activity.channel.openWebView("http://127.0.0.1/notice");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Building WebViewActivity from the started intent shows the URL travels in that intent's
        // "data" extra.
        Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/notice", shadowOf((android.webkit.WebView) page.findViewById(R.id.inner_webView)).getLastLoadedUrl());
        page.findViewById(R.id.layout_title_btn_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void openUrlViewsTheTrimmedUrl() {
        MainActivity activity = GameScreen.started();
        // The URL is trimmed before it is parsed into an ACTION_VIEW intent. A null URL starts no
        // activity at all.
        activity.channel.openURL("  http://127.0.0.1/x ");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/x"), intent.getData());
        activity.channel.openURL(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void activityCallbacksReachTheSdkAndTheEngine() throws Exception {
        // setup runs create, start and resume, which logs onCreate, onStart and onResume on the
        // SDK side.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        controller.newIntent(new Intent("again")).saveInstanceState(new Bundle());
        controller.configurationChange(new Configuration());
        activity.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        activity.onActivityResult(5, Activity.RESULT_OK, null);
        // The activity stops twice, which gives two nativeStop lines. destroy ends with nativeExit
        // as the last engine line.
        controller.pause().stop().restart().stop().destroy();
        List<String> sdk = GameScreen.sdk();
        for (String call : new String[]{"onCreate", "onStart", "onResume", "onNewIntent Intent { act=again }", "onSaveInstanceState",
                "onConfigurationChanged", "onRequestPermissionsResult 7 [p]", "onActivityResult 5 -1",
                "onPause", "onStop", "onRestart", "onDestroy"}) {
            assertTrue(call, sdk.contains(call));
        }
        // Once the activity is destroyed, no broadcast receiver is left registered on the
        // application.
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
        List<String> engine = GameScreen.lines("Engine");
        assertEquals(List.of("nativeStop", "nativeStop", "nativeExit"), engine.subList(engine.size() - 3, engine.size()));
    }
}

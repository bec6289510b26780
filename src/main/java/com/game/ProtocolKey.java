/*
 * Holds string constants shared across the game's code as keys, action names and fixed values,
 * plus one static flag that records whether the game has finished initialising. Nothing here is
 * computed; callers read the constants directly and go through the two static methods for the
 * flag.
 */
package com.game;

public class ProtocolKey {

	public static final String PLATFORM= "Android";
	public static final String TRUE= "true";
	public static final String FALSE= "false";

	public static final String ACTION_ChannelName = "ChannelName";
	public static final String ACTION_Sub_ChannelName = "SubChannel";

	public static final String LANGUAGE_KEY="Language";
	/**
	 * Name of a preferences file; the value already includes the .xml extension.
	 */
	public static final String PrefsFile = "prefs.xml";

	public static final String ACTION_LoginVerify ="LoginVerify";
	public static final String ACTION_LoginResponse ="LoginResponse";
	public static final String ACTION_Logout="Logout";
	public static final String ACTION_LoginExtData ="LoginExtData";
	public static final String ACTION_PayExtData ="PayExtData";

	public static final String ACTION_GMMODE="GMMode";
	public static final String ACTION_HasSDKExit="HasSDKExit";
	public static final String ACTION_EnterSvrLimit="EnterSvrLimit";
	public static final String ACTION_IsAdult="IsAdult";
	public static final String ACTION_IsBindIDCard="IsBindIDCard";

	public static final String SDK_INIT_SUCCESS = "SDK_INIT_SUCCESS";

	public static final String SDK_CHANNEL_NAME = "ZKFQ";

	public static final String GAME = "throneOrg";
	public static final String KEY_GAME = "game";
	public static final String KEY_PLATFORM = "platform";

	/**
	 * Static, so it lasts for the life of the process and every caller shares one value; it starts
	 * as false.
	 */
	private static Boolean GAME_INIT_STATUS = false;
	
	/**
	 * Takes a primitive, so this method can never store null in the flag.
	 */
	public static void setGameInitStatus(boolean initStatus){
		GAME_INIT_STATUS = initStatus;		
	}
	
	/**
	 * Returns the boxed value; unboxing it cannot fail, because the field is only ever given false
	 * or a primitive.
	 */
	public static Boolean getGameInitStatus(){
		return GAME_INIT_STATUS ;		
	}
}

/*
 * Connects the game platform's login, logout, payment, role-reporting and activity lifecycle calls
 * to the JoySDK channel SDK. init registers one IJoySDKListener and then starts the SDK, and that
 * listener is where every asynchronous result lands: init codes, payment codes, token results,
 * account switches and logouts. The listener turns those results into LoginEvent, LogoutEvent,
 * RegisterEvent and PayEvent calls. A few boolean flags, together with static fields for the
 * activity, the last role, the cached login info and the current order, carry state between the
 * game's calls and the SDK callbacks. Because of that, init must run before login, and
 * onRoleInfoLoaded must run before pay.
 */
package com.galtalix.platform.joy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.PayEvent;
import com.galtalix.platform.core.event.RegisterEvent;
import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.pay.PayManager;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.RoleInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.AndroidUtils;
import com.galtalix.platform.core.utils.CommonData;
import com.joygames.mixsdk.JoySDK;
import com.joygames.mixsdk.PluginFactory;
import com.joygames.mixsdk.listener.IJoySDKListener;
import com.joygames.mixsdk.model.PayParams;
import com.joygames.mixsdk.model.UserExtraData;
import com.joygames.mixsdk.plugin.JoyPay;
import com.joygames.mixsdk.plugin.JoyUser;
import com.joygames.mixsdk.verify.JoyToken;

import org.json.JSONException;
import org.json.JSONObject;

public class JoyConnection extends PlatformConnection
{
    public static final String     TAG         = "JoyConnection";

    /**
     * Set by init and used by the listener to move its results onto the UI thread; it is static,
     * so it holds the activity from the most recent init.
     */
    private static Activity        mCurrActivity;
    /**
     * Written by onRoleInfoLoaded and read field by field in pay.
     */
    private static RoleInfo        roleinfo    = null;
    /**
     * Cached after a successful verify so that login can replay it when the user is already logged
     * in.
     */
    private static LoginInfo       m_loginInfo = null;
    /**
     * Holds only the latest order; a second pay overwrites it, and payment codes 10 and 11 report
     * against whichever order is stored here.
     */
    private static PayInfo         payinfo     = null;

    private boolean                isSDKInitSuccess = false;
    /**
     * Raised only when the channel reports code 4 and cleared by every outcome of onAuthResult;
     * while it is true, login does nothing.
     */
    private boolean                isLogining       = false;
    private boolean                isLogined        = false;
    /**
     * Set by onSwitchAccount and cleared only in login's already-logged-in branch; while it is
     * true, a successful verify does not fire LoginEvent.
     */
    private boolean                isSwitchAccount  = false;

    private boolean                isPaying = false;
    
    /**
     * Filled from the token's extend value on a successful auth and sent as "extension" in pay's
     * extJson; it stays empty until the first successful login.
     */
    private String extension = "";
    @Override
    public void exit(Activity activity)
    {
        // Every call into JoyUser is posted through runOnMainThread. Any exit result comes back
        // through the SDK rather than through a return value.
        JoySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JoyUser.getInstance().exit();
            }
        });
    }

    @Override
    public boolean hasExitView()
    {

        // The exit view exists only if the channel plugin reports support for "exit".
        return JoyUser.getInstance().isSupport("exit");
    }

    @Override
    public boolean hasLogout()
    {
        // Reported as true unconditionally, because logout handles channels without SDK logout by
        // itself.
        return true;
    }

    @Override
    public boolean hasMemberCenter()
    {
        return JoyUser.getInstance().isSupport("showAccountCenter");
    }

    @Override
    public void init(Activity activity, final ConnInitCallback callback)
    {
        // This id is passed as this.id to loginVerify and to requestOrder.
        setId(29);
        mCurrActivity = activity;

        // The listener is registered before JoySDK.init at the end of this method, so the init
        // result (code 1 or 2) reaches it.
        PluginFactory.getInstance().loadPluginInfo(activity);
        // 设置登录监听
        JoySDK.getInstance().setSDKListener(new IJoySDKListener() {
            @Override
            public void onResult(int code, final String msg) {
                Log.d("JoySDK", "--------------------"+code+"------------"+msg);
                // Any code without a case here, such as 3, falls to the default branch and is
                // ignored.
                switch (code) {
                case 1:
                    // SDK初始化成功
                    isSDKInitSuccess = true;
                    // The channel id and platform tag are stored before callback.onSuccess, so
                    // code running in the callback already sees them in UserSession.
                    mCurrActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UserSession.instance().setAofeiChannelId(JoySDK.getInstance().getCurrChannel());
                            UserSession.instance().setAofeiPlatform_Tag("aofei");
                            callback.onSuccess();
                        }
                    });
                    break;

                case 2:
                    // SDK初始化失败
                	isSDKInitSuccess = false;
                    mCurrActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	callback.onError(msg);
                        }
                    });                   
                    break;

                case 4:
                	// This only marks the channel step as done; the login is not complete until
                	// onAuthResult has verified the token.
                	isLogining = true;
                    // 渠道登录成功回调
                    Log.d("JoySDK",
                            "渠道登录成功" + "code = " + code + "; msg = " + msg);
                    break;

                case 5:
                    // 渠道登录失败回调
                    Log.d("JoySDK",
                            "渠道登录失败" + "code = " + code + "; msg = " + msg);
                    break;

                case 10:
                    // 渠道支付成功回调
                    AndroidUtils.instance().showToast(mCurrActivity, "支付成功", Toast.LENGTH_SHORT);
                    mCurrActivity.runOnUiThread(new Runnable() {
    					
    					@Override
    					public void run() {
    						Log.d("JoySDK",
    	                            "支付成功" + " ; msg = " + msg);
    						PayEvent.onPaySuccess(payinfo.getGameOrderNO(), payinfo.getSdkOrderNO());
    					}
    				});

                    break;

                case 11:
                    // 渠道支付失败回调
                    AndroidUtils.instance().showToast(mCurrActivity, "支付失败", Toast.LENGTH_SHORT);
                    mCurrActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Log.d("JoySDK",
		                            "支付失败" + "; msg = " + msg);
							// The SDK's message is passed on unchanged as the error text.
							PayEvent.onPayError(payinfo.getGameOrderNO(), msg);
						}
					});
                    break;
                case 14:
                	//上传数据接口调用成功回调
                	Log.i(TAG, "提交参数成功");
                	break;
                default:
                    break;
                }
            }

            @Override
            public void onAuthResult(final JoyToken authResult) {
                // All handling happens on the UI thread. On success, the user id, name and token
                // go into UserSession before loginVerify runs, so the verify callbacks and a later
                // pay can read them from there.
                mCurrActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (authResult.isSuccess()) {
                            extension    = authResult.getExtend();
                            
                            String token = authResult.getToken();
                            // The user id is turned into a string by appending "" before it is
                            // stored and sent.
                            String userId = authResult.getUserId()+"";
                            String userName = authResult.getUserName();
                            String channel = JoySDK.getInstance().getCurrChannel()+"";
                            UserSession.instance().setSdkUserId(userId);
                            UserSession.instance().setSdkUsername(userName);
                            UserSession.instance().setSdkAccessToken(token);
                            // The arguments are coreId and channel as strings, the SDK user id,
                            // token and name, an empty string, and this connection's id; the
                            // outcome arrives in one of the three callbacks below.
                            loginVerify(mCurrActivity, CommonData.coreId+"", userId, token, userName, "", id, channel, 
                            		new LoginVerifyCallback() {
                            			
                            			@Override
                            			public void onSuccess(LoginInfo loginInfo) {
                            				isLogining = false;
                            				isLogined = true;
                            				// For a new account, the register event fires before
                            				// the login event and uses the user id from
                            				// UserSession, not from loginInfo.
                            				if(loginInfo.isNew()){
                            					RegisterEvent.onRegisterSuccess(UserSession.instance().getUserId());
                            				}
                            				m_loginInfo = loginInfo;
                            				// After an account switch, the flow is:
                            				// onSwitchAccount sets isSwitchAccount true and
                            				// isLogined false; the new token then verifies here
                            				// and sets isLogined and m_loginInfo without firing an
                            				// event; the game's next login call sees isLogined,
                            				// clears the flag and fires onLoginSuccess with the
                            				// cached info.
                            				if(!isSwitchAccount){
                            					LoginEvent.onLoginSuccess(loginInfo);
                            				}
                            			}
                            			
                            			@Override
                            			public void onError(String errorMsg) {
                            				isLogining = false;
                            				LoginEvent.onLoginError(errorMsg);
                            			}

										@Override
										public void onCancle() {
                            				isLogining = false;
											LoginEvent.onLoginCancle();
										}
									});  
                        } else {
                        	// The token result failed, so no verify is attempted and the login is
                        	// reported as failed.
                        	isLogining = false;
                        	// 获取失败
                            LoginEvent.onLoginError("获取Token失败");
                        }
                    }
                });
            }
            
            @Override
            public void onSwitchAccount(String oldAccessToken) {
                // A logout is reported right away so the game can drop its session; the new
                // account's login is then handled by onAuthResult.
                isSwitchAccount = true;
                isLogined = false;
                LogoutEvent.onLogoutSuccess();
            }

            @Override
            public void onLogout() {
                // Reached after JoyUser.logout when the channel supports logout; isLogined is
                // cleared so that the next login call starts the SDK login again.
                isLogined = false;
                LogoutEvent.onLogoutSuccess();
            }
        });
        
        // init starts the SDK's asynchronous init, whose result comes back as code 1 or 2, and
        // onCreate follows it.
        JoySDK.getInstance().init(activity); // 调用初始化接口
        JoySDK.getInstance().onCreate();
    }

    @Override
    public void login(Activity activity)
    {
        // Init success counts as true only after code 1; a failed init, or an init that has not
        // finished, ends in the error branch.
        if (isSDKInitSuccess) {
        	if(isLogining){
        		Log.e(TAG, "islogining");
        	}else if(isLogined){
        		Log.e(TAG, "islogined");
        		isSwitchAccount = false;
        		// When the user is already logged in, the SDK is not called again; the cached info
        		// is reported, and a pending account switch is closed by clearing isSwitchAccount.
        		LoginEvent.onLoginSuccess(m_loginInfo);        		
        	}else{
                JoySDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        JoyUser.getInstance().login();
                    }
                });
        	}
        } else {
        	LoginEvent.onLoginError("Call GaltaLix.init first.");
        }
    }

    @Override
    public void logout(Activity activity)
    {
    	
        // If the channel supports logout, the result comes back through the listener's onLogout.
        // Otherwise the state is cleared and the logout is reported here right away.
        if (JoyUser.getInstance().isSupport("logout")) {
            JoySDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JoyUser.getInstance().logout();
                }
            });
        } else {
            // 不支持登出
            isLogined = false;
            LogoutEvent.onLogoutSuccess();
        }
    }

    @Override
    public void memberCenter(Activity activity)
    {
        // Posted to the SDK main thread. hasMemberCenter tells the caller whether the channel
        // supports the account center.
        JoySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JoyUser.getInstance().showAccountCenter();
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        // SDK onActivityResult接口调用
        JoySDK.getInstance().onActivityResult(requestCode, resultCode, data);
    	super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig)
    {
        super.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onDestroy(Activity activity) {
        // The lifecycle methods below all follow one pattern: forward to JoySDK first, then call
        // the superclass.
        JoySDK.getInstance().onDestroy();
        super.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        JoySDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity)
    {
        // 对接SDK生命周期，请勿删除
        JoySDK.getInstance().onPause();
        super.onPause(activity);
    }

    @Override
    public void onRestart(Activity activity)
    {
        // 对接SDK生命周期，请勿删除
        JoySDK.getInstance().onRestart();        
        super.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity)
    {
        // 对接SDK生命周期，请勿删除
        JoySDK.getInstance().onResume();
        super.onResume(activity);
    }

    @Override
    public void onRoleInfoLoaded(RoleInfo roleinfo)
    {
    	// Stored statically even when the data type is not recognized, because pay reads the last
    	// role passed here.
    	JoyConnection.roleinfo = roleinfo;
    	
        UserExtraData data = new UserExtraData();
    	// Each platform data type maps to a different SDK type: "0" gives 1 (server only), "2"
    	// gives 2, "1" gives 3, "3" gives 4 and "7" gives 5. For example, a role whose data type
    	// is "1" is submitted with setDataType(3) and carries its full role fields.
    	if("0".equals(roleinfo.getDataType())){
    		data.setServerName(roleinfo.getServerName());
    		// The server id must be a numeric string; a non-numeric id makes parseInt throw
    		// NumberFormatException before anything is submitted.
    		data.setServerID(Integer.parseInt(roleinfo.getServerId()));
    		data.setDataType(1);
    		JoyUser.getInstance().submitExtraData(data);
    	} else if ("2".equals(roleinfo.getDataType())){
    		data.setRoleName(roleinfo.getRoleName());
    		data.setRoleID(roleinfo.getRoleId());
    		data.setRoleLevel(roleinfo.getRoleLevel()+"");
    		data.setCreateRoleTime(roleinfo.getRoleCreateTime());
    		data.setMoneyNum(roleinfo.getMoney());
    		data.setServerName(roleinfo.getServerName());
    		data.setServerID(Integer.parseInt(roleinfo.getServerId()));
    		data.setDataType(2);
    		JoyUser.getInstance().submitExtraData(data);
    	}else if("1".equals(roleinfo.getDataType())){
    		data.setRoleName(roleinfo.getRoleName());
    		data.setRoleID(roleinfo.getRoleId());
    		data.setRoleLevel(roleinfo.getRoleLevel()+"");
    		data.setCreateRoleTime(roleinfo.getRoleCreateTime());
    		data.setMoneyNum(roleinfo.getMoney());
    		data.setServerName(roleinfo.getServerName());
    		data.setServerID(Integer.parseInt(roleinfo.getServerId()));
    		data.setDataType(3);
    		JoyUser.getInstance().submitExtraData(data);
    	}else if("3".equals(roleinfo.getDataType())){
    		data.setRoleName(roleinfo.getRoleName());
    		data.setRoleID(roleinfo.getRoleId());
    		data.setRoleLevel(roleinfo.getRoleLevel()+"");
    		data.setCreateRoleTime(roleinfo.getRoleCreateTime());
    		data.setMoneyNum(roleinfo.getMoney());
    		data.setServerName(roleinfo.getServerName());
    		data.setServerID(Integer.parseInt(roleinfo.getServerId()));
    		data.setDataType(4);
    		JoyUser.getInstance().submitExtraData(data);
    	}else if("7".equals(roleinfo.getDataType())){
    		data.setRoleName(roleinfo.getRoleName());
    		data.setRoleID(roleinfo.getRoleId());
    		data.setRoleLevel(roleinfo.getRoleLevel()+"");
    		data.setCreateRoleTime(roleinfo.getRoleCreateTime());
    		data.setMoneyNum(roleinfo.getMoney());
    		data.setServerName(roleinfo.getServerName());
    		data.setServerID(Integer.parseInt(roleinfo.getServerId()));
    		data.setDataType(5);
    		JoyUser.getInstance().submitExtraData(data);
    	}else{
    		// For an unrecognized type, nothing is submitted and the method returns before the
    		// summary log below.
    		Log.e(TAG, "RoleInfo.EVENT_TYPE   ERROR");
    		return ;
    	}
		Log.i(TAG, "onRoleInfoLoaded : { EVENT_TYPE : "+ roleinfo.getDataType()+"roleCTime : "+data.getCreateRoleTime()+"}");
    }
    
    @Override
    public void onStart(Activity activity)
    {
        // 对接SDK生命周期，请勿删除
        JoySDK.getInstance().onStart();
        super.onStart(activity);
    }

    @Override
    public void onStop(Activity activity)
    {
        // 对接SDK生命周期，请勿删除
        JoySDK.getInstance().onStop();
        super.onStop(activity);
    }

    @Override
    public void pay(Activity activity, final PayInfo payinfo)
    {
    	
    	// The order is stored statically so that requestOrder's success callback and the
    	// listener's codes 10 and 11 can reach it.
    	JoyConnection.payinfo = payinfo;
    	isPaying = true;
    	final PayParams params = new PayParams();
    	{
    		System.out.println("正在填入PayParams");
    		// The buy count and coin count are fixed values. The price is the PayInfo price cast
    		// to float, and the role and server fields come from the stored role.
    		params.setBuyNum(1);// 购买个数
    		params.setCoinNum(100);// 虚拟币
    		params.setPrice((float) payinfo.getPrice());// 价格
    		params.setProductId(payinfo.getProductId());// 商品id
    		params.setProductName(payinfo.getProductName());// 商品名称
    		params.setProductDesc(payinfo.getProductDesc());// 商品描述
    		params.setRoleId(roleinfo.getRoleId());// 角色id
    		params.setRoleLevel(roleinfo.getRoleLevel());// 角色等级
    		params.setRoleName(roleinfo.getRoleName());// 角色名称
    		params.setServerId(roleinfo.getServerId());// 服务器id
    		params.setServerName(roleinfo.getServerName());// 服务器名称
    		params.setVip(roleinfo.getVipLevel()+"");// VIP等级
    		params.setCpOrderId(payinfo.getGameOrderNO());// 游戏订单号
    	}
    	
    	System.out.println("下面构造extJson数据");
        // If a JSONException or NameNotFoundException is thrown partway through, extJson stays ""
        // and the order request below still goes out with that empty string.
        JSONObject  obj     = new JSONObject();
        String  extJson = "";
    	try{
    			System.out.println("正在填入appID:"+CommonData.coreId);
    			// coreId is sent as a string by appending "", like channelID, roleLevel and
    			// apiVersion below.
    			obj.put("appID", CommonData.coreId+"");// 游戏ID
    			System.out.println("正在填入username:"+UserSession.instance().getSdkUsername());
    			obj.put("username", UserSession.instance().getSdkUsername());// 玩家在渠道的用户名
    			System.out.println("正在填入channelID:"+JoySDK.getInstance().getCurrChannel());
    			obj.put("channelID",    JoySDK.getInstance().getCurrChannel()+"");// 渠道ID
    			System.out.println("正在填入roleName:"+roleinfo.getRoleName());
    			obj.put("roleName", roleinfo.getRoleName());// 角色名称
    			System.out.println("正在填入roleLevel:"+roleinfo.getRoleLevel());
    			obj.put("roleLevel",    roleinfo.getRoleLevel()+"");// 角色等级
    			System.out.println("正在填入serverName:"+roleinfo.getServerName());
    			obj.put("serverName", roleinfo.getServerName());// 服务器名称
    			System.out.println("正在填入token");
    			obj.put("token",    UserSession.instance().getSdkAccessToken());// 登录的accessToken
    			System.out.println("正在填入productDesc:"+payinfo.getProductDesc());
    			obj.put("productDesc",    payinfo.getProductDesc());// 购买的商品描述
    			System.out.println("正在填入sdkVersion:"+JoySDK.getInstance().getSDKVersionCode());
    			obj.put("sdkVersion",    JoySDK.getInstance().getSDKVersionCode());// sdk版本号
    			System.out.println("正在填入device:"+Build.MODEL);
    			obj.put("device",    Build.MODEL);// 账号的机型信息
    			System.out.println("正在填入osVersion:"+Build.VERSION.RELEASE);
    			obj.put("osVersion", Build.VERSION.RELEASE);// 账号的手机系统版本信息
    			// Reading the device id needs the phone-state permission; without it, or on newer
    			// Android, imei is left out.
    			try {
    				System.out.println("正在填入imei:"+((TelephonyManager) activity
    						.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
    				obj.put("imei", ((TelephonyManager) activity
    						.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());// 账号的IMEI信息
    			} catch (SecurityException e) {
    				e.printStackTrace();
    			}
    			System.out.println("正在填入extension:"+extension);
    			// This is the value saved from the login token, so a pay made before any
    			// successful login sends "".
    			obj.put("extension", extension); // 透传参数，用于在支付回调时原样返回数据
    			System.out.println("正在填入sdkExtension:"+JoyUser.getInstance().getSdkExt());
    			obj.put("sdkExtension",    JoyUser.getInstance().getSdkExt());// 渠道扩展
    			System.out.println("正在填入cpOrderID:"+payinfo.getGameOrderNO());
    			obj.put("cpOrderID",    payinfo.getGameOrderNO()); // 游戏订单号
    			System.out.println("正在填入packageVersion:"+activity.getPackageManager().getPackageInfo(
						activity.getPackageName(),
						0).versionName);
    			// The package's versionName is looked up a second time here, after the log line
    			// above has already read it.
    			obj.put("packageVersion",
    					activity.getPackageManager().getPackageInfo(
    							activity.getPackageName(),
    							0).versionName);// 游戏的版本号信息
    			System.out.println("正在填入apiVersion:"+2);
    			obj.put("apiVersion","2");
    			extJson = obj.toString();
    			System.out.println("成功将Json转为String");
        }catch(JSONException e){
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
        // The server order is requested with this connection's id and extJson. Only after that
        // order exists are the returned extension and SDK order id copied into params and
        // JoyPay.pay posted to the main thread.
        PayManager.instance(activity).requestOrder(
    			activity,
    			payinfo,
    			this.id,
    			extJson,
    			new PayManager.RequestOrderCallback(){

					@Override
					public void onSuccess(String result, String sdkOrderId,
							String cpExtension, int status) {
						params.setExtension(cpExtension);// 透传参数，支付结果通知会原样传回此参数
						params.setOrderID(sdkOrderId);// SDK订单号
						// The SDK order number is written to the static payinfo, which is where
						// payment code 10 reads it when reporting success.
						JoyConnection.payinfo.setSdkOrderNO(sdkOrderId);
						JoySDK.getInstance().runOnMainThread(new Runnable() {
		                    @Override
		                    public void run() {
		                    	System.out.println("到这里调用充值了");
		                        JoyPay.getInstance().pay(params);
		                    }
		                });
					}

					@Override
					public void onError(String errorMsg) {
						// A failed order request never reaches JoyPay, so it is reported here with
						// the game order number.
						isPaying = false;
						PayEvent.onPayError(payinfo.getGameOrderNO(), errorMsg);
					}
    		
              }
        	);

    }

    @Override
    public void switchlogin(Activity activity)
    {
        // The result of the switch arrives through the listener, as onSwitchAccount followed by
        // onAuthResult for the new account.
        JoySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JoyUser.getInstance().switchLogin();
            } 
        });
    }

}

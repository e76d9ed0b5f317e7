/*
 * Static entry point for an in-game payment flow. `init` stores the context, result listener and
 * game identifiers in static fields and starts a `GetPayListInfoTask`. After that, `pay` opens
 * `EgameSdkWebFeeActivity` for a web payment, and `payBySms` either asks for confirmation and runs
 * an `SmsFeeTask` or falls back to `pay`. One of the `init` overloads must run before `pay` or
 * `payBySms`, because both use `mContext` for toasts, dialogs and starting the activity. Results
 * reach the game through the stored `EgameFeeResultListener` as success, cancel or failure.
 */
package com.branovex.webfee;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.branovex.sms.SmsFeeListener;
import com.branovex.sms.SmsUtils;
import com.branovex.utils.EgameDeviceUtils;
import com.branovex.utils.EgameSimOperator;
import com.branovex.webfee.common.L;
import com.branovex.webfee.common.Urls;
import com.branovex.webfee.task.GetPayListInfoTask;
import com.branovex.webfee.task.SmsFeeTask;
import com.branovex.webfee.ui.EgameSdkWebFeeActivity;

/**
 * 
 * ★ 微代码 使用方式 <br>
 * ★ 首先在AndroidManifest.xml里配置各种权限 <br>
 * ★ 其次调用EgameFee.init <br>
 * ★ 然后调用EgameFee.pay方法进行充值 最后在EgameFeeResultListener里获得充值的反馈 <br>
 * 
 */
public class EgameFee {
  /**
   * gameUserId 的取值范围：[1, 268435455]<br>
   */
  private static final int MIN_GAME_USER_ID = 1;
  /**
   * Inclusive bounds checked by `pay`; ids outside them are rejected with a toast before any
   * activity starts.
   */
  private static final int MAX_GAME_USER_ID = 268435455;

  /**
   * Shared by every static method here; it stays null until an `init` overload has run.
   */
  static Context mContext;
  static EgameFeeResultListener mEgameFeeResultListener;

  public static EgameFeeResultListener getEgameFeeResultListener() {
    return mEgameFeeResultListener;
  }

  private static int mGameId = 0;
  private static String mCpCode = "";
  private static String mServiceCode = "";

  public static int getGameId() {
    return mGameId;
  }

  /**
   * Prefixes the game id with "90", so a game id of 123 gives "90123".
   */
  public static String getCFromer() {
    return "90" + mGameId;
  }

  public static String getCpCode() {
    return mCpCode;
  }

  public static String getServiceCode() {
    return mServiceCode;
  }

  /**
   * 初始化支付SDK所需必要资源<br>
   * 需要在AndroidManifest.xml配置<br>
   * 跟EgameFee.init(context,egameFeeResultListener, gameId, cpCode, serviceCode);效果一样<br>
   * 只不过gameId, cpCode, serviceCode通过读manifest的meta-data获得
   * 
   * <meta-data android:name="gameId" ... /><br>
   * <meta-data android:name="cpCode" ... /><br>
   * <meta-data android:name="serviceCode" ... /><br>
   * <meta-data android:name="webFeeUrl" ... /><br>（可选，服务器地址）
   * 
   * @param context
   * @param egameFeeResultListener
   */
  public static void init(Context context, final EgameFeeResultListener egameFeeResultListener) {
    // Reads the game id, cpCode, serviceCode and optional `webFeeUrl` from the application's
    // manifest meta-data instead of taking them as arguments.
    L.d("EgameSdkWebFee", "init");
    mContext = context;
    EgameDeviceUtils.init(context);
    mEgameFeeResultListener = egameFeeResultListener;
    try {
      ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      // `Bundle.getInt` returns 0 for a missing key. If the application has no meta-data at all,
      // `ai.metaData` is null and the exception is caught below, so the fields keep their previous
      // values.
      mGameId = ai.metaData.getInt("gameId");
      mCpCode = ai.metaData.getString("cpCode");
      mServiceCode = ai.metaData.getString("serviceCode");
      if (ai.metaData.getString("webFeeUrl") != null) {
        Urls.setUrl(ai.metaData.getString("webFeeUrl"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Runs even when reading the meta-data failed, in which case it uses whatever `mGameId`
    // already held.
    new GetPayListInfoTask(mGameId, mContext).execute("");
  }

  /**
   * 初始化支付SDK所需必要资源<br>
   * 
   * @param context
   * @param egameFeeResultListener
   * @param gameId
   * @param cpCode
   * @param serviceCode
   */
  public static void init(Context context, final EgameFeeResultListener egameFeeResultListener, int gameId, String cpCode,
      String serviceCode) {
    L.d("EgameSdkWebFee", "init");
    mContext = context;
    EgameDeviceUtils.init(context);
    mEgameFeeResultListener = egameFeeResultListener;
    mGameId = gameId;
    mCpCode = cpCode;
    mServiceCode = serviceCode;

    new GetPayListInfoTask(mGameId, mContext).execute("");
  }

  /**
   * 当游戏退出时调用，目前只记录日志
   */
  public static void destroy() {
    L.d("EgameSdkWebFee", "destroy");
  }

  /**
   * 进行某一类型充值的请求<br>
   * 充值的请求的结果在EgameFeeResultListener.egameFeeSucceed中获得<br>
   * 
   * @param gameUserId
   * @param feeMoney
   */
  static private long PAY_TIME = 0l;

  /**
   * Ignores a call made within 1000 ms of the previous one, then validates both arguments.
   * `feeMoney` must be 1 to 10000 inclusive. Only valid calls launch the web payment activity,
   * which receives the values as the "gameUserId" and "feeCode" extras.
   */
  public static void pay(int gameUserId, int feeMoney) {

    long elapsed = System.currentTimeMillis() - PAY_TIME;
    if (elapsed < 1000)
      return;
    // The timestamp is stored before validation, so a rejected call also blocks the next second.
    PAY_TIME = System.currentTimeMillis();

    if (gameUserId < MIN_GAME_USER_ID || gameUserId > MAX_GAME_USER_ID) {
      Toast.makeText(mContext, "gameUserId超出范围", Toast.LENGTH_SHORT).show();
      return;
    }
    if (feeMoney < 1 || feeMoney > 10000) {
      Toast.makeText(mContext, "充值金额超出范围(1-10000)", Toast.LENGTH_SHORT).show();
      return;
    }

    Intent intent = new Intent(mContext, EgameSdkWebFeeActivity.class);
    intent.putExtra("gameUserId", gameUserId);
    intent.putExtra("feeCode", feeMoney);
    // `NEW_TASK` lets the activity start from a context that may not be an Activity, such as the
    // application context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    mContext.startActivity(intent);
    return;
  }

  /**
   * Records in `SEND_SMS` whether a message carrying `SMS_SENT_OK` or `SMS_SENT_ERR` arrived last;
   * other `what` values leave it unchanged.
   */
  protected static Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      case SMS_SENT_OK:
        EgameFee.SEND_SMS = true;
        break;
      case SMS_SENT_ERR:
        EgameFee.SEND_SMS = false;
        break;
      }
    }
  };

  static public boolean SEND_SMS = false;
  static public final int SMS_SENT_OK = 0x64;
  static public final int SMS_SENT_ERR = 0x65;

  static private long PAY_SMS_TIME = 0l;

  /**
   * Keeps its own 1000 ms throttle, separate from `pay`'s, so a fallback call to `pay` from here
   * is not blocked by this throttle. The SMS route is used only when the amount is one of the SMS
   * fee codes and `EgameSimOperator` accepts the IMSI. Otherwise `canOtherPay` decides between the
   * web payment and a cancel callback with a toast.
   */
  public static void payBySms(final int gameUserId, final int feeMoney, final boolean canOtherPay) {

    long elapsed = System.currentTimeMillis() - PAY_SMS_TIME;
    if (elapsed < 1000)
      return;
    PAY_SMS_TIME = System.currentTimeMillis();

    // For example, 15 takes the SMS route and 30 does not, because `isSmsFeeMoney` only matches 1,
    // 2, 5, 10, 15 and 20.
    if (EgameFeeCode.isSmsFeeMoney(feeMoney)) {// 是短代计费金额
      String imsi = EgameDeviceUtils.getImsi();
      if (EgameSimOperator.canSmsCharge(imsi)) {// 是短代计费多媒体用户
        // The dialog is not cancelable, so the key listener below is what handles the back key.
        // The second `setTitle` call replaces the first, so "计费确认" is the title shown.
        new AlertDialog.Builder(mContext).setCancelable(false)
            .setTitle("提示信息").setTitle("计费确认")
            .setMessage("本次支付将收取您" + feeMoney + "元话费，您确定要进行本次操作吗？")
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
              // The back key closes the dialog and reports a cancel. Other keys return false so
              // the dialog handles them normally.
              public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                  dialog.dismiss();
                  if (mEgameFeeResultListener != null) {
                    mEgameFeeResultListener.egameFeeCancel();
                  }
                  return true;
                }
                return false;
              }
            }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
              // The negative button carries the confirm label "确定" and is the one that starts the
              // SMS charge.
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new SmsFeeTask(mContext, gameUserId, feeMoney, new SmsFeeListener() {

                  @Override
                  public void smsResult(String resultCode, String resultMsg) {
                    // Only `SmsUtils.SMS_FEE_OK` counts as success and is reported with channel
                    // `SMS`; any other result code is reported as a failure.
                    if (SmsUtils.SMS_FEE_OK.equals(resultCode)) {
                      if (mEgameFeeResultListener != null) {
                        mEgameFeeResultListener.egameFeeSucceed(gameUserId, feeMoney, EgameFeeChannel.SMS);
                      }
                    } else {
                      if (mEgameFeeResultListener != null) {
                        mEgameFeeResultListener.egameFeeFailed();
                      }
                    }

                  }
                }, canOtherPay).execute();
              }
            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
              // The positive button carries the cancel label "取消" and only reports a cancel.
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mEgameFeeResultListener != null) {
                  mEgameFeeResultListener.egameFeeCancel();
                }
              }
            }).show();
      } else {// 不是短代计费多媒体用户
        // Reached when the SIM operator check fails for an amount that is otherwise SMS-payable.
        if (canOtherPay) {
          pay(gameUserId, feeMoney);
        } else {
          if (mEgameFeeResultListener != null) {
            mEgameFeeResultListener.egameFeeCancel();
          }
          Toast.makeText(mContext, "非天翼手机用户不支持短代计费方式", Toast.LENGTH_LONG).show();
        }
      }
    } else {// 不是短代计费金额
      if (canOtherPay) {
        pay(gameUserId, feeMoney);
      } else {
        if (mEgameFeeResultListener != null) {
          mEgameFeeResultListener.egameFeeCancel();
        }
        Toast.makeText(mContext, "不支持此金额的短代计费方式", Toast.LENGTH_LONG).show();
      }
    }
  }
}

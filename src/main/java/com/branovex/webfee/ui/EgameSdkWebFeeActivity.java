/*
 * Runs a payment screen for one fixed amount by swapping one of three detached panels into a
 * single ScrollView: the payment-type list, a prepaid-card form and an aidou wallet panel.
 * mViewStatus records which panel is showing, so the back key and the card form can act on it. The
 * amount and game user id come from intent extras and decide which payment options stay visible.
 * Every click arrives in onClick, which either switches panels or starts an async task. The aidou
 * path first resolves a stored user through login, after which the balance task calls back into
 * getAidouView, and outcomes are reported through the listener that EgameFee holds.
 */
package com.branovex.webfee.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.branovex.sms.SmsFeeListener;
import com.branovex.sms.SmsUtils;
import com.branovex.utils.EgameDeviceUtils;
import com.branovex.utils.EgameSimOperator;
import com.branovex.utils.PreferenceUtil;
import com.branovex.utils.Utils;
import com.branovex.webfee.EgameFee;
import com.branovex.webfee.EgameFeeChannel;
import com.branovex.webfee.EgameFeeCode;
import com.branovex.webfee.EgameFeeViewStatus;
import com.branovex.webfee.beans.UserInfo;
import com.branovex.webfee.common.L;
import com.branovex.webfee.task.GetAidouBalanceTask;
import com.branovex.webfee.task.GetAidouPayTask;
import com.branovex.webfee.task.GetAlipayTask;
import com.branovex.webfee.task.GetMobilePhoneTask;
import com.branovex.webfee.task.GetPlamPayTask;
import com.branovex.webfee.task.GetSZFTask;
import com.branovex.webfee.task.SmsFeeTask;
import com.branovex.webfee.widgets.LoginDialog;

/**
 * Acts as its own click listener for every item on all three panels, and as the GetAidouView
 * callback that the balance task reports to.
 */
public class EgameSdkWebFeeActivity extends Activity implements
		View.OnClickListener ,GetAidouBalanceTask.GetAidouView{
	/**
	 * Fee amount shown as yuan on the card panel and as aidou on the wallet panel; it decides
	 * which options and card denominations appear.
	 */
	private int mEgameFeeMoney;
	private int mGameUserId;
	private ScrollView mEgamewebfeeBodyView;
	
	//header
	private View mBack,mClose;

	//charge type
	private View mChargeTypeView;
	private View mTelFareItem,mChinaMobileCardItem,mChinaTelecomCardItem,mChinaUnicomCardItem,mAlipayItem,mHandpayItem,mAidouItem,mCancel;
	
	//card
	private View mCardView;
	private TextView mChargeMoneyText;
	/**
	 * Seven denomination buttons filled in initView; their labels are matched against EgameFeeCode
	 * names and also parsed for the card price on confirm.
	 */
	private Button[] mCardMoneySelBtn = new Button[7];
	private EditText mCardNumberText,mCardPwdText;
	private View mCardConfim;
	
	//aidou
	private View mAidouView;
	private TextView mAidouPriceText;
	private TextView mAidouBalanceText;
	private View mAidouTelfareItem,mAidouChinaMobileItem,mAidouChinaTelecomItem,mAidouChinaUnicomItem,mAidouAlipayItem,mAidouHandpayItem;
	private View mOtherChargeView;
	private Button mAidouConfim;

	/**
	 * Tracks which panel is in the ScrollView; the card branches must set it before calling
	 * initCardChargeView, which reads it.
	 */
	private EgameFeeViewStatus mViewStatus;

	private UserInfo mUserInfo = null;
	/**
	 * Stays 0 until loginSucceed finds stored user info; the aidou pay task and the browser
	 * recharge page both use it.
	 */
	private int mUserId = 0;
	/**
	 * Set to 1 just before leaving for the browser recharge page and reset to 0 in onResume once
	 * the follow-up dialog is shown.
	 */
	private int mRechargeInBrowser=0;
	/**
	 * Filled only by the getAidouView callback and compared against the fee to choose between
	 * paying and recharging.
	 */
	private int mAidouBalance = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts and ids are looked up by name at runtime with getIdentifier, so the host package
		// must provide resources with exactly these names.
		setContentView(getResources().getIdentifier("egamewebfee", "layout", getPackageName()));

		mGameUserId = getIntent().getIntExtra("gameUserId", 0);
		// With no "feeCode" extra the amount falls back to 1.
		mEgameFeeMoney = getIntent().getIntExtra("feeCode", 1);

		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView(){
		mEgamewebfeeBodyView = (ScrollView)findViewById(getResources().getIdentifier("egamewebfee_body", "id", getPackageName()));
		
		mBack = findViewById(getResources().getIdentifier("egamewebfee_top_back", "id", getPackageName()));
		mBack.setOnClickListener(this);
		mClose = findViewById(getResources().getIdentifier("egamewebfee_top_close", "id", getPackageName()));
		mClose.setOnClickListener(this);

		//feeType
		mChargeTypeView = LayoutInflater.from(this).inflate(getResources().getIdentifier("egamewebfee_charge_type", "layout", getPackageName()), null);
		mTelFareItem = mChargeTypeView.findViewById(getResources().getIdentifier("egamewebfee_telfare", "id", getPackageName()));
		mTelFareItem.setOnClickListener(this);
		mChinaMobileCardItem =  mChargeTypeView.findViewById(getResources().getIdentifier("egamewebfee_card_cm", "id", getPackageName()));
		mChinaMobileCardItem.setOnClickListener(this);
		mChinaTelecomCardItem =  mChargeTypeView.findViewById(getResources().getIdentifier("egamewebfee_card_ct", "id", getPackageName()));
		mChinaTelecomCardItem.setOnClickListener(this);
		mChinaUnicomCardItem =  mChargeTypeView.findViewById(getResources().getIdentifier("egamewebfee_card_cu", "id", getPackageName()));
		mChinaUnicomCardItem.setOnClickListener(this);
		mAlipayItem =  mChargeTypeView.findViewById(getResources().getIdentifier("egamewebfee_alipay", "id", getPackageName()));
		mAlipayItem.setOnClickListener(this);
		mHandpayItem =  mChargeTypeView.findViewById(getResources().getIdentifier("egamewebfee_handpay", "id", getPackageName()));
		mHandpayItem.setOnClickListener(this);
		mAidouItem =  mChargeTypeView.findViewById(getResources().getIdentifier("egamewebfee_aidou", "id", getPackageName()));
		mAidouItem.setOnClickListener(this);
		mCancel =  mChargeTypeView.findViewById(getResources().getIdentifier("egamewebfee_cancel", "id", getPackageName()));
		mCancel.setOnClickListener(this);

		//card fee
		mCardView = LayoutInflater.from(this).inflate(getResources().getIdentifier("egamewebfee_card", "layout", getPackageName()), null);
		mChargeMoneyText = (TextView)mCardView.findViewById(getResources().getIdentifier("charge_money", "id", getPackageName()));
		mCardMoneySelBtn[0] = (Button)mCardView.findViewById(getResources().getIdentifier("card_ten", "id", getPackageName()));
		mCardMoneySelBtn[0].setOnClickListener(this);
		mCardMoneySelBtn[1] = (Button)mCardView.findViewById(getResources().getIdentifier("card_twenty", "id", getPackageName()));
		mCardMoneySelBtn[1].setOnClickListener(this);
		mCardMoneySelBtn[2] = (Button)mCardView.findViewById(getResources().getIdentifier("card_thirty", "id", getPackageName()));
		mCardMoneySelBtn[2].setOnClickListener(this);
		mCardMoneySelBtn[3] = (Button)mCardView.findViewById(getResources().getIdentifier("card_fifty", "id", getPackageName()));
		mCardMoneySelBtn[3].setOnClickListener(this);
		mCardMoneySelBtn[4] = (Button)mCardView.findViewById(getResources().getIdentifier("card_hundred", "id", getPackageName()));
		mCardMoneySelBtn[4].setOnClickListener(this);
		mCardMoneySelBtn[5] = (Button)mCardView.findViewById(getResources().getIdentifier("card_three_hundred", "id", getPackageName()));
		mCardMoneySelBtn[5].setOnClickListener(this);
		mCardMoneySelBtn[6] = (Button)mCardView.findViewById(getResources().getIdentifier("card_five_hundred", "id", getPackageName()));
		mCardMoneySelBtn[6].setOnClickListener(this);
		mCardNumberText = (EditText)mCardView.findViewById(getResources().getIdentifier("card_number", "id", getPackageName()));
		mCardPwdText = (EditText)mCardView.findViewById(getResources().getIdentifier("card_pwd", "id", getPackageName()));
		mCardConfim = mCardView.findViewById(getResources().getIdentifier("card_confim", "id", getPackageName()));
		mCardConfim.setOnClickListener(this);

		mAidouView = LayoutInflater.from(this).inflate(getResources().getIdentifier("egamewebfee_aidoufee", "layout", getPackageName()), null);
		mAidouPriceText = (TextView)mAidouView.findViewById(getResources().getIdentifier("aidou_price", "id", getPackageName()));
		mAidouBalanceText = (TextView)mAidouView.findViewById(getResources().getIdentifier("aidou_balance", "id", getPackageName()));
		mOtherChargeView = mAidouView.findViewById(getResources().getIdentifier("other_charge", "id", getPackageName()));
		mAidouTelfareItem =  mAidouView.findViewById(getResources().getIdentifier("egamewebfee_aidou_telfare", "id", getPackageName()));
		mAidouTelfareItem .setOnClickListener(this);
		mAidouChinaMobileItem =  mAidouView.findViewById(getResources().getIdentifier("egamewebfee_aidou_cm", "id", getPackageName()));
		mAidouChinaMobileItem .setOnClickListener(this);
		mAidouChinaTelecomItem =  mAidouView.findViewById(getResources().getIdentifier("egamewebfee_aidou_ct", "id", getPackageName()));
		mAidouChinaTelecomItem .setOnClickListener(this);
		mAidouChinaUnicomItem =  mAidouView.findViewById(getResources().getIdentifier("egamewebfee_aidou_cu", "id", getPackageName()));
		mAidouChinaUnicomItem .setOnClickListener(this);
		mAidouAlipayItem =  mAidouView.findViewById(getResources().getIdentifier("egamewebfee_aidou_alipay", "id", getPackageName()));
		mAidouAlipayItem.setOnClickListener(this);
		mAidouHandpayItem =  mAidouView.findViewById(getResources().getIdentifier("egamewebfee_aidou_handpay", "id", getPackageName()));
		mAidouHandpayItem.setOnClickListener(this);
		mAidouConfim = (Button)mAidouView.findViewById(getResources().getIdentifier("aidou_confim", "id", getPackageName()));
		mAidouConfim.setOnClickListener(this);
		
		//init chargeView
		initChargeView();
		//init mEgamewebfeeBodyView
		mViewStatus = EgameFeeViewStatus.CHARGE_TYPE;
		// A ScrollView holds only one direct child, so each panel switch clears the old one before
		// adding the new one.
		mEgamewebfeeBodyView.removeAllViews();
		mEgamewebfeeBodyView.addView(mChargeTypeView);
	}
	
	/**
	 * 判断支持哪些充值方式
	 */
	private void initChargeView(){
		// Each option is only ever hidden, never shown again, because this runs once in initView;
		// telephone billing is hidden if either the SIM operator or the amount rules it out.
		if(!EgameSimOperator.canSmsCharge(EgameDeviceUtils.getSimOperator())){
			mTelFareItem.setVisibility(View.GONE);
		}
		if(!EgameFeeCode.isSmsFeeMoney(mEgameFeeMoney)){
			mTelFareItem.setVisibility(View.GONE);
		}
		if(!EgameFeeCode.isChinaMobileCardFeeMoney(mEgameFeeMoney)){
			mChinaMobileCardItem.setVisibility(View.GONE);
		}
		if(!EgameFeeCode.isChinaTelecomCardFeeMoney(mEgameFeeMoney)){
			mChinaTelecomCardItem.setVisibility(View.GONE);
		}
		if(!EgameFeeCode.isChinaUnicomCardFeeMoney(mEgameFeeMoney)){
			mChinaUnicomCardItem.setVisibility(View.GONE);
		}
		if(!EgameFeeCode.isAlipayFeeMoney(mEgameFeeMoney)){
			mAlipayItem.setVisibility(View.GONE);
		}
		if(!EgameFeeCode.isHandPayFeeMoney(mEgameFeeMoney)){
			mHandpayItem.setVisibility(View.GONE);
		}
		if(!EgameFeeCode.isAidouFeeMoney(mEgameFeeMoney)){
			mAidouItem.setVisibility(View.GONE);
		}

	}
	
	/**
	 * 初始化充值卡界面
	 */
	private void initCardChargeView(){
		// Hides and deselects every denomination first, so buttons or a selection left over from
		// another operator's form do not carry over.
		for (Button button : mCardMoneySelBtn) {
			button.setVisibility(View.GONE);
			button.setSelected(false);
		}
		//初始化选项
		if(mViewStatus == EgameFeeViewStatus.CARD_CHINA_MOBILE){
			// Only the three card statuses fill in denominations; any other status leaves every
			// button hidden.
			setCardItemStatus(EgameFeeCode.getChinaMobileCards());
		}else if(mViewStatus == EgameFeeViewStatus.CARD_CHINA_TELECOM){
			setCardItemStatus(EgameFeeCode.getChinaTelecomCards());
		}else if(mViewStatus == EgameFeeViewStatus.CARD_CHINA_UNICOM){
			setCardItemStatus(EgameFeeCode.getChinaUnicomCards());
		}
		// The amount is rendered through Html so it shows in red; the card number and password
		// fields are cleared on every entry to the form.
		mChargeMoneyText.setText(Html.fromHtml("本次充值金额：<font color='red'>"+mEgameFeeMoney+"</font>元"));
		mCardNumberText.setText("");
		mCardPwdText.setText("");
	}
	
	/**
	 * Fills the wallet panel from mAidouBalance and mEgameFeeMoney. With a fee of 10 and a balance
	 * of 12, the button becomes the pay label and every top-up option stays hidden. With a balance
	 * of 5, the button becomes the recharge label and the top-up options reappear under the same
	 * rules initChargeView uses.
	 */
	private void initAidouChargeView(){
		mAidouPriceText.setText(Html.fromHtml("本次需支付：<font color='red'>"+mEgameFeeMoney+"</font>爱豆"));
		mAidouBalanceText.setText(Html.fromHtml("爱豆余额：<font color='red'>"+mAidouBalance+"</font>"));
		mAidouTelfareItem.setVisibility(View.GONE);
		mAidouChinaMobileItem.setVisibility(View.GONE);
		mAidouChinaTelecomItem.setVisibility(View.GONE);
		mAidouChinaUnicomItem.setVisibility(View.GONE);
		mAidouAlipayItem.setVisibility(View.GONE);
		mAidouHandpayItem.setVisibility(View.GONE);
		mOtherChargeView.setVisibility(View.GONE);
		// Equality counts as enough, so a balance exactly equal to the fee goes to payment.
		if(mAidouBalance >= mEgameFeeMoney){
			mAidouConfim.setText("确认支付");
		}else{
			mAidouConfim.setText("充值爱豆");
			mOtherChargeView.setVisibility(View.VISIBLE);
			if(EgameSimOperator.canSmsCharge(EgameDeviceUtils.getSimOperator())
					&& EgameFeeCode.isSmsFeeMoney(mEgameFeeMoney)){
				mAidouTelfareItem.setVisibility(View.VISIBLE);
			}
			if(EgameFeeCode.isChinaMobileCardFeeMoney(mEgameFeeMoney)){
				mAidouChinaMobileItem.setVisibility(View.VISIBLE);
			}
			if(EgameFeeCode.isChinaTelecomCardFeeMoney(mEgameFeeMoney)){
				mAidouChinaTelecomItem.setVisibility(View.VISIBLE);
			}
			if(EgameFeeCode.isChinaUnicomCardFeeMoney(mEgameFeeMoney)){
				mAidouChinaUnicomItem.setVisibility(View.VISIBLE);
			}
			if(EgameFeeCode.isAlipayFeeMoney(mEgameFeeMoney)){
				mAidouAlipayItem.setVisibility(View.VISIBLE);
			}
			if(EgameFeeCode.isHandPayFeeMoney(mEgameFeeMoney)){
				mAidouHandpayItem.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 显示哪个充值面值
	 */
	private void setCardItemStatus(EgameFeeCode[] feeCodes){
		// Shows each button whose label equals the name of a card code priced at or above the fee;
		// with a fee of 30, only denominations of 30 and up appear. A code whose name matches no
		// label shows nothing.
		for (EgameFeeCode feecode : feeCodes) {
			L.d("=====", "所有："+feecode.getName()+"::"+mEgameFeeMoney);
			if(feecode.getPrice() >= mEgameFeeMoney){
				for(Button button : mCardMoneySelBtn){
					if(feecode.getName().equals(button.getText().toString())){
						button.setVisibility(View.VISIBLE);
						L.d("wz", "显示："+feecode.getName());
					}
				}
			}
		}
	}

	/**
	 * 获取当前选中的充值面值
	 */
	private Button getSelCardItem(){
		// Returns the first selected button, or null when none is selected; setCardItemSel keeps
		// at most one selected.
		for(Button button : mCardMoneySelBtn){
			if(button.isSelected()){
				return button;
			}
		}
		return null;
	}

	/**
	 * 设置选中的充值面值
	 * @param view
	 */
	private void setCardItemSel(View view){
		// Selects only the clicked button and clears the rest; a view not in the array therefore
		// clears every selection.
		for(Button button : mCardMoneySelBtn){
			if(button == view){
				button.setSelected(true);
			}else{
				button.setSelected(false);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the hardware back key through the header back button's logic and consumes the
		// event, so the activity is not closed directly.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				onClick(mBack);
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// From any sub-panel, back returns to the payment-type list scrolled to the top; only from
		// the list itself does it report a cancel and finish.
		if(v == mBack){
			if(mViewStatus == EgameFeeViewStatus.CHARGE_TYPE){
				if(EgameFee.getEgameFeeResultListener() != null){
					EgameFee.getEgameFeeResultListener().egameFeeCancel();
				}
				this.finish();
			}else if(mViewStatus == EgameFeeViewStatus.CARD_CHINA_MOBILE){
				mViewStatus = EgameFeeViewStatus.CHARGE_TYPE;
				mEgamewebfeeBodyView.removeAllViews();
				mEgamewebfeeBodyView.addView(mChargeTypeView);
				mEgamewebfeeBodyView.scrollTo(0, 0);
			}else if(mViewStatus == EgameFeeViewStatus.CARD_CHINA_TELECOM){
				mViewStatus = EgameFeeViewStatus.CHARGE_TYPE;
				mEgamewebfeeBodyView.removeAllViews();
				mEgamewebfeeBodyView.addView(mChargeTypeView);
				mEgamewebfeeBodyView.scrollTo(0, 0);
			}else if(mViewStatus == EgameFeeViewStatus.CARD_CHINA_UNICOM){
				mViewStatus = EgameFeeViewStatus.CHARGE_TYPE;
				mEgamewebfeeBodyView.removeAllViews();
				mEgamewebfeeBodyView.addView(mChargeTypeView);
				mEgamewebfeeBodyView.scrollTo(0, 0);
			}else if (mViewStatus == EgameFeeViewStatus.AIDOU_CHARGE) {
				mViewStatus = EgameFeeViewStatus.CHARGE_TYPE;
				mEgamewebfeeBodyView.removeAllViews();
				mEgamewebfeeBodyView.addView(mChargeTypeView);
				mEgamewebfeeBodyView.scrollTo(0, 0);
			}
		}else if(v == mClose || v==mCancel){
			// Close and the list's cancel item both report a cancel, if a listener is registered,
			// and finish from whatever panel is showing.
			if(EgameFee.getEgameFeeResultListener() != null){
				EgameFee.getEgameFeeResultListener().egameFeeCancel();
			}
			this.finish();
		}else if(v == mTelFareItem || v == mAidouTelfareItem){
			// The dialog cannot be cancelled by touching outside it, and its key listener lets
			// back dismiss it without charging. The confirm label is wired through
			// setNegativeButton, and that button starts the SMS charge.
			new AlertDialog.Builder(this)
			.setCancelable(false)
			.setTitle("提示信息")
			.setTitle("计费确认")
			.setMessage("本次支付将收取您"+mEgameFeeMoney+"元话费，您确定要进行本次操作吗？")
			.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if(keyCode == KeyEvent.KEYCODE_BACK){
								dialog.dismiss();
								return true;
							}
							return false;
						}
					})
			.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							new SmsFeeTask(EgameSdkWebFeeActivity.this, mGameUserId, mEgameFeeMoney,
									new SmsFeeListener() {
										@Override
										public void smsResult(String resultCode,
												String resultMsg) {
											// On success the activity finishes inside the listener
											// check, so with no listener registered it stays open;
											// on failure a toast is shown and the user can choose
											// another option.
											if(SmsUtils.SMS_FEE_OK.equals(resultCode)){
												if(EgameFee.getEgameFeeResultListener() != null){
													EgameFee.getEgameFeeResultListener().egameFeeSucceed(mGameUserId,
															mEgameFeeMoney, EgameFeeChannel.SMS);
													EgameSdkWebFeeActivity.this.finish();
												}
											}else{
												Toast.makeText(EgameSdkWebFeeActivity.this.getApplicationContext(), "话费支付失败", Toast.LENGTH_SHORT).show();
											}
										}
									}, true).execute();
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}else if(v == mChinaMobileCardItem || v == mAidouChinaMobileItem){
			// The card items on the list and on the wallet panel lead to the same form; the status
			// is set first because initCardChargeView picks denominations from it.
			mViewStatus = EgameFeeViewStatus.CARD_CHINA_MOBILE;
			initCardChargeView();
			mEgamewebfeeBodyView.removeAllViews();
			mEgamewebfeeBodyView.addView(mCardView);
			mEgamewebfeeBodyView.scrollTo(0, 0);
		}else if(v == mChinaTelecomCardItem || v == mAidouChinaTelecomItem){
			mViewStatus = EgameFeeViewStatus.CARD_CHINA_TELECOM;
			initCardChargeView();
			mEgamewebfeeBodyView.removeAllViews();
			mEgamewebfeeBodyView.addView(mCardView);
			mEgamewebfeeBodyView.scrollTo(0, 0);
		}else if(v == mChinaUnicomCardItem || v == mAidouChinaUnicomItem){
			mViewStatus = EgameFeeViewStatus.CARD_CHINA_UNICOM;
			initCardChargeView();
			mEgamewebfeeBodyView.removeAllViews();
			mEgamewebfeeBodyView.addView(mCardView);
			mEgamewebfeeBodyView.scrollTo(0, 0);
		}else if(v == mAlipayItem || v == mAidouAlipayItem){
			// Alipay and the handpay channel are handed entirely to their tasks, which receive the
			// game id, game user id, amount and the EgameFee source value.
			new GetAlipayTask(this, EgameFee.getGameId(), mGameUserId, mEgameFeeMoney, EgameFee.getCFromer())
			.execute("");
		}else if(v == mHandpayItem || v == mAidouHandpayItem){
			new GetPlamPayTask(this, EgameFee.getGameId(), mGameUserId, mEgameFeeMoney, EgameFee.getCFromer())
			.execute("");
		}else if(v == mAidouItem){
			// Starts the account lookup; the wallet panel appears only after the balance task
			// calls getAidouView.
			login();
		}else if(v == mCardConfim){
			// Checks run in a fixed order (denomination, then card number, then password); the
			// first failure shows a toast and returns without starting a task.
			Button selBtn = getSelCardItem();
			if(selBtn == null){
				Toast.makeText(this, "请选择充值卡面额", Toast.LENGTH_SHORT).show();
				return;
			}
			String cardNumber = mCardNumberText.getText().toString();
			if(TextUtils.isEmpty(cardNumber)){
				Toast.makeText(this, "请输入充值卡号", Toast.LENGTH_SHORT).show();
				return;
			}
			String cardPwd = mCardPwdText.getText().toString();
			if(TextUtils.isEmpty(cardPwd)){
				Toast.makeText(this, "请输入充值卡密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The card price is the selected label without its last character, which assumes every
			// denomination label ends in one unit character.
			String cardPrice = selBtn.getText().toString().substring(0, selBtn.getText().toString().length()-1);
			// mViewStatus is passed on so the task knows which operator's card this is.
			new GetSZFTask(this,  
					mViewStatus, EgameFee.getGameId(), mGameUserId, mEgameFeeMoney,
					EgameFee.getCFromer(), cardNumber, cardPwd, cardPrice)
			.execute("");
		}else if(v == mAidouConfim){
				// If the balance covers the fee, payment happens only after a second confirmation;
				// otherwise the user is sent to the browser recharge page.
				if(mAidouBalance >=  mEgameFeeMoney){
					L.d("wz", "用户:"+mUserId+"支付:"+mEgameFeeMoney);
					new AlertDialog.Builder(this)
					.setTitle("请选择")
					.setMessage("是否确定支付？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new GetAidouPayTask(EgameSdkWebFeeActivity.this, mUserId,  
									EgameFee.getGameId(), mGameUserId, mEgameFeeMoney,
									EgameFee.getCFromer())
							.execute("");
						}
					}).setNegativeButton("取消", null)
					.show();
				}else{
					L.d("wz", "用户:"+mUserId+"充值");
					// The recharge page is addressed by the aidou user id, not the game user id.
					String uriString = "http://203.0.113.8/recharge/me/charge/" + mUserId;
	                Uri uri = Uri.parse(uriString);  
					// mRechargeInBrowser set to 1 makes onResume ask about the outcome once the user returns
					// from the browser.
					mRechargeInBrowser=1;
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
		}else{
			// Any view not matched above is treated as a denomination button and selected.
			setCardItemSel(v);
		}
	}
	/**
	 * Picks how to resolve the account from the SIM IMSI and the stored user info. With no IMSI, a
	 * stored user goes straight to loginSucceed and a missing one gets the login dialog. With an
	 * IMSI, a stored user with the same IMSI goes to loginSucceed; no stored user, or one with a
	 * different IMSI, is looked up again with GetMobilePhoneTask.
	 */
	public void login(){
		L.d("handler", "login");

		UserInfo userInfo = PreferenceUtil.getUserInfo(this);
		String currentImsi = Utils.getIMSI(this);
		if(TextUtils.isEmpty(currentImsi)){
			//无IMSI
			if(userInfo == null){
				//无账户信息
				LoginDialog loginDialog = new LoginDialog(this);
				loginDialog.show();
			}else{
				//有账户信息
				loginSucceed();
			}
		}else{
			if(userInfo == null){
				//无账户信息
				new GetMobilePhoneTask(this, currentImsi).execute();
			}else{
				if(currentImsi.equals(userInfo.getImsi())){
					//有账户信息
					loginSucceed();
				}else{
					new GetMobilePhoneTask(this, currentImsi).execute();
				}
			}
		}
	}

	/**
	 * Re-reads the stored user instead of trusting the caller, falling back to the login dialog
	 * when none is saved. Otherwise it records the user id and starts the balance task, whose
	 * result arrives in getAidouView.
	 */
	public void loginSucceed(){
		L.d("handler", "loginSucceed");
		mUserInfo = PreferenceUtil.getUserInfo(this);
		if(mUserInfo != null){
			mUserId = mUserInfo.getUserID();
			new GetAidouBalanceTask(EgameSdkWebFeeActivity.this, EgameSdkWebFeeActivity.this, mUserId+"").execute("");
			L.d("loginSucceed", mUserId+"");
		}else{
			LoginDialog loginDialog = new LoginDialog(this);
			loginDialog.show();
		}
	}

	@Override
	public void getAidouView(int aidouBalance) {
		// The balance must be stored before initAidouChargeView, which compares it with the fee to
		// choose the button text and options.
		mAidouBalance = aidouBalance;
		mViewStatus = EgameFeeViewStatus.AIDOU_CHARGE;
		initAidouChargeView();
		mEgamewebfeeBodyView.removeAllViews();
		mEgamewebfeeBodyView.addView(mAidouView);
		mEgamewebfeeBodyView.scrollTo(0, 0);
	}
	 @Override
	 protected void onResume(){
	    	super.onResume();
	    	// This runs only once per trip to the browser, because mRechargeInBrowser is reset below. Choosing
	    	// the first item calls login again, which fetches a fresh balance.
	    	if(mRechargeInBrowser==1){
	    	 // Item 0 reports a successful recharge and runs login again; item 1 opens a help page
	    	 // in the browser.
	    	 final String[] items = { "充值成功", "遇到问题" };
	         AlertDialog.Builder builder = new AlertDialog.Builder(this);
	         builder.setItems(items, new DialogInterface.OnClickListener() {  
	             public void onClick(DialogInterface dialog, int item) {  
	             	if(item==0)
	             		login();
	        	 else{
		        	 	String uriString = "http://games.example/c/tohelp?pageNum=1&pageSize=4";  
			            Uri uri = Uri.parse(uriString);  
			            startActivity(new Intent(Intent.ACTION_VIEW, uri));  
	        	 
	        	 }
	             	
	             }  
	         }); 
	         builder.show();
	    	// The flag is already 0 when the user comes back from the help page, so that return
	    	// does not show the dialog a second time.
	    	mRechargeInBrowser=0;
	    	}
	 }
}

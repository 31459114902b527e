/*
 * Shows one points-store item and runs the flow for redeeming it. onCreate binds the views and
 * reads the item id and an optional list bean from the Intent. It then posts an item-detail
 * request, and the callback fills in the image, the two price lines, the sales and stock figures,
 * the merchant row and the HTML description. Tapping confirm works only after the detail has
 * loaded: it fetches the user's default address, offers a web page for adding one if there is
 * none, and otherwise asks for a remark or exchanges directly, depending on is_remark. A
 * successful exchange that returns an order id opens the settlement page in WebViewActivity.
 */
package com.fennetia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennetia.bean.ExchangeBean;
import com.fennetia.bean.ItemDetailBean;
import com.fennetia.bean.ScoreCommodityBean;
import com.fennetia.bean.UserAddressBean;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.GlobalData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.util.ToastUtil;
import com.renbeno.util.GaoDeMapUtil;
import com.utils.ColorHelper;
import com.utils.IntentHelper;
import com.utils.OpenMapPromptDialogHelper;
import com.utils.StatusBarUtil;
import com.utils.TaoShopHelper;
import com.webview.activity.WebViewActivity;
import com.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换详情
 */
public class ExchangeDetailsActivity extends BaseActivity implements OnClickListener {
    /**
     * Serialized bean passed in by the caller; it stays null when absent or of the wrong type, and
     * then the merchant row and member-price visibility are left as the layout defines them.
     */
    private ScoreCommodityBean listData;
    private String getItemId = "";
    /**
     * Copied from the detail response; "0" means a remark must be entered before exchanging and
     * "1" means exchange at once, while any other value makes the confirm flow stop after the
     * address lookup.
     */
    private String getIsRemark = "";
    /**
     * Stays null until the detail request succeeds with data; onClick uses this as the gate for
     * the exchange flow.
     */
    private ItemDetailBean itemDetailBean;
    private CustomDialog addressPromptDialog;
    private CustomDialog promptDialog;
    private CustomDialog inputDialog;
    private ImageView commodityImageView;
    private TextView commodityTitleText;
    private TextView normalPriceText;
    private TextView memberPriceText;
    private TextView commoditySalesNumber;
    private TextView merchantNameText;
    private TextView merchantAddressText;
    private WebView webView;
    private LinearLayout merchantAddressLayout;
    private LinearLayout callLayout;
    private LinearLayout memberPriceLayout;
    private TextView confirmBtn;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_details);
        StatusBarUtil.setColor(this, ColorHelper.INSTANCE.getColor(this, R.color.main_color));

        // Views must be bound before setListener and initData use them, since the detail callback
        // writes straight into these fields.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        addBackListener();

        commodityImageView = findView(R.id.commodityImageView);
        // Makes the product image a square as wide as the screen by setting both width and height
        // to the screen width.
        LinearLayout.LayoutParams spreadBtnLayoutParams = new LinearLayout.LayoutParams(commodityImageView.getLayoutParams());
        spreadBtnLayoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        spreadBtnLayoutParams.height = GlobalData.getInstance().screenData.getScreenWidth();
        commodityImageView.setLayoutParams(spreadBtnLayoutParams);

        commodityTitleText = findView(R.id.commodityTitleText);
        normalPriceText = findView(R.id.normalPriceText);
        memberPriceText = findView(R.id.memberPriceText);
        commoditySalesNumber = findView(R.id.commoditySalesNumber);
        merchantNameText = findView(R.id.merchantNameText);
        merchantAddressText = findView(R.id.merchantAddressText);
        merchantAddressLayout = findView(R.id.merchantAddressLayout);
        callLayout = findView(R.id.callLayout);
        memberPriceLayout = findView(R.id.memberPriceLayout);
        webView = findView(R.id.webView);
        confirmBtn = findView(R.id.confirmBtn);
    }

    private void setListener() {
        confirmBtn.setOnClickListener(this);
    }

    private void initData() {
        setMidTitle("兑换详情");
        getItemId = getIntent().getStringExtra("item_id");

        // A failed cast or read is only logged, so the page still loads the item detail and simply
        // skips the merchant section.
        try {
            listData = (ScoreCommodityBean) getIntent().getSerializableExtra("listData");
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestItemDetail(getItemId);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWeb(String content) {
        // The HTML from the detail response is loaded with a null base URL, so relative links in
        // it have no origin to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Returning true after loadUrl keeps every link the user taps inside this WebView instead
        // of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 兑换详情
     */
    public void requestItemDetail(final String item_id) {
        showProgressDialog("正在加载...");

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("username", UserDataCache.getSingle().getAccount());
        mapParams.put("password", UserDataCache.getSingle().getPassword());
        mapParams.put("item_id", item_id);
        HttpRequest.getSingle().post("need3/itemdetail", mapParams, ItemDetailBean.class, new HttpCallBackListener<ItemDetailBean>() {
            @SuppressLint("SetTextI18n")
			@Override
            public void onBack(HttpResult<ItemDetailBean> result) {
                cancelProgressDialog();
                // A non-zero errcode shows the server message, while errcode 0 with null data
                // leaves the page empty; the progress dialog is closed before either branch.
                if (result.errcode == 0) {
                    itemDetailBean = result.data;
					if (itemDetailBean != null) {

						LogHelper.INSTANCE.i("data===", "===兑换详情图片===" + itemDetailBean.img);

						Glide.with(ExchangeDetailsActivity.this).load(itemDetailBean.img).into(commodityImageView);
						commodityTitleText.setText(itemDetailBean.name);

						String normalPriceStr = "";
						// Each price part is added only when it is non-empty and greater than
						// zero, e.g. balance "5", money "0", needpoint "200" gives "可抵扣：5
						// 积分：200".
						if (!TextUtils.isEmpty(itemDetailBean.balance) && Double.parseDouble(itemDetailBean.balance) > 0) {
							normalPriceStr += "可抵扣：" + itemDetailBean.balance + "  ";
						}
						if (!TextUtils.isEmpty(itemDetailBean.money) && Double.parseDouble(itemDetailBean.money) > 0) {
							normalPriceStr += "付现金：" + itemDetailBean.money + "  ";
						}
						if (!TextUtils.isEmpty(itemDetailBean.needpoint) && Double.parseDouble(itemDetailBean.needpoint) > 0) {
							normalPriceStr += "积分：" + itemDetailBean.needpoint;
						}
						normalPriceText.setText(normalPriceStr);

						// Built from the same three rules as the normal price, using the _vip
						// fields.
						String memberPriceStr = "";
						if (!TextUtils.isEmpty(itemDetailBean.balance_vip) && Double.parseDouble(itemDetailBean.balance_vip) > 0) {
							memberPriceStr += "可抵扣：" + itemDetailBean.balance_vip + "  ";
						}
						if (!TextUtils.isEmpty(itemDetailBean.money_vip) && Double.parseDouble(itemDetailBean.money_vip) > 0) {
							memberPriceStr += "付现金：" + itemDetailBean.money_vip + "  ";
						}
						if (!TextUtils.isEmpty(itemDetailBean.needpoint_vip) && Double.parseDouble(itemDetailBean.needpoint_vip) > 0) {
							memberPriceStr += "积分：" + itemDetailBean.needpoint_vip;
						}
						memberPriceText.setText(memberPriceStr);

						// Sales are derived as total minus remaining stock, e.g. totle_number
						// "100" and number "30" show 销量：70 库存：30; an empty or non-positive number
						// leaves stock at 0, so sales then equal the total.
						int total = 0;
						int stock = 0;  //剩余库存
						if (!TextUtils.isEmpty(itemDetailBean.totle_number) && Integer.parseInt(itemDetailBean.totle_number) > 0) {
							total = Integer.parseInt(itemDetailBean.totle_number);
						}
						if (!TextUtils.isEmpty(itemDetailBean.number) && Integer.parseInt(itemDetailBean.number) > 0) {
							stock = Integer.parseInt(itemDetailBean.number);
						}
						commoditySalesNumber.setText("销量：" + (total - stock) + "  库存：" + stock);

						if (listData != null) {
							merchantNameText.setText(listData.mzacct.appname);
							merchantAddressText.setText(listData.mzacct.address);

							// Opens a map prompt running from the current location held by
							// GaoDeMapUtil to the merchant's stored longitude and latitude.
							merchantAddressLayout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									OpenMapPromptDialogHelper.INSTANCE.openMapPromptDialog(context, GaoDeMapUtil.getInstance().getLocation(), listData.mzacct.ext.lng, listData.mzacct.ext.lat, "提示");
								}
							});

							callLayout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									IntentHelper.INSTANCE.systemCall(context, listData.mzacct.hotcall);
								}
							});

							// The member-price row is shown only when both is_vip and discount on
							// the list bean are exactly "1".
							if ("1".equals(listData.is_vip) && "1".equals(listData.discount)) {
								memberPriceLayout.setVisibility(View.VISIBLE);
							} else {
								memberPriceLayout.setVisibility(View.GONE);
							}
						}

						// Saved here because requestUserAddress reads it later, once the user taps
						// confirm.
						getIsRemark = itemDetailBean.is_remark;
						if (itemDetailBean.content != null) {
								initWeb(itemDetailBean.content);
						}
					}
				} else {
					ToastUtil.show(result.errmsg);
				}
			}
		});
	}

	/**
	 * 兑换
	 */
	public void requestExchange(String item_id, String address_id, final String pocket_msg) {
		showProgressDialog("正在加载...");

		Map<String, String> mapParams = new HashMap<>();
		mapParams.put("username", UserDataCache.getSingle().getAccount());
		mapParams.put("password", UserDataCache.getSingle().getPassword());
		mapParams.put("item_id", item_id);
		mapParams.put("address_id", address_id);
		// The remark is sent as an empty string when the item is exchanged directly.
		mapParams.put("remark", pocket_msg);
		HttpRequest.getSingle().post("need4/exchange", mapParams, ExchangeBean.class,
				new HttpCallBackListener<ExchangeBean>() {
					@Override
					public void onBack(HttpResult<ExchangeBean> result) {
						cancelProgressDialog();
						if (result.errcode == 0) {
							final ExchangeBean data = result.data;
							// Only a non-empty order id leads anywhere: it is appended to the
							// home_url resource to build the settlement page URL, and an empty one
							// ends the flow silently.
							if (!TextUtils.isEmpty(data.orderId)) {
								String url = getString(R.string.home_url) + "goldshop/gosettlement/order_id/" + data.orderId;
								Intent intent = new Intent(context, WebViewActivity.class);
								intent.putExtra("title", "");
								intent.putExtra("url", url);
								startActivity(intent);
							}
						} else {
							ToastUtil.show(result.errmsg);
						}
					}
				});
	}

	/**
	 * 获得用户默认地址信息
	 */
	public void requestUserAddress() {
		showProgressDialog("正在加载...");

		Map<String, String> mapParams = new HashMap<>();
		mapParams.put("username", UserDataCache.getSingle().getAccount());
		mapParams.put("password", UserDataCache.getSingle().getPassword());
		HttpRequest.getSingle().post("need3/useraddress", mapParams, UserAddressBean.class,
				new HttpCallBackListener<UserAddressBean>() {
					@Override
					public void onBack(HttpResult<UserAddressBean> result) {
						cancelProgressDialog();
						if (result.errcode == 0) {
							final UserAddressBean data = result.data;
							// An empty address_id means the user has no default address, so they
							// are offered the add-address page instead of moving on to the
							// exchange.
							if (!TextUtils.isEmpty(data.address_id)) {
								// 0 先填写备注再兑换, 1 直接兑换
								if ("0".equals(getIsRemark)) {
									inputDialog(data.address_id);
								} else if ("1".equals(getIsRemark)) {
									requestExchange(getItemId, data.address_id, "");
								}
							} else {
								addressPromptDialog();
							}
						} else {
							ToastUtil.show(result.errmsg);
						}
					}
				});
	}

	private void addressPromptDialog() {
		addressPromptDialog = new CustomDialog(context, R.layout.dialog_address_prompt);
		addressPromptDialog.setGravity(Gravity.CENTER);
		addressPromptDialog.show();

		addressPromptDialog.setOnItemClickListener(R.id.cancelBtn, new OnClickListener() {
			@Override
			public void onClick(View view) {
				addressPromptDialog.dismiss();
			}
		});

		addressPromptDialog.setOnItemClickListener(R.id.addBtn, new OnClickListener() {
			@Override
			public void onClick(View view) {
				addressPromptDialog.dismiss();

				// The sign is the MD5 of package id, account and manager key joined with commas,
				// and it is sent as the last path segment of the address sync URL.
				String signStr = EncryptionUtil.md5Encode(AppInfoUtil.getInstance().getPackageId() + ","
						+ UserDataCache.getSingle().getAccount() + "," +
						AppInfoUtil.getInstance().getMain_manager_key());
				// The URL path carries the appid resource, the account name and the sign as
				// alternating key/value segments.
				String addressUrl = getString(R.string.home_url) + "sync/address/aid/"
						+ getString(R.string.appid) + "/username/"
						+ UserDataCache.getSingle().getAccount() + "/sign/" + signStr;
				TaoShopHelper.INSTANCE.openWebView(context, "", addressUrl);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == confirmBtn) {
			// Taps are ignored until the detail request has set itemDetailBean, so the is_remark
			// branch below always has a value from the server to check.
			if (itemDetailBean != null) {
				requestUserAddress();
			}
		}
	}

	private void promptDialog(String address, final String address_id) {
        promptDialog = new CustomDialog(this, R.layout.dialog_exchange_details_prompt);
        promptDialog.setGravity(Gravity.CENTER);
        promptDialog.show();

        promptDialog.setText(R.id.prompt_msg, address);

        promptDialog.setOnItemClickListener(R.id.prompt_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
            }
        });

        promptDialog.setOnItemClickListener(R.id.prompt_confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
                // 0 先填写备注再兑换, 1 直接兑换
                if ("0".equals(getIsRemark)) {
                    inputDialog(address_id);
                } else if ("1".equals(getIsRemark)) {
                    requestExchange(getItemId, address_id, "");
                }
            }
        });
    }

    private void inputDialog(final String address_id) {
        inputDialog = new CustomDialog(context, R.layout.dialog_exchange_details_input);
        inputDialog.setGravity(Gravity.CENTER);
        inputDialog.show();

        // 取消
        inputDialog.setOnItemClickListener(R.id.input_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });

		// 确认
		inputDialog.setOnItemClickListener(R.id.input_confirm, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty remark keeps the dialog open with a prompt; otherwise the exchange is
				// sent and the dialog closed.
				String pocket_msg = inputDialog.getText(R.id.input_address);
				if (TextUtils.isEmpty(pocket_msg)) {
					ToastUtil.show("请输入商品备注");
				} else {
					requestExchange(getItemId, address_id, pocket_msg);
					inputDialog.dismiss();
				}
			}
		});
	}
}

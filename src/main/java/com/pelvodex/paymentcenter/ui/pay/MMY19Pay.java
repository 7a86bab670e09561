/*
 * Activity that collects a prepaid card's type, face value, number and password for an existing
 * order and submits them to the payment server. onCreate reads the order from the launching Intent
 * and parses the merchant credentials, then setMainView builds the views and wires the listener
 * classes, which write the chosen card settings straight into this activity's package-private
 * fields. Submitting starts SubmitRunnable on a worker thread; it signs the data, calls
 * getRequestFromPayServer and reports the outcome through sendMessage. onResume returns result
 * code 1 and finishes once MMYOrder.payResult is set.
 */
package com.pelvodex.paymentcenter.ui.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.PaymentLog;
import com.pelvodex.paymentcenter.util.PaymentResourcesUtil;
import com.pelvodex.paymentcenter.util.payutil.MMYOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 19Pay
 */
public class MMY19Pay extends Activity {
    /**
     * These are message codes used as Message.what. SubmitRunnable sends PAY_INVALID or
     * CARD_TYPE_COMBINE_INVALID, or else whatever getRequestFromPayServer returns:
     * PAY_RESULT_SUCCESS, 0, or a code parsed from the reply.
     */
    public final static int PAY_BASE = 2000;
    public final static int PAY_INVALID = 2001;
    public final static int CARD_TYPE_COMBINE_INVALID = 2002;
    /* 支付成功*/
    public final static int PAY_RESULT_SUCCESS = 2003;
    /* 支付失败*/
    public final static int PAY_RESULT_FAILED = 2004;
    /* 请求服务器失败*/
    public final static int PAY_RESULT_RETURN_FAILED = 2005;
    private int payMoney = 0;
    public final static String MMYERROR = "error";
    /**
     * CardTypeSelectListener replaces this on each type selection, so it holds the face values of
     * the current type.
     */
    ArrayAdapter<String> moneyAdapter;
    private ArrayAdapter<String> typeAdapter;
    /**
     * Holds a decimal amount string such as "30.00", set by CardMoneySelectListener, and stays
     * empty until the money spinner reports a selection.
     */
    String cardMoney = "";
    // 请求的URL
    String urlRequestData = "";
    /**********************/
    ProgressDialog progressDialog = null;
    // The fill-out SN (without restrictions)
    String sn = "";
    // The fill-out password (without restrictions)
    String password = "";
    private String SETTING = "setting";
    // 卡类型
    int cardTypeCombine = -1;
    /***********************/
    // 主面板
    private RelativeLayout mainView = null;
    // 返回
    private ImageView ret19Pay = null;
    // 订单号
    TextView orderIdView = null;
    // 充值金额
    private TextView payMoneyView = null;
    // 卡类型
    Spinner cardTypeSelect = null;
    // 卡面值
    Spinner cardMoneySelect = null;
    // 卡号编辑
    EditText cardSnEdit = null;
    // 卡密码编辑
    EditText cardPwdEdit = null;
    // 确定
    private Button submit = null;
    private String versionID = "";
    /************************/
    String orderId = "";// 订单号
    // 订单日期 YYYYMMDD
    String orderDate = "";
    // 商户号
    String merchantId = "";
    // 充值金额
    String productPrice = "";
    // 支付中心卡类型编号
    String pm_id = "";
    // 支付中心账户编号对应点卡生产商
    String pc_id = "";
    /*********************************************/
    // 密钥码
    String merchant_key = "";
    // 摘要
    String verifystring = "";
    // 卡号规则长度
    int cardLength = 0;
    // 卡密码规则长度
    int pwdLength = 0;
    public final String[][] CARD_INFO = null;
    private String payType = "";
    String productName = "";
    String productDesc = "";
    /**
     * Messages posted by SubmitRunnable's worker thread reach the activity through this handler
     * via sendMessage.
     */
    private Handler UIHandler = new MMY19PayHandler(this);

    /**
     * 关闭Dialog
     */
    final void closeProgressDialog() {
        // Clearing the field after dismissal makes a second call a no-op, so onResume can call
        // this whether or not a dialog is showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 向支付服务器提交充值卡支付请求
     *
     * @param fileUrl 请求URL
     */
    final int getRequestFromPayServer(String fileUrl) {
        // 向首钱支付发出请求的指定URL地址
        HttpPost request = new HttpPost(PaymentConstants.serverUrl(fileUrl));
        // 建立HttpPost对象的参数列表
        List<NameValuePair> paramers = new ArrayList<NameValuePair>();
        // These mirror the fields signed in SubmitRunnable, so verifystring and the encrypted sn
        // and password must be set there before this call.
        paramers.add(new BasicNameValuePair("version_id", "2.00"));
        paramers.add(new BasicNameValuePair("merchant_id", merchantId));
        paramers.add(new BasicNameValuePair("verifystring", verifystring));
        paramers.add(new BasicNameValuePair("order_date", orderDate));
        paramers.add(new BasicNameValuePair("order_id", orderId));
        paramers.add(new BasicNameValuePair("amount", cardMoney));
        paramers.add(new BasicNameValuePair("cardnum1", sn));
        paramers.add(new BasicNameValuePair("cardnum2", password));
        paramers.add(new BasicNameValuePair("currency", "RMB"));
        paramers.add(new BasicNameValuePair("pm_id", pm_id));
        paramers.add(new BasicNameValuePair("pc_id", pc_id));
        // 异步通知 URL
        paramers.add(new BasicNameValuePair("notify_url", "http://pay.market.example/payment/19pay/notify_url.php"));
        // Any failure in encoding, executing or parsing is logged and becomes 0. That includes a
        // missing tag (indexOf gives -1 and substring throws) or a non-numeric resultstr. The call
        // blocks on the network and is made only from SubmitRunnable's worker thread.
        try {
            // 发送请求参数
            request.setEntity(new UrlEncodedFormEntity(paramers, "UTF-8"));
            // 获得响应对象
            HttpResponse httpResponse = new DefaultHttpClient().execute(request);
            // A non-200 status returns 0 without reading the body.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // 获得响应信息，截取 resultstr 与 result 字段
                String str = EntityUtils.toString(httpResponse.getEntity());
                // Each substring runs from the opening tag up to the closing tag, so it still
                // begins with the opening tag, which the next lines cut off after its first '>'.
                // For example "<result>P</result>" gives "<result>P" and then "P".
                String resultstrIndex = str.substring(str.indexOf("<resultstr>"), str.indexOf("</resultstr>"));
                String result = str.substring(str.indexOf("<result>"), str.indexOf("</result>"));
                String resultstr = resultstrIndex.substring(resultstrIndex.indexOf(">") + 1);
                String resultFlag = result.substring(result.indexOf(">") + 1);
                // "P" means success whatever resultstr holds; otherwise resultstr is parsed as the
                // return code, e.g. "<resultstr>12</resultstr>" returns 12.
                if (resultFlag.equals("P")) {
                    return MMY19Pay.PAY_RESULT_SUCCESS;
                }
                return Integer.valueOf(resultstr);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            PaymentLog.getInstance().e("post-OrderIdException");
        }

        return 0;
    }

    /**
     * handler 发送消息
     *
     * @param msg 消息实体
     */
    final void sendMessage(Message msg) {
        UIHandler.sendMessage(msg);
    }

    /**
     * 构建UI
     */
    private void setMainView() {
        // get the main layout RootView
        View rootView = View.inflate(this, PaymentResourcesUtil.getInstance().GetXML(MMY19Pay.this, "layout", "paycenter_activity_pay_onenine"),
                null);
        // get main view
        mainView = (RelativeLayout) rootView.findViewById(PaymentResourcesUtil.getInstance().GetXML(MMY19Pay.this, "id", "rl_main"));
        // return
        ret19Pay = (ImageView) rootView.findViewById(PaymentResourcesUtil.getInstance().GetXML(MMY19Pay.this, "id", "ret_shenzhoufu"));
        // The back image finishes the activity without setting a result.
        ret19Pay.setOnClickListener(new Ret19PayListener(this));
        // number order
        orderIdView = (TextView) rootView.findViewById(PaymentResourcesUtil.getInstance().GetXML(MMY19Pay.this, "id", "tv_order_id"));
        // orderId and productPrice must already be set by onCreate, because they are copied into
        // the text views once and never refreshed.
        orderIdView.setText(orderId);
        // 支付金额
        payMoneyView = (TextView) rootView.findViewById(PaymentResourcesUtil.getInstance().GetXML(MMY19Pay.this,
                "id", "tv_pay_money"));
        payMoneyView.setText(productPrice + "元");
        // 卡类型
        cardTypeSelect = (Spinner) rootView.findViewById(PaymentResourcesUtil.getInstance().GetXML(MMY19Pay.this, "id",
                "spn_card_type"));
        // 卡号
        cardSnEdit = (EditText) rootView.findViewById(PaymentResourcesUtil.getInstance().GetXML(MMY19Pay.this, "id",
                "et_card_sn"));
        // 密码
        cardPwdEdit = (EditText) rootView.findViewById(PaymentResourcesUtil.getInstance().GetXML(MMY19Pay.this, "id",
                "et_card_password"));
        // 卡号编辑框限制一行显示
        cardSnEdit.setSingleLine(true);
        // 密码编辑框限制一行显示
        cardPwdEdit.setSingleLine(true);
        // Order matters: CardTypeSelectListener turns each label into an index 0 to 6 by string
        // comparison, and the leading placeholder into -1.
        List<String> typeList = new ArrayList<String>();
        typeList.add("请选择");
        typeList.add("全国移动充值卡");
        typeList.add("全国联通一卡充");
        typeList.add("全国电信卡");
        typeList.add("福建移动呱呱通充值卡");
        typeList.add("江苏移动充值卡");
        typeList.add("辽宁移动电话缴费卡");
        typeList.add("浙江移动缴费券");
        typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                typeList);
        typeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardTypeSelect.setAdapter(typeAdapter);
        cardTypeSelect.setOnItemSelectedListener(new CardTypeSelectListener(this));
        // 金额
        cardMoneySelect = (Spinner) rootView.findViewById(PaymentResourcesUtil.getInstance().GetXML(MMY19Pay.this, "id",
                "spn_card_money"));
        // Until a card type is chosen the money spinner offers only the placeholder, so cardMoney
        // can only become "0.00".
        List<String> moneyList = new ArrayList<String>();
        moneyList.add("请选择");
        moneyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                moneyList);
        moneyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardMoneySelect.setAdapter(moneyAdapter);
        cardMoneySelect.setOnItemSelectedListener(new CardMoneySelectListener(this));
        // submit
        submit = (Button) rootView.findViewById(PaymentResourcesUtil.getInstance().GetXML(MMY19Pay.this, "id", "btn_pay_submit"));
        submit.setOnClickListener(new SubmitListener(this));
        this.setContentView(mainView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题窗口模式
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature above must be requested before setContentView, which is why
        // setMainView runs last.
        Intent _intent = getIntent();
        Bundle bundle = _intent.getExtras();
        String orderIdInfo = bundle.getString("orderIdInfo");
        productPrice = bundle.getString("productPrice");
        // payType comes from the static MMYPayHome.PAY_TYPE rather than the extras, and is echoed
        // back in onResume.
        payType = MMYPayHome.PAY_TYPE;
        orderId = bundle.getString("orderId");
        productName = bundle.getString("productName");
        productPrice = bundle.getString("productPrice");
        productDesc = bundle.getString("productDesc");
        try {
            // With status "1", the JSON's order_id replaces the one from the extras and orderDate
            // becomes today as yyyyMMdd. merchant_id and merchant_key come from pay_channel_info,
            // which is itself a JSON string parsed as a second object.
            if (orderIdInfo != null && orderIdInfo.trim().length() > 0) {
                JSONObject orderInfo = new JSONObject(orderIdInfo);
                String sts = orderInfo.getString("status");
                if (sts.equals("1")) {
                    // 获取订单号
                    orderId = orderInfo.getString("order_id");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    Date curDate = new Date(System.currentTimeMillis());
                    orderDate = dateFormat.format(curDate);
                    JSONObject payChannelInfo = new JSONObject(orderInfo
                            .getString("pay_channel_info"));
                    merchantId = payChannelInfo.getString("merchant_id");
                    merchant_key = payChannelInfo.getString("merchant_key");
                } else {
                    // Both failure branches throw only to reach the catch below, which logs and
                    // carries on, so the UI is still built with orderDate, merchantId and
                    // merchant_key left empty.
                    throw new Exception("服务器返回失败 status:" + sts);
                }
            } else {
                throw new Exception("服务器返回的订单数据为空 orderIdInfo:" + orderIdInfo);
            }
        } catch (Exception e) {
            PaymentLog.getInstance().e("json-OrderIdException" + " >>" + e.toString());
        }
        setMainView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 监测是否支付成功
        if (MMYOrder.payResult) {
            // 返回到数据获取界面
            Intent result = new Intent();
            // The action only labels the result Intent handed to setResult; it is not started.
            result.setAction("com.pelvodex.paymentcenter.ui.pay.MMYPayHome");
            result.putExtra("orderId", orderId);
            result.putExtra("productName", productName);
            result.putExtra("productPrice", productPrice);
            result.putExtra("productDesc", productDesc);
            result.putExtra("payType", payType);
            setResult(1, result);
            closeProgressDialog();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

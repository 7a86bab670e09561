/*
 * A list cell that is itself a LinearLayout. It inflates the pay channel item layout into itself
 * and keeps its name and logo views for PayChannelAdapter to fill.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.paymentcenter.util.PaymentResourcesUtil;

class PayChannelViewHolder extends LinearLayout {

	final PayChannelAdapter adapter;
	TextView tv_pay_name;
	ImageView iv_pay_logo;

	public PayChannelViewHolder(PayChannelAdapter adapter, Context context) {
		super(context);
		this.adapter = adapter;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout and view ids are looked up by name at runtime. Passing this as the root
		// attaches the inflated views, so the findViewById calls below search this cell's own
		// children.
		inflater.inflate(PaymentResourcesUtil.getInstance().GetXML(context,
				"layout", "paycenter_gridview_pay_channel_item"), this);
		tv_pay_name = (TextView) findViewById(PaymentResourcesUtil
				.getInstance().GetXML(context, "id", "tv_pay_channel"));
		iv_pay_logo = (ImageView) findViewById(PaymentResourcesUtil
				.getInstance().GetXML(context, "id", "img_pay_channel"));
	}

}

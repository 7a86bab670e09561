/*
 * Shows a list of SessionInfo items as pay channel cells, one image and one label each. getView
 * reuses or builds a PayChannelViewHolder for each cell and fills it from the item at that
 * position.
 */
package com.pelvodex.paymentcenter.ui.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvodex.paymentcenter.paychannel.SessionInfo;
import com.pelvodex.paymentcenter.util.PaymentLog;
import com.pelvodex.paymentcenter.util.PaymentResourcesUtil;

import java.util.List;

public class PayChannelAdapter extends BaseAdapter {

	private Context context = null;
	private List payTypeList = null;

	public PayChannelAdapter(Context context, List payTypeList) {
		this.context = context;
		this.payTypeList = payTypeList;
	}

	@Override
	public int getCount() {
		return payTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return payTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayChannelViewHolder v = null;
		// Android passes back an earlier cell for recycling. If there is none, a new holder
		// inflates its own layout.
		if (convertView == null) {
			v = new PayChannelViewHolder(this, context);
		} else {
			// The cast holds only because every view this adapter returns is a
			// PayChannelViewHolder.
			v = (PayChannelViewHolder) convertView;
		}

		final SessionInfo payChannel = (SessionInfo) payTypeList.get(position);

		// The value from getRetryCount is used directly as the drawable resource id for the logo.
		v.iv_pay_logo.setImageResource(payChannel.getRetryCount());
		// For a label ending in that suffix, both the looked-up id and the item's id are logged so
		// the two can be compared.
		if (payChannel.getSessionId().endsWith("银行卡支付")) {
			PaymentLog.getInstance().d(
					"易联LogoID>>"
							+ PaymentResourcesUtil.getInstance().GetXML(
									context, "drawable", "pay_union_style"));
			PaymentLog.getInstance().d(
					"当前LogoID>>" + payChannel.getRetryCount());
		}
		v.tv_pay_name.setText(payChannel.getSessionId());
		return v;
	}
}

/*
 * Starts JD Pay with an order's fields packed in a map and hands back the channel object, and
 * shows a confirm dialog whose positive button passes the amount to a listener.
 */
package com.welrilio.wfx.assistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galtenor.kxqp.pay.BasePay;
import com.galtenor.kxqp.pay.JdPay;
import com.galtenor.kxqp.pay.PayCallBackImpl;
import com.welrilio.wfx.R;

import java.util.HashMap;
import java.util.Map;

/** JD Pay: starts the channel for an order, and asks to confirm the amount first when needed. */
public class JdPayHelper {

    public interface JdPriceDialogListener {
        void onJdPayClick(String money);
    }

    /** The started channel (kept for onActivityResult), or null when it could not start. */
    public static BasePay createJdPay(Activity activity, PayOrderParams params, int payType, int subType, PayCallBackImpl callBack) {
        BasePay jdPay = new JdPay();
        // The map carries the order id as "flag", its amount, its content as "title", the order
        // type and the caller's pay and sub types.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("flag", params.getOrderId());
        dataMap.put("money", params.getMoney());
        dataMap.put("title", params.getOrderContent());
        dataMap.put("order_type", params.getOrderType());
        dataMap.put("pay_type", payType);
        dataMap.put("sub_type", subType);
        // Only a -1 result counts as not started; any other value returns the channel.
        return jdPay.pay(activity, dataMap, callBack) == -1 ? null : jdPay;
    }

    public static void showJdPriceDialog(FragmentActivity activity, String money, JdPriceDialogListener listener) {
        PriceDialog dialog = new PriceDialog();
        // money and listener are set on the fragment's fields directly before show, and the dialog
        // reads them when it is created.
        dialog.money = money;
        dialog.listener = listener;
        dialog.show(activity.getSupportFragmentManager(), "jd_price");
    }

    public static class PriceDialog extends DialogFragment {
        String money;
        JdPriceDialogListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Cancel only dismisses; confirm passes back the same money string shown in the
            // message, and does nothing when no listener was set.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.pay_jd_price, money))
                    .setPositiveButton(R.string.pay_confirm, (d, w) -> {
                        if (listener != null) {
                            listener.onJdPayClick(money);
                        }
                    })
                    .setNegativeButton(R.string.pay_cancel, null)
                    .create();
        }
    }
}

/*
 * A dialog fragment built in code. Its setters give it the parameter map, a flag, a login switch
 * and a listener before it is shown, and onCreateView renders the needPayMoney value and four pay
 * buttons. A button tap dismisses the dialog and passes that button's type, 1 to 4, to the
 * listener.
 */
package com.welrilio.wfx.assistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.welrilio.wfx.R;

import java.util.Map;

/** Pay-method picker: shows the amount and one button per pay type; the pick goes to the listener. */
public class PaySelectDialog extends DialogFragment {
    /** JD (type 4) asks to confirm amounts above this; -1 means never. */
    public static double floorPrice = -1;

    private Map<String, String> params;
    private String payFlag;
    private boolean showLogin;
    private PayClickListener listener;

    /**
     * Receives the pay type of the tapped button, read from the button's tag.
     */
    public interface PayClickListener {
        void onSelect(int type);
    }

    /**
     * Must be set before the view is created; with a null map the amount is formatted from an
     * empty string.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setPayFlag(String payFlag) {
        this.payFlag = payFlag;
    }

    public void setShowLogin(boolean showLogin) {
        this.showLogin = showLogin;
    }

    public void setListener(PayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // 48 raw pixels on each side, not scaled by density.
        root.setPadding(48, 48, 48, 48);
        // getDialog is null when the fragment is embedded instead of shown as a dialog.
        if (getDialog() != null) {
            getDialog().setTitle(R.string.pay_select_title);
        }
        TextView money = new TextView(getActivity());
        money.setText(getString(R.string.pay_need_money, params == null ? "" : params.get("needPayMoney")));
        root.addView(money);
        // types and names are parallel arrays. Index 2, for example, pairs type 3 with the JD
        // label.
        int[] types = {1, 2, 3, 4};
        int[] names = {R.string.pay_type_alipay, R.string.pay_type_wechat, R.string.pay_type_jd, R.string.pay_type_jd_h5};
        for (int i = 0; i < types.length; i++) {
            Button button = new Button(getActivity());
            button.setText(names[i]);
            // The tag carries the type, so the click handler reads it back from the clicked view.
            button.setTag(types[i]);
            button.setOnClickListener(v -> {
                // Dismisses before notifying the listener. The allowing-state-loss form avoids an
                // exception when the state was already saved.
                dismissAllowingStateLoss();
                // With no listener set, a tap only closes the dialog.
                if (listener != null) {
                    listener.onSelect((Integer) v.getTag());
                }
            });
            root.addView(button);
        }
        return root;
    }
}

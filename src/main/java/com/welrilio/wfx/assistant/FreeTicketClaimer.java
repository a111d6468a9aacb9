/*
 * Builds an encrypted claim request from the user's common parameters plus the ticket id, posts it
 * to the free-ticket URL, and turns the reply into a callback call. A failure while building or
 * encrypting the request reports at once without posting, a network failure gives the network
 * message, and otherwise the decrypted reply's code and message decide the result.
 */
package com.welrilio.wfx.assistant;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.OkNetUtil;
import com.welrilio.wfx.R;

import org.json.JSONObject;

/**
 * Claims a free trial ticket (type 4) on the server. The decrypted reply's "code" is 1 (claimed), 2 (claimed
 * before) or else a refusal, with the server's "msg".
 */
public class FreeTicketClaimer {
    public interface FreeTicketClaimBack {
        void onFreeTicketClaimCallBack(boolean successful, boolean isDup, String message);
    }

    private static final FreeTicketClaimer INSTANCE = new FreeTicketClaimer();

    public static FreeTicketClaimer getInstance() {
        return INSTANCE;
    }

    public void claim(final Context context, TicketBean ticket, final FreeTicketClaimBack callback) {
        String body;
        try {
            JSONObject param = CommonParamsBuilder.getInstance()
                    .build(context.getSharedPreferences("USERINFO", Context.MODE_PRIVATE), context);
            param.put("ticketId", ticket.getTicketId());
            body = com.android.k.a.RequestCipher.encrypt(param.toString());
        } catch (Exception e) {
            callback.onFreeTicketClaimCallBack(false, false, context.getString(R.string.ticket_claim_failed));
            return;
        }
        OkNetUtil.getInstance().post(CommonData.FREE_TICKET_URL, body, new OkNetUtil.Callback() {
            @Override
            public void onSuccess(String result) {
                // A reply that cannot be decrypted or parsed leaves code 0 and no message, so it
                // reports a plain failure with the generic failed text.
                int code = 0;
                String msg = null;
                try {
                    JSONObject json = new JSONObject(com.android.k.a.RequestCipher.decrypt(result, CommonData.AESKey));
                    code = json.optInt("code");
                    msg = json.optString("msg");
                } catch (Exception ignored) {
                }
                if (TextUtils.isEmpty(msg)) {
                    msg = context.getString(code == 1 ? R.string.ticket_claim_success : R.string.ticket_claim_failed);
                }
                // Code 2 gives successful false with isDup true, so a ticket claimed earlier is
                // not reported as a new success.
                callback.onFreeTicketClaimCallBack(code == 1, code == 2, msg);
            }

            @Override
            public void onFailed(String error) {
                callback.onFreeTicketClaimCallBack(false, false, context.getString(R.string.net_failed));
            }
        });
    }
}

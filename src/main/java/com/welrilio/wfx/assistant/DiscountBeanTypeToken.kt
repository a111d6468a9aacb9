/*
 * Captures the full generic type ResponseData<DiscountBean> so that Gson can deserialize the
 * nested data field in checkDiscountHint.
 */
package com.welrilio.wfx.assistant

import com.galtenor.kxqp.model.ResponseData
import com.android.pay.bean.DiscountBean
import com.google.gson.reflect.TypeToken

class DiscountBeanTypeToken : TypeToken<ResponseData<DiscountBean>>()

package com.welrilio.wfx.assistant

import com.galtenor.kxqp.model.ResponseData
import com.google.gson.reflect.TypeToken

class DiscountBeanTypeToken : TypeToken<ResponseData<com.android.a.a.a>>()

package com.renlelio.mkey.sof.utils;

import static org.junit.Assert.assertEquals;

import app.crypto.config.ResultCode;
import com.renlelio.mkey.sof.entity.User;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamUtilsTest {

    /**
     * Only the mobile number varies; the name, card type and pin stay the same for each call.
     */
    private static int validate(String mobile) {
        User user = new User();
        user.setUserName("张三");
        user.setCardType(2);
        user.setMobile(mobile);
        Map<String, Object> params = new HashMap<>();
        params.put("user", user);
        params.put("pin", "123456");
        return ParamUtils.validateParams(params).getResultCode();
    }

    @Test
    public void badMobileIsRejected() {
        assertEquals(ResultCode.SAR_OK.getCode(), validate("13800138000"));
        // Ten digits with a leading 2, where the accepted number has eleven starting with 13.
        assertEquals(ResultCode.SAR_IN_DATA_ERR.getCode(), validate("2380013800"));
    }
}

package com.talvilia.newmate.http.httpsSdk;

import android.util.Log;

import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.model.ApiResponse;

public class HttpByteToString {

    /**
     * 返回请求结果为组装好的字符串格式
     */
    public static String getResultString(ApiResponse result) {
        // Only a 200 response's body is returned, decoded with SdkConstant.CLOUDAPI_ENCODING. Any
        // other code is logged with its error reason and returns "", so callers cannot tell an
        // error from an empty 200 body.
        StringBuilder resultBuilder = new StringBuilder();
        String finalresult;
        resultBuilder.append("【服务器返回结果为】").append("\n").append("\n");
        resultBuilder.append("ResultCode:").append("\n")
                .append(result.getCode())
                .append("\n").append("\n");
        if (result.getCode() == 200) {
            resultBuilder.append("ResultBody:").append("\n")
                    .append(finalresult = new String(
                            result.getBody(),
                            SdkConstant.CLOUDAPI_ENCODING));
            Log.d("http", resultBuilder.toString());
            return finalresult;
        } else {
            String resultmsg = "错误原因：" + result.getHeaders().get("X-Ca-Error-Message") + "\n" + "\n";
            resultBuilder.append(resultmsg);
            Log.e("http", resultBuilder.toString());
            return "";
        }
    }
}

/*
 * A centered popup that links a phone number to the saved user_id in two steps. First, iv_send
 * checks the number with isMobileNO and asks HttpsApiClient_other to text a verification code.
 * Then iv_bmfinish sends the number, the code and user_id to HttpsApiClient_user.phone. One
 * onClick dispatches all three buttons by view id. Network callbacks post their work to a view, so
 * toasts and dismissal run on the UI thread. The popup closes on iv_bmignore, or once the finish
 * step gets a response it can parse.
 */
package com.talvilia.newmate.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talvilia.newmate.R;
import com.talvilia.newmate.VTApp;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_other;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_user;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileView extends CenterPopupView implements View.OnClickListener {
    @Override
    protected int getImplLayoutId() {
        return R.layout.bindmobile;
    };

    private ImageView iv_send,iv_finish,iv_bmignore;
    /**
     * Each send and finish tap overwrites mobile, so the finish step uses whatever the field holds
     * at that moment.
     */
    private String mobile,vcode;
    private EditText tv_mobile,tv_vcode;
    /**
     * 请求队列
     */
    private RequestQueue mQueue=null;


    public BindMobileView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        iv_send=findViewById(R.id.iv_send);
        iv_finish=findViewById(R.id.iv_bmfinish);
        iv_bmignore=findViewById(R.id.iv_bmignore);
        tv_mobile=findViewById(R.id.tv_mobile);
        tv_mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        tv_vcode=findViewById(R.id.tv_vcode);
        tv_vcode.setInputType(InputType.TYPE_CLASS_PHONE);
        iv_finish.setOnClickListener(this);
        iv_send.setOnClickListener(this);
        iv_bmignore.setOnClickListener(this);
        mQueue = Volley.newRequestQueue(getContext());
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.iv_bmfinish:
                mobile = tv_mobile.getText().toString();
                vcode = tv_vcode.getText().toString();
                // user_id is "" when none has been stored.
                String user_id= SharedPreferencesUtils.getInstance(getContext()).getString("user_id","");
                // The finish step does not run isMobileNO; the number goes to the server as typed.
                HttpsApiClient_user.getInstance().phone(mobile, vcode,user_id,new ApiCallback() {


                    @Override
                    public void onFailure(ApiRequest request, Exception e) {
                        tv_mobile.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(),"保存手机号失败",Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(ApiRequest request, ApiResponse response) {
                        // Here the body is parsed on the callback's own thread before anything is
                        // posted. If parsing fails, nothing is posted, so the popup stays open and
                        // shows no message.
                        String mobileresp= HttpByteToString.getResultString(response);
                        try{
                            final JSONObject jsonObject = new JSONObject(mobileresp);
                            tv_mobile.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideSoftInput(getContext(),tv_vcode);
                                    dismiss();
                                    Log.d("TAG",jsonObject.toString());
                                    // optString returns "" for a missing status, so any response
                                    // without "200" is shown as a wrong code instead of throwing.
                                    if(jsonObject.optString("status").equals("200")){
                                        Toast.makeText(getContext(),"绑定成功",Toast.LENGTH_LONG).show();
                                    }else {
                                        Toast.makeText(getContext(),"验证码不正确，请重新输入。",Toast.LENGTH_LONG).show();}
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.iv_send:
                mobile = tv_mobile.getText().toString();
                // The request is sent only for a number that passes isMobileNO. Otherwise the
                // application context shows the toast.
                if (isMobileNO(mobile)==true) {
                    HttpsApiClient_other.getInstance().shortMessage(mobile, new ApiCallback() {
                        @Override
                        public void onFailure(ApiRequest request, Exception e) {
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getContext(),"获取验证码失败",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        @Override
                        public void onResponse(ApiRequest request, ApiResponse response) {
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Unlike the finish step, this parse happens inside the posted
                                    // Runnable. Sending a code never dismisses the popup, so the
                                    // user can request another code and then enter it.
                                    String resp= HttpByteToString.getResultString(response);
                                    try{
                                        JSONObject jsonObject = new JSONObject(resp);
                                        Log.d("TAG",jsonObject.toString());
                                        if(jsonObject.optString("status").equals("200")){
                                            Toast.makeText(getContext(),"验证码已经成功发送，请注意查收",Toast.LENGTH_LONG).show();
                                        }else {
                                            Toast.makeText(getContext(),"验证码发送失败",Toast.LENGTH_LONG).show();}
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } else {Toast.makeText(VTApp.mContext,"请输入正确的电话号码",Toast.LENGTH_LONG).show();}
                break;
            case R.id.iv_bmignore:
                dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The popup is made anew each time it is shown: its queue's threads end with it.
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }


    /**
     * HIDE_NOT_ALWAYS keeps the keyboard if the user opened it explicitly. Exceptions are only
     * printed.
     */
    public static void hideSoftInput(Context context, EditText edit){
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty or null input returns false before the pattern runs. The pattern needs exactly eleven
     * digits: a leading 1, a second digit from 3 to 9, a third digit limited per branch, then
     * eight free digits. For example, 13812345678 passes through the [3][0-9] branch, while
     * 14412345678 fails because only 5 to 9 may follow 14. A ten-digit number never matches.
     */
    public static boolean isMobileNO(String mobile) {   //判定手机号正确性
        if (TextUtils.isEmpty(mobile)) return false;
        else return mobile.matches("^[1](([3][0-9])|([4][5-9])|([5][0-35-9])|([6][56])|([7][0-8])|([8][0-9])|([9][189]))[0-9]{8}$"); //判断电话号码是否合法

    }

}

/*
 * A centered popup where the user enters a baby's name, sex and birth date and sends them, with
 * the stored user_id, through HttpsApiClient_user.babyInfo. The two image toggles keep the sex in
 * baby_sex. A DatePickerDialog fills the birth field and holds its last pick in mYear, mMonth and
 * mDay. The network callbacks post back to the tapped view, so toasts, keyboard hiding and
 * dismissal run on the UI thread, and the popup closes whether the save succeeds or fails.
 */
package com.talvilia.newmate.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talvilia.newmate.R;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_user;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BindBabyView extends CenterPopupView {
    @Override
    protected int getImplLayoutId() {
        return R.layout.bindbaby;
    };

    private EditText tv_name;
    private EditText tv_birth;
    private Button btn_datepicker;
    /**
     * Starts as "2", the value the iv_girl tap sets, so a form sent without touching either toggle
     * carries that value.
     */
    private String baby_sex="2";
    private ImageView iv_boy;
    private ImageView iv_girl;
    private RequestQueue mQueue=null;

    /**
     * Seeded with today's date when the popup is constructed, so the picker first opens on today
     * and later reopens on the last date chosen.
     */
    Calendar ca = Calendar.getInstance();
    int mYear = ca.get(Calendar.YEAR);
    int mMonth = ca.get(Calendar.MONTH);
    int mDay = ca.get(Calendar.DAY_OF_MONTH);

    public BindBabyView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_name=findViewById(R.id.tv_bbname);
        tv_birth=findViewById(R.id.tv_bbbirth);
        mQueue = Volley.newRequestQueue(getContext());
        btn_datepicker=findViewById(R.id.bt_datepicker);
        findViewById(R.id.iv_babyfinish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both fields are read as typed with no check, so empty text is sent as an empty
                // name or birth date.
                final String name=tv_name.getText().toString();
                final String birth=tv_birth.getText().toString();
                // user_id falls back to the empty string when none has been saved.
                String user_id= SharedPreferencesUtils.getInstance(getContext()).getString("user_id","");
                HttpsApiClient_user.getInstance().babyInfo(user_id, baby_sex, birth, name, new ApiCallback() {
                    @Override
                    public void onFailure(ApiRequest request, Exception e) {
                        // The callback may arrive on a worker thread. Posting to v moves the toast
                        // and dismiss onto the UI thread.
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(),"保存失败",Toast.LENGTH_LONG).show();
                                dismiss();
                            }
                        });
                    }

                    @Override
                    public void onResponse(ApiRequest request, ApiResponse response) {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                hideSoftInput(getContext(),tv_name);
                                dismiss();
                                // dismiss runs before the body is read, so on a JSON error the
                                // popup has already closed and only a stack trace records the
                                // failure.
                                String result= HttpByteToString.getResultString(response);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String status = jsonObject.getString("status");
                                    // status is compared as a string. A missing key throws
                                    // JSONException, which lands in the catch below, and any value
                                    // other than "200" shows the retry message.
                                    if("200".equals(status)){
                                        Toast.makeText(getContext(),"保存成功",Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(getContext(),"保存失败，请稍后再试",Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        });
        findViewById(R.id.iv_babyignore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_boy=findViewById(R.id.iv_boy);
        iv_girl=findViewById(R.id.iv_girl);
        iv_boy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two images act as a radio pair: each tap checks one image, unchecks the
                // other and sets baby_sex.
                iv_boy.setImageResource(R.mipmap.bbradio_check);
                iv_girl.setImageResource(R.mipmap.bbradio);
                baby_sex="1";
            }
        });
        iv_girl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_boy.setImageResource(R.mipmap.bbradio);
                iv_girl.setImageResource(R.mipmap.bbradio_check);
                baby_sex="2";
            }
        });
        btn_datepicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog =new DatePickerDialog(getContext(),new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mYear = year;
                        mMonth = month;
                        mDay = dayOfMonth;
                        // DatePickerDialog months count from 0, hence the +1. No zero padding is
                        // added, so month 0 and day 7 of year y show as y-1-7.
                        tv_birth.setText(mYear + "-" + ( mMonth+1) + "-" + mDay);
                    }
                }
                        ,mYear,mMonth,mDay);
                dialog.show();
            }
        });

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
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly. Any exception here
     * is only printed.
     */
    public static void hideSoftInput(Context context, EditText edit){
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}

/*
 * Shows a book's details, its lesson catalogue split into trial and locked lessons, and a top
 * image or video, and lets the user buy the book through a WeChat mini program or buy a course
 * with coins. initData marks the view live and asks an ExperiencePresenter for the info of
 * Constant.book_id. Results come back through the IExperienceView methods, and those that touch
 * views post their work with runOnUiThread. setDataToDetail stores the price, coin balance, course
 * id and mini-program path that the buy button and dialogs read later, so those actions use
 * whatever the detail response supplied. onDestroy tells the presenter the view is gone so late
 * replies are dropped.
 */
package com.talvilia.newmate.clickread.nobuylist;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.englishshow.JzVideoPlayer;
import cn.jzvd.englishshow.JzVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.BaseActivity;
import com.talvilia.newmate.activity.CourseLearningActivity;
import com.talvilia.newmate.activity.FullScreenActivity;
import com.talvilia.newmate.activity.IconsRemainingSumActivity;
import com.talvilia.newmate.adapter.ExtendableListViewAdapter;
import com.talvilia.newmate.constant.Constant;
import com.talvilia.newmate.custom.RechargeDialog;
import com.talvilia.newmate.custom.RechargeSuccessDialog;
import com.talvilia.newmate.model.CatalogModel;
import com.talvilia.newmate.model.CourserListAndDetailResponse;
import com.talvilia.newmate.utils.SharedPreferencesUtils;
import com.talvilia.newmate.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class ExperienceImmediatelyActivity extends BaseActivity implements IExperienceView, View.OnClickListener {

    private static final String TAG = "ExperienceImmediately";
    private ScrollView scLayout;
    private RadioButton detailsRb;
    private RadioButton catalogRb;
    private ExpandableListView exListView;
    private ImageView buyBooks;
    private TextView bookNameTv;
    private TextView authorTv;
    private TextView publishHouseTv;
    private TextView paperBackTv;
    private TextView readerTv;
    private TextView languageTv;
    private TextView phoneTv;
    private TextView barCodeTv;
    private ImageView bookCoverImg;
    private TextView dateTv;
    /**
     * Price and coin balance as strings from the detail response; both go to RechargeDialog, and
     * myCoin is parsed with Integer.parseInt when the recharge screen is opened.
     */
    private String courserPrice;
    private String myCoin;
    private String user_id;
    private int book_id;
    /**
     * Id taken from the detail response and sent to the presenter when the user buys a course; it
     * stays 0 until a detail with an id has arrived.
     */
    private int course_id;
    private IWXAPI iwxapi;
    /**
     * Mini-program page path from the detail response; when empty, openMiniProgram sends no path.
     */
    private String miniPath;
    private RechargeDialog mDialog;
    private RechargeSuccessDialog successDialog;
    private String courserType;
    private IExperiencePresenter iExperiencePresenter;
    private CourserListAndDetailResponse response;
    private JzVideoPlayerStandard jzVideoPlayerStandard;
    private String bookCover;
    private ExtendableListViewAdapter mAdapter;
    /**
     * mList holds the two catalogue groups; list collects the children of group 0 and list1 those
     * of group 1.
     */
    private List<CatalogModel.DataBean> mList = new ArrayList<>();
    private List<CatalogModel.DataBean.ListBean> list = new ArrayList<>();
    private List<CatalogModel.DataBean.ListBean> list1 = new ArrayList<>();
    private ImageView bookCoverImage;
    private CatalogModel.DataBean bean;
    private CatalogModel.DataBean.ListBean listBean;
    private ImageView quanpingImg;
    private String whichVideo;
    /**
     * Chooses what the buy button does: true opens the mini program, false opens the course
     * purchase dialog. It is set from the "action" intent extra.
     */
    private boolean isBuyBook = true;
    /**
     * Cleared when the presenter reports that the book has no course, which makes the buy button
     * show a toast instead of the purchase dialog.
     */
    private boolean isHasCourse = true;

    @Override
    public int setLayout() {
        return R.layout.activity_experienceimmediately;
    }

    @Override
    protected void initView() {
        detailsRb = findViewById(R.id.details_rb);
        catalogRb = findViewById(R.id.catalog_rb);
        buyBooks = findViewById(R.id.buy_books_rb);
        bookCoverImage = findViewById(R.id.book_cover_image);
        exListView = findViewById(R.id.ex_list_view);
        jzVideoPlayerStandard = findViewById(R.id.player);
        scLayout = findViewById(R.id.sc_layout);
        bookNameTv = findViewById(R.id.book_name);
        authorTv = findViewById(R.id.book_author);
        publishHouseTv = findViewById(R.id.publish_house);
        dateTv = findViewById(R.id.date_tv);
        paperBackTv = findViewById(R.id.paperback);
        readerTv = findViewById(R.id.reader);
        languageTv = findViewById(R.id.language);
        phoneTv = findViewById(R.id.phone);
        barCodeTv = findViewById(R.id.bar_code);
        bookCoverImg = findViewById(R.id.book_cover);
        quanpingImg = findViewById(R.id.experience_quanping_img);
        quanpingImg.setOnClickListener(this);
        // A missing or unknown "action" extra leaves isBuyBook at its default of true.
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getStringExtra("action");
            if (!TextUtils.isEmpty(action) && !"".equals(action)) {
                if ("buyBook".equals(action)) {
                    isBuyBook = true;
                    buyBooks.setImageResource(R.drawable.new_experience_buy_book);
                } else if ("buyCourse".equals(action)) {
                    isBuyBook = false;
                    buyBooks.setImageResource(R.drawable.new_experience_buy_course);
                }
            }
        }
    }

    @Override
    protected void initData() {
        // viewIsLive must run before getBookAndCourseInfo, because the presenter drops every reply
        // that arrives while the view is not marked live.
        iExperiencePresenter = new ExperiencePresenter(this);
        iExperiencePresenter.viewIsLive();
        book_id = Constant.book_id;
        user_id = SharedPreferencesUtils.getString(this, "user_id", "");

        Log.d("iddd", "initData: " + book_id + user_id);

        buyBooks.setImageResource(R.drawable.new_experience_buy_book);
        buyBooks.setOnClickListener(this);
        cbChecked();
        // Passing null removes the default expand arrow from the group rows.
        exListView.setGroupIndicator(null);
        // Registration has to happen before openMiniProgram can send a request through iwxapi.
        registerToWX();
        // The reply reaches this activity through showBookInfo, showCourseList and playAndShowTop,
        // or through bookNoHasCourse.
        iExperiencePresenter.getBookAndCourseInfo(book_id);
    }

    /**
     * 将课程列表按可试学与不可试学分组显示
     */
    private void setDataToExList(CourserListAndDetailResponse courseResponse) {
        // An empty or missing course list returns early, so no adapter is set for the list.
        if (courseResponse != null) {
            List<CourserListAndDetailResponse.CourseListBean> courseLists = courseResponse.getCourseList();
            if (courseLists == null || courseLists.size() == 0) {
                Log.d("experience", "courseLists is null or size = 0");
                return;
            }
            // The two group headers are added before any child so that mList.get(0) and
            // mList.get(1) exist inside the loop.
            CatalogModel.DataBean bean1 = new CatalogModel.DataBean();
            bean1.setDate("先试学一下");
            CatalogModel.DataBean bean2 = new CatalogModel.DataBean();
            bean2.setDate("更多精彩请购买图书体验");
            mList.add(bean1);
            mList.add(bean2);
            // Example: statuses [1, 0, 1] put lessons 1 and 3 under group 0 and lesson 2 under
            // group 1. Entries with any other status are left out.
            for (int i = 0; i < courseLists.size(); i++) {
                int status = courseLists.get(i).getStatus();
                if (status == 1) {  // 1是可试学体验
                    CatalogModel.DataBean.ListBean listBean = new CatalogModel.DataBean.ListBean();
                    listBean.setTitle(courseLists.get(i).getName());
                    if (courseResponse.getDetail() != null)
                        listBean.setCourse_id(String.valueOf(courseResponse.getDetail().getId()));
                    list.add(listBean);
                    mList.get(0).setList(list);
                } else if (status == 0) {  // 0是不可试学
                    CatalogModel.DataBean.ListBean listBean = new CatalogModel.DataBean.ListBean();
                    listBean.setTitle(courseLists.get(i).getName());
                    if (courseResponse.getDetail() != null)
                        listBean.setCourse_id(String.valueOf(courseResponse.getDetail().getId()));
                    list1.add(listBean);
                    mList.get(1).setList(list1);
                }
            }
            mAdapter = new ExtendableListViewAdapter(this, mList);
            exListView.setAdapter(mAdapter);
        }
        // 点击不可试学的课程时弹出购买对话框
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (groupPosition == 0) {
                    CatalogModel.DataBean.ListBean listBean = mAdapter.getEnableTryList().get(childPosition);
                } else if (groupPosition == 1) {
                    showDialog();
                }
                return false;
            }
        });

        // 分组标题点击不做处理
        exListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);

        // 默认展开所有分组
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }

    }

    private void setDataToDetail(CourserListAndDetailResponse response) {
        // The response is stored even when it is null, so the full-screen button checks the latest
        // reply before using it.
        this.response = response;
        if (response != null && response.getDetail() != null) {
            courserPrice = response.getDetail().getPrice();
            myCoin = response.getDetail().getMyCoin();
            course_id = response.getDetail().getId();
            bookNameTv.setText("外文书名：" + response.getDetail().getName());
            authorTv.setText("作者：" + response.getDetail().getAuthor());
            publishHouseTv.setText("出版社：" + response.getDetail().getPublishing_house());
            // The date row is cleared rather than filled from the response.
            dateTv.setText("");
            paperBackTv.setText("平装：" + response.getDetail().getPaperback());
            readerTv.setText("读者对象：" + response.getDetail().getAudience());
            languageTv.setText("语种：" + response.getDetail().getLanguage());
            phoneTv.setText("ISBN：" + response.getDetail().getIsbn());
            bookCoverImg.setVisibility(View.VISIBLE);
            // Glide loads the top-level image URL of the response, which is the same URL
            // playAndShowTop receives.
            Glide.with(this)
                    .load(response.getImage())
                    .into(bookCoverImg);
            miniPath = response.getDetail().getYouzanLink();
        }
    }

    private void registerToWX() {
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Each listener acts only when its button becomes checked. It unchecks the other button and
     * swaps which view is visible, the detail scroll view or the catalogue list.
     */
    private void cbChecked() {
        detailsRb.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                catalogRb.setChecked(false);
                scLayout.setVisibility(View.VISIBLE);
                exListView.setVisibility(View.GONE);
            }
        });
        catalogRb.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                detailsRb.setChecked(false);
                scLayout.setVisibility(View.GONE);
                exListView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void openMiniProgram() {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        // When no path is set, the launch request carries none.
        if (!TextUtils.isEmpty(miniPath) && !"".equals(miniPath)) {
            req.path = miniPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // The user only sees the toast; no result of the launch is handled in this code.
        iwxapi.sendReq(req);
        ToastUtil.showToast(this, "正在打开微信，请稍候...");
    }

    /**
     * Both dialog actions rely on fields filled by setDataToDetail. Recharge opens the coin
     * balance screen with myCoin parsed to an int and closes this screen. Buy asks the presenter
     * to purchase course_id, and the result comes back through buySuccess, buyFail, kuCoinNoEnough
     * or alreadyPurchased.
     */
    private void showDialog() {
        mDialog = new RechargeDialog(this, R.style.Dialog, courserPrice, myCoin, new RechargeDialog.OnRechargeListener() {
            @Override
            public void OnRecharge() {
                mDialog.dismiss();
                Intent intent = new Intent(ExperienceImmediatelyActivity.this, IconsRemainingSumActivity.class);
                intent.putExtra("icon", Integer.parseInt(myCoin));
                startActivity(intent);
                finish();
            }
        }, new RechargeDialog.OnBuyClassListener() {
            @Override
            public void OnBuyClassClick() {
                mDialog.dismiss();
                iExperiencePresenter.buyCourse(course_id);
            }
        });
        mDialog.show();
    }

    /**
     * Confirming the success dialog moves on to CourseLearningActivity and closes this screen.
     */
    private void showSuccessDialog() {
        successDialog = new RechargeSuccessDialog(this, R.style.Dialog, () -> {
            successDialog.dismiss();
            startActivity(new Intent(this, CourseLearningActivity.class));
            finish();
        });
        successDialog.show();
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the back press itself, the activity stays open.
        if (JzVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all players on pause stops playback once the screen leaves the foreground.
        JzVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JzVideoPlayer.clearSavedProgress(this, whichVideo);
        // After this call, the presenter ignores network replies that are still in flight.
        iExperiencePresenter.viewIsDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_books_rb:
                if (isBuyBook) {
                    openMiniProgram();
                } else {
                    if (isHasCourse) {
                        showDialog();
                    } else {
                        Toast.makeText(this, "本书暂无课程", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.experience_quanping_img:
                // Before a response has been stored, the full-screen button does nothing.
                if (response == null) {
                    break;
                }
                Intent intent = new Intent(this, FullScreenActivity.class);
                intent.putExtra("imgUrl", response.getImage());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void showNetProgress() {

    }

    @Override
    public void showBookInfo(final CourserListAndDetailResponse response) {
        // The presenter may call this from the network callback thread, so the view update is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setDataToDetail(response);
            }
        });
    }

    @Override
    public void showCourseList(final CourserListAndDetailResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setDataToExList(response);
            }
        });
    }

    @Override
    public void bookNoHasCourse() {
        // This sets only a flag and touches no views, so it runs on the calling thread.
        isHasCourse = false;
    }

    @Override
    public void getBookInfoFail() {

    }

    @Override
    public void getCourseListFail() {

    }

    @Override
    public void playAndShowTop(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (url == null) {
                    Log.d("playAndshow", "response == null ");
                    return;
                }
                if (!TextUtils.isEmpty(url) && !"".equals(url)) {
                    // The media type comes from the text after the last dot. For example,
                    // "cover.jpg" gives "jpg", so the image and its full-screen button are shown
                    // and the player is hidden. "intro.mp4" sets up and starts the player. Any
                    // other ending, including "PNG" in capitals or "jpeg", changes nothing,
                    // because the comparisons are exact.
                    String[] strs = url.split("\\.");
                    String s = strs[strs.length - 1];
                    Log.d("playandshowtop", "s----" + s);
                    if ("png".equals(s) || "jpg".equals(s)) {
                        bookCoverImage.setVisibility(View.VISIBLE);
                        quanpingImg.setVisibility(View.VISIBLE);
                        jzVideoPlayerStandard.setVisibility(View.GONE);
                        Glide.with(ExperienceImmediatelyActivity.this)
                                .load(url)
                                .into(bookCoverImage);
                    } else if ("mp4".equals(s)) {
                        bookCoverImage.setVisibility(View.GONE);
                        quanpingImg.setVisibility(View.GONE);
                        jzVideoPlayerStandard.setVisibility(View.VISIBLE);
                        // The fill-parent display type is a static setting, so it is applied
                        // before setUp for the player.
                        JZVideoPlayer.setVideoImageDisplayType(JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
                        jzVideoPlayerStandard.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
                        jzVideoPlayerStandard.startVideo();
                    }
                }
            }
        });
    }

    @Override
    public void buySuccess() {
        runOnUiThread(this::showSuccessDialog);
    }

    @Override
    public void buyFail() {
        // mContext comes from BaseActivity.
        runOnUiThread(() -> Toast.makeText(mContext, "支付失败！稍后再试", Toast.LENGTH_SHORT).show());
    }

    @Override
    public void kuCoinNoEnough() {
        // With too few coins, the user is sent to the coin balance screen, given the current
        // balance, and this screen is closed.
        runOnUiThread(() -> {
            Toast.makeText(mContext, "酷币不足请充值！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, IconsRemainingSumActivity.class);
            intent.putExtra("icon", Integer.parseInt(myCoin));
            startActivity(intent);
            finish();
        });
    }

    @Override
    public void alreadyPurchased() {
        runOnUiThread(() -> Toast.makeText(mContext, "已购过此课程！", Toast.LENGTH_SHORT).show());
    }
}

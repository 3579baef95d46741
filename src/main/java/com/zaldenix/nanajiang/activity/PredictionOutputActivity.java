/*
 * Shows the daily reading for twelve signs in a cover-flow carousel, with a results panel of
 * summary text and four star rows. onCreate fills the twelve cards and reads the user's sign from
 * AppPreferences. If data was already fetched today, it shows the panel at once; otherwise the
 * start button spins and a fetch begins. onHttpResult shows the sign named in selectedName, then
 * stores the date and the list as JSON, and reveals the panel 2 s later through handler. Picking a
 * card reads the stored list when its date is today and fetches again otherwise.
 */
package com.zaldenix.nanajiang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.application.AppApplication;
import com.zaldenix.nanajiang.callback.HttpResultCallback;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.common.ToastUtil;
import com.zaldenix.nanajiang.model.JsonData;
import com.zaldenix.nanajiang.model.ListXingzuoData;
import com.zaldenix.nanajiang.network.ConstellationNetwork;
import com.zaldenix.nanajiang.network.JsonMapper;
import com.zaldenix.nanajiang.util.AppUtils;
import com.zaldenix.nanajiang.util.LogUtil;
import com.zaldenix.nanajiang.widget.IndexStarView;
import com.zaldenix.nanajiang.widget.mCoverFlow.CardModel;
import com.zaldenix.nanajiang.widget.mCoverFlow.CoverFlowAdapter;
import com.zaldenix.nanajiang.widget.mCoverFlow.CoverFlowListener;
import com.zaldenix.nanajiang.widget.mCoverFlow.CoverFlowView;
import com.zaldenix.nanajiang.widget.mCoverFlow.OnItemClickListener;
import com.zaldenix.nanajiang.widget.mCoverFlow.SingleTapTouchListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/** 星座占卜输出的结果页面 */
public class PredictionOutputActivity extends AppCompatActivity implements HttpResultCallback,
        CoverFlowListener {

    /**
     * Used as the tag for the server-500 log line in onHttpResult.
     */
    public static final String LOG_TAG = PredictionOutputActivity.class.getSimpleName();

    @Bind(R.id.cover_flow_constellation) CoverFlowView coverFlowView;
    @Bind(R.id.text_constellation) TextView text;
    @Bind(R.id.index_star_view_row_1) IndexStarView indexStarView1 ;
    @Bind(R.id.index_star_view_row_2) IndexStarView indexStarView2 ;
    @Bind(R.id.index_star_view_row_3) IndexStarView indexStarView3 ;
    @Bind(R.id.index_star_view_row_4) IndexStarView indexStarView4 ;
    @Bind(R.id.start_predection_btn) ImageView mPredectionBtn;
    @Bind(R.id.predction_panel_layout) ScrollView mPredtionInfoLayout;
    @Bind(R.id.predection_btn_layout) RelativeLayout mPredectionBtnLayout;
    @Bind(R.id.tools_bar) Toolbar mTollsBar;

    private CoverFlowAdapter coverFlowAdapter;
    private LinkedList<CardModel> cardModels;
    /**
     * Starts as the user's sign index from indexOfConstellation and is then replaced by each
     * carousel selection.
     */
    private int selectedPosition;   // CoverFlow 选中 position
    /**
     * Set by startprediction to the user's sign and by onCoverFlowSelected to the picked card.
     * onHttpResult shows the entry with this name.
     */
    private String selectedName;    // 网络数据返回后按名称展示的星座
    /**
     * Set true only when a 200 reply arrives.
     */
    private boolean dataLoaded;

    // 保存到 sharedPreferences 的是一个 list
    private ListXingzuoData.XingzuoData[] constellationData;

    /**
     * Loaded in onCreate and played on the panel each time it is revealed, both in onCreate and in
     * showInfoTask.
     */
    Animation underShowAnim;
    /**
     * Built anew for every fetch, so each tap starts a fresh spin.
     */
    private RotateAnimation rotateAnim;

    /** 星座 align with index */
    private int indexOfConstellation(String constellation) {
        // Maps a sign name to 0–11 in the same order the cards are added in onCreate, for example
        // "狮子座" gives 4. An unrecognised name keeps the starting value 6. Since equals is called
        // on the argument, the caller must pass non-null; onCreate checks for null first.
        int index = 6;
        LogUtil.log(constellation);
        if (constellation.equals("白羊座")) { index = 0; }
        else if (constellation.equals("金牛座")) { index = 1; }
        else if (constellation.equals("双子座")) { index = 2; }
        else if (constellation.equals("巨蟹座")) { index = 3; }
        else if (constellation.equals("狮子座")) { index = 4; }
        else if (constellation.equals("处女座")) { index = 5; }
        else if (constellation.equals("天秤座")) { index = 6; }
        else if (constellation.equals("天蝎座")) { index = 7; }
        else if (constellation.equals("射手座")) { index = 8; }
        else if (constellation.equals("摩羯座")) { index = 9; }
        else if (constellation.equals("水瓶座")) { index = 10; }
        else if (constellation.equals("双鱼座")) { index = 11; }
        return index;
    }

    /**
     * Writes the summary with two full-width spaces as an indent. Each star row pairs one index
     * with a second label and value, and the lucky number is turned into text with String.valueOf.
     */
    private void showConstellation(ListXingzuoData.XingzuoData data) {
        text.setText("　　" + data.getSummary());
        indexStarView1.setValues("综合指数", data.getAll(), "幸运数字", String.valueOf(data.getNumber()));// 综合
        indexStarView2.setValues("财运指数", data.getMoney(), "幸运颜色", data.getColor());// 财运
        indexStarView3.setValues("爱情指数", data.getLove(), "健康指数", data.getHealth());// 爱情
        indexStarView4.setValues("工作指数", data.getWork(), "速配星座", data.getQFriend());// 工作
    }

    @Override public void onCoverFlowScrolled(int position) {
    }

    @Override
    public void onHttpResult(Object responseObj, int httpCode, int requestCode) {
        // Any non-200 reply leaves dataLoaded false, stores nothing and never posts showInfoTask,
        // so the result panel stays hidden. The button stops spinning; a server status is shown.
        if (httpCode != 200) {
            Log.e("Volley", "HTTP Code " + httpCode + " catched in callback!!");
            switch (httpCode) {
                case 500:
                    String msg = AppApplication.getAppContext().getString(R.string.error_occur_retry_later);
                    Log.e(LOG_TAG, "Server 500: " + msg);
                    break;
                default:
                    break;
            }
            mPredectionBtn.clearAnimation();
            // 0 is no reply at all, for which BaseNetwork may already show its own hint.
            if (httpCode != 0) ToastUtil.showLong(this, getString(R.string.error_occur_retry_later));
            return;
        }

        // On 200 the payload is cast to JsonData and its data to ListXingzuoData; a reply of
        // another type would throw ClassCastException here.
        JsonData jsonData = (JsonData) responseObj;
        dataLoaded = true;
        ListXingzuoData constellationInfo = (ListXingzuoData) jsonData.getData();

        // 星座命理展示：按名称找到选中的星座，找不到时展示第一个
        ListXingzuoData.XingzuoData selected = constellationInfo.getConstellationList().get(0);
        // Checks every entry, so the last one whose name matches selectedName wins. If
        // selectedName is null or matches nothing, the first entry stays selected.
        for (ListXingzuoData.XingzuoData data : constellationInfo.getConstellationList()) {
            if (data.getName().equals(selectedName)) { selected = data; }
        }
        showConstellation(selected);

        LogUtil.log("e" + selectedPosition + "  name is " + selected.getName());

        // 记录获取数据的日期
        String sDate = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        // This date string is the "fetched today" marker read by isPredictedToday and
        // onCoverFlowSelected. Both compare it with today's date formatted the same way, so it
        // matches only on the same calendar day.
        AppPreferences.getInstance(this).putString("SimpleDate", sDate);

        try {
            String constellationArrayInJsonStr =
                    JsonMapper.toJson(constellationInfo.getConstellationList());
            AppPreferences.getInstance(this).putString("xingzuoList", constellationArrayInJsonStr);
            constellationData = null;

            // The panel is revealed 2000 ms later, and the button keeps spinning until then.
            // onDestroy removes this task if the activity goes away first.
            handler.postDelayed(showInfoTask, 2000);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /** 在滚动条滚动到某一位置时触发事件 */
    @Override public void onCoverFlowSelected(int position) {
        if (position == 15) { position--; }
        selectedPosition = position;
        int constellationIndex = position - 2;

        // Stored in selectedName so that a fetch started below shows this card's sign when its
        // reply arrives.
        String constellationName = cardModels.get(position).getTitle();
        selectedName = constellationName;
        // 上次获取数据的日期
        String sDate = AppPreferences.getInstance(this).getString("SimpleDate");
        String sDateCurr = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        if ( (sDate!=null) && sDate.equals(sDateCurr) ) {

            // 已经拿过今天的星座运势数据，直接从数据库中取
            String constellationArrayInJsonStr = AppPreferences.getInstance(this).getString("xingzuoList");
            // 数据为空的情况
            if (constellationArrayInJsonStr == null ) {
                // Today's date is stored but no list is, so data is fetched again. The reply then
                // shows the sign in selectedName.
                ConstellationNetwork network = new ConstellationNetwork(this, position);
                network.fetchConstellation();
                return;
            }

            // 数据不为空的情况
            try {
                // Parsed once per stored list: onHttpResult drops the array when it stores a new
                // one.
                if (constellationData == null) {
                    constellationData = JsonMapper.fromJson(
                            constellationArrayInJsonStr, ListXingzuoData.XingzuoData[].class);
                }

                // Used when no stored entry has this card's name. For example, a list ordered like
                // the cards gives 2 for "双子座", the same as the default.
                int constellationPosition = 2;
                // A linear scan that stops at the first entry with the card's name.
                for (int j = 0; j < constellationData.length; j++) {
                    ListXingzuoData.XingzuoData constellation = constellationData[j];
                    if (constellation.getName().equals(constellationName)) {
                        constellationPosition = j;
                        break;
                    }
                }

                // With no card name, positions below 10 show the first stored entry and all others
                // show the twelfth.
                if(constellationName == null) {
                    if(position < 10) {
                        showConstellation(constellationData[0]);
                    } else {
                        showConstellation(constellationData[11]);
                    }
                } else {
                    showConstellation(constellationData[constellationPosition]);
                }

            } catch (Exception e) { e.printStackTrace(); }
        } else {

            // No date is stored, or it is from an earlier day, so fresh data is fetched.
            ConstellationNetwork network = new ConstellationNetwork(this, position);
            network.fetchConstellation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prediction_output);
        ButterKnife.bind(this);

        underShowAnim = AnimationUtils.loadAnimation(this, R.anim.xingzuo_under_show_anim);

        // Twelve cards in the same order as the indices of indexOfConstellation, so a sign's index
        // is also its card position.
        cardModels = new LinkedList<CardModel>(); // 记录是哪个星座
        cardModels.add(new CardModel("白羊座", "2130837585"));
        cardModels.add(new CardModel("金牛座", "2130837642"));
        cardModels.add(new CardModel("双子座", "2130837692"));
        cardModels.add(new CardModel("巨蟹座", "2130837644"));
        cardModels.add(new CardModel("狮子座", "2130837690"));
        cardModels.add(new CardModel("处女座", "2130837602"));
        cardModels.add(new CardModel("天秤座", "2130837702"));
        cardModels.add(new CardModel("天蝎座", "2130837703"));
        cardModels.add(new CardModel("射手座", "2130837688"));
        cardModels.add(new CardModel("摩羯座", "2130837654"));
        cardModels.add(new CardModel("水瓶座", "2130837693"));
        cardModels.add(new CardModel("双鱼座", "2130837691"));

        coverFlowView.setOrientation(2);
        coverFlowAdapter = new CoverFlowAdapter(cardModels, this);
        coverFlowView.setAdapter(coverFlowAdapter);
        coverFlowView.setCoverFlowListener(this);
        // Paging slop makes the carousel need a longer drag than the default before it starts
        // scrolling.
        coverFlowView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);

        // A single tap on a card scrolls the carousel to that card. Selection then arrives through
        // onCoverFlowSelected.
        coverFlowView.addOnItemTouchListener(new SingleTapTouchListener(PredictionOutputActivity.this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtil.log("选中了位置 " + position);
                coverFlowView.scrollToChild(position);
            }
        }));
       // Starts at the middle card: 12 / 2 = 6.
       coverFlowView.scrollToPosition(coverFlowAdapter.getItemCount() / 2);
        coverFlowAdapter.notifyDataSetChanged();

        // 获取用户的星座
        String userConstellation = AppPreferences.getInstance(PredictionOutputActivity.this).getString("userConstellation");
        // Without a stored sign, selectedPosition keeps its default of 0.
        if (userConstellation != null) {
            selectedPosition = indexOfConstellation(AppPreferences.getInstance(PredictionOutputActivity.this).getString("userConstellation"));
        }


        LogUtil.log("currentSelection默认值为" + selectedPosition + " 用户星座为 " + userConstellation);

        // Data was already fetched today, so the button is skipped and the panel is shown with its
        // animation. onCoverFlowSelected fills the panel from the stored list. For example, a user
        // of 狮子座 gets position 4, and card 4's name selects that stored entry.
        if (isPredictedToday()) {
            // 今天已经占卜过了，不需要再手机占卜按钮了
            // 如果今天是第一次访问，会直接出现按钮
            // 如果今天不是第一次访问，显示具体的占卜内容
            mPredectionBtnLayout.setVisibility(View.INVISIBLE);
            mPredtionInfoLayout.startAnimation(underShowAnim);
            mPredtionInfoLayout.setVisibility(View.VISIBLE);
            mTollsBar.setVisibility(View.VISIBLE);

            onCoverFlowSelected(selectedPosition);
            coverFlowView.scrollToPosition(selectedPosition);

            LogUtil.log(
                    "星座名称为 "
                            + userConstellation
                            + " 当前选中位置 "
                            + selectedPosition);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's loader and any pending reveal together with the activity.
        coverFlowAdapter.getLoader().destroy();
        handler.removeCallbacks(showInfoTask);
    }
    /** 是否已经预测过了今天的运势 */
    private boolean isPredictedToday() {
        // A missing date counts as not predicted. Only an exact match with today's formatted date
        // returns true.
        String sDate = AppPreferences.getInstance(this).getString("SimpleDate");
        String sDateCurr = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        return sDate!=null && sDate.equals(sDateCurr);
    }


    /**
     * Bound to the toolbar back button by the view binder; it closes the screen without saving
     * anything.
     */
    @OnClick(R.id.back_bar_btn) void save() {
        finish();
    }


    /**
     * Created while the activity is being constructed, so it posts to that thread and showInfoTask
     * runs on the UI thread.
     */
    Handler handler = new Handler();



    /**
     * Has three outcomes: no sign set opens the input screen, data already fetched today shows the
     * panel, and otherwise data is fetched while the button spins.
     */
    @OnClick(R.id.start_predection_btn) void startprediction() {
        // 用户没有填写生日
        if (AppPreferences.getInstance(this).getString("userConstellation") == null) {
            Toast.makeText(PredictionOutputActivity.this, "请设置您的生日先。。。。。。。", Toast.LENGTH_SHORT).show();
            // Nothing is fetched here; the user is sent to set a birthday and returns later, with
            // a slide-in transition.
            startActivity(new Intent(PredictionOutputActivity.this, PredictionInputActivity.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        // 已经拿过今天的数据了
        else if (isPredictedToday()) {
             // Shows the panel without the reveal animation and fills it from the stored list for
             // selectedPosition.
             mPredectionBtnLayout.setVisibility(View.INVISIBLE);
            mPredtionInfoLayout.setVisibility(View.VISIBLE);
            mTollsBar.setVisibility(View.VISIBLE);
            // 一开始选中的是用户星座
            onCoverFlowSelected(selectedPosition);
        }
        else {  // 用户点击开始拿数据
            if (AppUtils.isNetworkAvailable(this)) {
                // Spins the button 2140° around its centre over 9000 ms at a constant rate, about
                // 5.9 turns or 238°/s. An error reply clears it early; on success the button's
                // layout is hidden when the panel appears.
                rotateAnim = new RotateAnimation(0f, 2140f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setDuration(9000);
                rotateAnim.setInterpolator(new LinearInterpolator());
                mPredectionBtn.clearAnimation();
                mPredectionBtn.setAnimation(rotateAnim);

                // 发起网络连接，拿数据，展示用户的星座
                selectedName = AppPreferences.getInstance(this).getString("userConstellation");
                ConstellationNetwork network = new ConstellationNetwork(this,0);
                network.fetchConstellation();


                // setAnimation only attaches the spin; start begins it right away, after the fetch
                // has been started.
                rotateAnim.start();
            } else {
                ToastUtil.showLong(this, "请主人检查网络连接~~");
            }
        }
    }

    /**
     * Reveals the results in the same way as the already-fetched branch of onCreate: the button
     * hides, the panel animates in, and the toolbar appears.
     */
    Runnable showInfoTask = new Runnable() {
        @Override
        public void run() {
            mPredectionBtnLayout.setVisibility(View.INVISIBLE);
            mPredtionInfoLayout.startAnimation(underShowAnim);
            mPredtionInfoLayout.setVisibility(View.VISIBLE);
            mTollsBar.setVisibility(View.VISIBLE);
        }
    };
}

/*
 * Builds a profile editing screen for nickname, birthdate, birthplace, gender, a free-text
 * introduction, hobby, school, profession and company, and sends changes through the session's
 * request sender. loadData creates the view tree in code once, refreshView requests the profile
 * while none is cached, and handleMessage fills the form from the reply under action 102. The
 * finish button checks the nickname, keeps nickname and introduction in fields and sends an
 * update. Under action 104 the reply either puts an error on the nickname box or copies the edits
 * into the cached objects, saves settings and closes with RESULT_OK. The small numeric view ids
 * set during construction are what onClick and onTouch switch on.
 */
package com.melleren.meefon.gui.mee;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model.StateResponse;
import com.melleren.meefon.model.PlayerInfoPacket;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model.ListResponse;
import com.melleren.meefon.model.ResponseData;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.ErrorType;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.CharLimitFilter;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.Toasts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 个人 个人资料界面
 */
public class MyPersonalDataView extends BaseView implements View.OnClickListener, View.OnTouchListener {
    /* 日历 */
    private static final Calendar calendar = Calendar.getInstance();
    /* 省份 */
    private String birthplace;
    /* 城市代码 */
    private String cityCode;
    /* 昵称 */
    private String nickname;
    /* 出生日期编辑框对象 */
    EditText birthdateEdit;
    /* 个人自述编辑框对象 */
    private EditText introEdit;
    /* 兴趣编辑框对象 */
    private EditText hobbyEdit;
    /* 学校编辑框对象 */
    private EditText schoolEdit;
    /* 职业编辑框对象 */
    private EditText professionEdit;
    /* 公司编辑框对象 */
    private EditText companyEdit;
    /* 昵称编辑框对象 */
    private EditText nicknameEdit;
    /* 省份编辑框对象 */
    private EditText birthplaceEdit;
    /* 个人自述 */
    private String introduction;
    /* 选中的性别 */
    private byte gender;
    /* 用于存储原始出生日期 */
    private String originalBirthdate;
    /* 个人资料对象 */
    private PlayerInfoPacket personalData;
    /* 标题View对象 */
    private TextView titleView;
    /* 进度框对象 */
    private ProgressDialog progressDialog;
    /* 年 */
    int year;
    /* 月 */
    int month;
    /* 日 */
    int day;
    /* 男按钮 */
    private Button maleButton;
    /* 女按钮 */
    private Button femaleButton;
    /* 布局 */
    private LinearLayout contentLayout;
    /* 滚动布局 */
    private ScrollView scrollView;
    /* 滚动容器 */
    private LinearLayout scrollContent;
    /* 表单内容容器 */
    private LinearLayout formLayout;
    /* 平铺背景 */
    private View chunkView;

    /**
     * Builds the form only on the first call, guarded by contentLayout being null. Every call then
     * re-attaches it to the root layout and resets the date picker's starting values. No profile
     * data is loaded here; refreshView does that.
     */
    @Override
    protected final void loadData(final Object obj) {
        // This guard keeps every view field below (edit boxes, buttons, chunkView) pointing at one
        // instance across repeated calls, since handleMessage, onClick and the gender styling all
        // read those fields.
        if (contentLayout == null) {
            // 【1】界面整体布局
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // The root is vertical: the title bar comes first, then the weighted scroll view, so
            // the title stays fixed while the form scrolls.
            contentLayout = new LinearLayout(this);
            contentLayout.setLayoutParams(layoutParams);
            contentLayout.setOrientation(LinearLayout.VERTICAL);

            // 【3】标题栏布局参数
            LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            // 【4】标题布局
            RelativeLayout titleLayout = new RelativeLayout(this);
            titleLayout.setBackgroundResource(R.drawable.ic_menu_topbg);
            titleLayout.setLayoutParams(bodyLayoutParams);
            contentLayout.addView(titleLayout);

            // 【5】创建返回按钮
            RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The back button sits at the left edge, centred vertically in the title bar. The
            // finish button mirrors it on the right, and the title is centred between them.
            backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            backButtonLayoutParams.setMargins(ScreenConfig.defaultSpace, 0,
                    ScreenConfig.defaultSpace, 0);

            ImageButton backButton = new ImageButton(this);
            // Id 1 is what onClick matches to close the screen. The shared listeners tell views
            // apart only by these small ids (1 to 6), so each one must stay distinct.
            backButton.setId(1);
            backButton.setLayoutParams(backButtonLayoutParams);
            backButton.setBackgroundResource(R.drawable.ic_btn_back);
            backButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace,
                    ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
            backButton.setOnClickListener(this);
            titleLayout.addView(backButton);

            // 【6】创建标题
            RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            titleView = new TextView(this);
            titleView.setTextColor(getResources().getColor(R.color.tab_title_text_color));
            titleView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            titleView.setLayoutParams(titleViewLayoutParams);
            titleView.setText(R.string.personal_data);
            titleLayout.addView(titleView);

            // 【7】创建完成按钮
            RelativeLayout.LayoutParams finishButtonParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            finishButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            finishButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            finishButtonParams.setMargins(ScreenConfig.defaultSpace, 0,
                    ScreenConfig.defaultSpace, 0);

            Button finishButton = new Button(this);
            // Id 2 sends clicks to the validate-and-save branch in onClick.
            finishButton.setId(2);
            finishButton.setLayoutParams(finishButtonParams);
            finishButton.setText(R.string.str_finish);
            finishButton.setTextColor(getResources().getColor(R.color.white));
            finishButton.setBackgroundResource(R.drawable.ic_btn_yellow);
            finishButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            finishButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace,
                    ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
            finishButton.setOnClickListener(this);
            titleLayout.addView(finishButton);

            // 【8】滚动布局(底部整体布局)
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 makes the scroll view take all the height left under the title bar, even
            // though its own height is WRAP_CONTENT.
            linearLayoutParams.weight = 1.0f;
            scrollView = new ScrollView(this);
            scrollView.setLayoutParams(linearLayoutParams);
            contentLayout.addView(scrollView);

            LinearLayout.LayoutParams linearLayout1Params = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // A ScrollView holds a single direct child, so everything that scrolls goes into this
            // vertical container.
            scrollContent = new LinearLayout(this);
            scrollContent.setOrientation(LinearLayout.VERTICAL);
            scrollContent.setLayoutParams(linearLayout1Params);
            scrollView.addView(scrollContent);

            // 【9】浅色背景
            LinearLayout.LayoutParams myLinearLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // A light-coloured panel holding the bordered field groups, the gender row and the
            // introduction box. The bottom image is added next to it in scrollContent, outside
            // this colour.
            formLayout = new LinearLayout(this);
            formLayout.setLayoutParams(myLinearLayoutParams);
            formLayout.setOrientation(LinearLayout.VERTICAL);
            formLayout.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
            scrollContent.addView(formLayout);

            // 【10】底部输入框布局
            LinearLayout.LayoutParams linearLayout2Params = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // Equal margins on every side inset the first bordered group (nickname, birthdate,
            // birthplace) from the panel edges.
            linearLayout2Params.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
                    ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
            LinearLayout linearLayout2 = new LinearLayout(this);
            linearLayout2.setLayoutParams(linearLayout2Params);
            linearLayout2.setOrientation(LinearLayout.VERTICAL);
            linearLayout2.setBackgroundResource(R.drawable.corner_border);
            formLayout.addView(linearLayout2);

            // 【11】昵称整体布局
            LinearLayout.LayoutParams nickParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout nicknameLayout = new LinearLayout(this);
            nicknameLayout.setLayoutParams(nickParams);
            nicknameLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout2.addView(nicknameLayout);

            // 【12】左侧昵称标题
            LinearLayout.LayoutParams nicknameTitleParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView nicknameLabel = new TextView(this);
            nicknameLabel.setLayoutParams(nicknameTitleParams);
            nicknameLabel.setText(R.string.str_nickname);
            nicknameLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            nicknameLabel.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace,
                    0);
            nicknameLayout.addView(nicknameLabel);

            // 【13】右侧昵称编辑框
            LinearLayout.LayoutParams nicknameEditParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 with FILL_PARENT makes the edit box take the row width left over after the
            // label. The other label-and-edit rows repeat this pattern.
            nicknameEditParams.weight = 1.0f;
            nicknameEdit = new EditText(this);
            nicknameEdit.setLayoutParams(nicknameEditParams);
            // A null background removes the edit box's own frame, so only the surrounding
            // corner_border group and the one-pixel dividers are drawn.
            nicknameEdit.setBackgroundDrawable(null);
            nicknameEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            nicknameEdit.setTextColor(getResources().getColor(R.color.green_light));
            // CharLimitFilter limits entry here, and onClick checks the trimmed nickname again
            // before any request.
            nicknameEdit
                    .setFilters(new InputFilter[] {new CharLimitFilter()});
            nicknameLayout.addView(nicknameEdit);

            // 【加载分割线】
            LinearLayout.LayoutParams nineNickDivideParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 1);
            // The params above give this view a height of 1, making it a one-pixel divider between
            // rows of the group.
            View nineNickDivide = new View(this);
            nineNickDivide.setBackgroundResource(R.drawable.common_line);
            nineNickDivide.setLayoutParams(nineNickDivideParams);
            linearLayout2.addView(nineNickDivide);

            // 【14】出生日期整体布局
            LinearLayout.LayoutParams birthParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout birthdateLayout = new LinearLayout(this);
            birthdateLayout.setLayoutParams(birthParams);
            birthdateLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout2.addView(birthdateLayout);

            // 【15】左侧出生日期标题
            LinearLayout.LayoutParams birthdateTitleParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView birthdateLabel = new TextView(this);
            birthdateLabel.setLayoutParams(birthdateTitleParams);
            birthdateLabel.setText(R.string.str_birthdate);
            birthdateLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            birthdateLabel.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace,
                    0);
            birthdateLayout.addView(birthdateLabel);

            // 【16】右侧出生日期显示编辑框
            LinearLayout.LayoutParams birthdateEditParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            birthdateEditParams.weight = 1.0f;
            birthdateEdit = new EditText(this);
            // Id 6 makes onTouch open the date picker for this box.
            birthdateEdit.setId(6);
            birthdateEdit.setLayoutParams(birthdateEditParams);
            birthdateEdit.setBackgroundDrawable(null);
            // TYPE_NULL stops the soft keyboard and direct typing. The text changes only through
            // updateBirthdate or handleMessage.
            birthdateEdit.setInputType(InputType.TYPE_NULL);
            birthdateEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            birthdateEdit.setTextColor(getResources().getColor(R.color.green_light));
            // A touch listener is used here rather than a click listener. onTouch acts on
            // ACTION_UP and returns false, so the EditText still handles the touch itself.
            birthdateEdit.setOnTouchListener(this);
            birthdateLayout.addView(birthdateEdit);

            // 【16】加载箭头
            LinearLayout.LayoutParams nineArrowParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nineArrowParams.setMargins(0, 0, ScreenConfig.defaultSpace, 0);
            // The arrow is centred vertically with the row text, and its right margin matches the
            // label padding on the left side.
            nineArrowParams.gravity = Gravity.CENTER_VERTICAL;
            ImageView nineArrow = new ImageView(this);
            nineArrow.setLayoutParams(nineArrowParams);
            nineArrow.setBackgroundResource(R.drawable.ic_arrow_right);
            birthdateLayout.addView(nineArrow);

            // 【加载分割线】
            LinearLayout.LayoutParams tenDivideParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 1);
            View lineView = new View(this);
            lineView.setBackgroundResource(R.drawable.common_line);
            lineView.setLayoutParams(tenDivideParams);
            linearLayout2.addView(lineView);

            // 【17】出生地整体布局
            LinearLayout.LayoutParams cityParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout birthplaceLayout = new LinearLayout(this);
            birthdateLayout.setLayoutParams(cityParams);
            birthplaceLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout2.addView(birthplaceLayout);

            // 【18】左侧出生地标题
            LinearLayout.LayoutParams cityTitleParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView birthplaceLabel = new TextView(this);
            birthplaceLabel.setLayoutParams(cityTitleParams);
            birthplaceLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            birthplaceLabel.setText(R.string.str_birthplace);
            birthplaceLabel.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            birthplaceLayout.addView(birthplaceLabel);

            // 【19】右侧出生地编辑框
            LinearLayout.LayoutParams birthplaceEditParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            birthplaceEditParams.weight = 1.0f;
            birthplaceEdit = new EditText(this);
            // Id 3 makes onTouch open the birthplace list. onActivityResult under request code 1
            // writes the new birthplace text into this box.
            birthplaceEdit.setId(3);
            birthplaceEdit.setLayoutParams(birthplaceEditParams);
            // Like the birthdate box, this box takes no typed input. Its text is set only by
            // handleMessage and onActivityResult.
            birthplaceEdit.setInputType(InputType.TYPE_NULL);
            birthplaceEdit.setBackgroundDrawable(null);
            birthplaceEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            birthplaceEdit.setOnTouchListener(this);
            birthplaceLayout.addView(birthplaceEdit);

            // 【20】加载箭头
            LinearLayout.LayoutParams eleventArrowParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            eleventArrowParams.setMargins(0, 0, ScreenConfig.defaultSpace, 0);
            eleventArrowParams.gravity = Gravity.CENTER_VERTICAL;
            ImageView eleventArrow = new ImageView(this);
            eleventArrow.setLayoutParams(eleventArrowParams);
            eleventArrow.setBackgroundResource(R.drawable.ic_arrow_right);
            birthplaceLayout.addView(eleventArrow);

            // 【加载分割线】
            LinearLayout.LayoutParams tenOneDivideParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 1);
            View tenOneDivide = new View(this);
            tenOneDivide.setBackgroundResource(R.drawable.common_line);
            tenOneDivide.setLayoutParams(tenOneDivideParams);
            linearLayout2.addView(tenOneDivide);

            // 【21】性别布局
            LinearLayout.LayoutParams genderParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // WRAP_CONTENT width plus CENTER_HORIZONTAL gravity centres the pair of gender buttons
            // in the panel.
            genderParams.gravity = Gravity.CENTER_HORIZONTAL;
            genderParams.setMargins(2 * ScreenConfig.defaultSpace, 0, 2 * ScreenConfig.defaultSpace,
                    0);
            LinearLayout genderLayout = new LinearLayout(this);
            genderLayout.setLayoutParams(genderParams);
            formLayout.addView(genderLayout);

            // 【22】选择性别
            LinearLayout.LayoutParams genderAreaParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Both gender buttons start unselected, with gray text and no background.
            // updateGenderButtons applies the selected look once a gender is loaded or clicked.
            maleButton = new Button(this);
            maleButton.setPadding(2 * ScreenConfig.defaultSpace, 0, 2 * ScreenConfig.defaultSpace, 0);
            maleButton.setId(4);
            maleButton.setText(R.string.str_male);
            maleButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            maleButton.setTextColor(getResources().getColor(R.color.gray));
            maleButton.setBackgroundDrawable(null);
            maleButton.setLayoutParams(genderAreaParams);
            maleButton.setOnClickListener(this);
            genderLayout.addView(maleButton);

            femaleButton = new Button(this);
            femaleButton.setId(5);
            // Both buttons hold this same params object, so the left margin set here applies to
            // the male button as well.
            genderAreaParams.setMargins(ScreenConfig.largeSpace, 0, 0, 0);
            femaleButton.setPadding(2 * ScreenConfig.defaultSpace, 0, 2 * ScreenConfig.defaultSpace, 0);
            femaleButton.setText(R.string.str_female);
            femaleButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            femaleButton.setTextColor(getResources().getColor(R.color.gray));
            femaleButton.setBackgroundDrawable(null);
            femaleButton.setLayoutParams(genderAreaParams);
            femaleButton.setOnClickListener(this);
            genderLayout.addView(femaleButton);

            // 【23】个性标签
            LinearLayout.LayoutParams signatureInfoParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            signatureInfoParams.setMargins(0, ScreenConfig.defaultSpace, 0, 0);
            TextView signatureInfoTextView = new TextView(this);
            signatureInfoTextView.setLayoutParams(signatureInfoParams);
            signatureInfoTextView.setText(R.string.str_personal_label);
            signatureInfoTextView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            signatureInfoTextView.setTextColor(getResources().getColor(R.color.green_light));
            signatureInfoTextView.setGravity(Gravity.CENTER);
            formLayout.addView(signatureInfoTextView);

            // 【24】个人描述输入框
            LinearLayout.LayoutParams newSignatureParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            newSignatureParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            introEdit = new EditText(this);
            // A minimum of three lines keeps the introduction box looking like a multi-line area
            // even when it is empty.
            introEdit.setMinLines(3);
            introEdit.setLayoutParams(newSignatureParams);
            introEdit.setBackgroundResource(R.drawable.corner_border);
            introEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            introEdit.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            // Entry stops at 140 characters, and onClick trims the text before sending it.
            introEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(140)});
            formLayout.addView(introEdit);

            // 【25】介绍标题
            LinearLayout.LayoutParams introTitleParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            introTitleParams.setMargins(0, ScreenConfig.defaultSpace, 0, 0);
            TextView introLabel = new TextView(this);
            introLabel.setLayoutParams(introTitleParams);
            introLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            introLabel.setText(R.string.str_introduce);
            introLabel.setTextColor(getResources().getColor(R.color.green_light));
            introLabel.setGravity(Gravity.CENTER);
            formLayout.addView(introLabel);

            // 【26】兴趣布局容器
            LinearLayout.LayoutParams hobbyContainerParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            hobbyContainerParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
            LinearLayout hobbyContainer = new LinearLayout(this);
            hobbyContainer.setLayoutParams(hobbyContainerParams);
            hobbyContainer.setOrientation(LinearLayout.VERTICAL);
            hobbyContainer.setBackgroundResource(R.drawable.corner_border);
            formLayout.addView(hobbyContainer);

            // 【27】兴趣标题和输入
            LinearLayout.LayoutParams hobbyLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout hobbyLayout = new LinearLayout(this);
            hobbyLayout.setLayoutParams(hobbyLayoutParams);
            hobbyLayout.setOrientation(LinearLayout.HORIZONTAL);
            hobbyContainer.addView(hobbyLayout);

            LinearLayout.LayoutParams hobbyLayoutTitleParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView hobbyLabel = new TextView(this);
            hobbyLabel.setLayoutParams(hobbyLayoutTitleParams);
            hobbyLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            hobbyLabel.setText(R.string.str_hobby);
            hobbyLabel.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            hobbyLayout.addView(hobbyLabel);

            LinearLayout.LayoutParams hobbyEditParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            hobbyEditParams.weight = 1.0f;
            hobbyEdit = new EditText(this);
            hobbyEdit.setLayoutParams(hobbyEditParams);
            hobbyEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            hobbyEdit.setBackgroundDrawable(null);
            // Hobby allows 100 characters; school, profession and company below allow 50 each.
            hobbyEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
            hobbyLayout.addView(hobbyEdit);

            // 【加载分割线】
            LinearLayout.LayoutParams hobbyDivideParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 1);
            View hobbyDivide = new View(this);
            hobbyDivide.setLayoutParams(hobbyDivideParams);
            hobbyDivide.setBackgroundResource(R.drawable.common_line);
            hobbyContainer.addView(hobbyDivide);

            // 【29】学校标题和输入
            LinearLayout.LayoutParams schoolLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout schoolLayout = new LinearLayout(this);
            schoolLayout.setLayoutParams(schoolLayoutParams);
            schoolLayout.setOrientation(LinearLayout.HORIZONTAL);
            hobbyContainer.addView(schoolLayout);
            // 【30】左侧
            LinearLayout.LayoutParams schoolTitleParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView schoolTitleLabel = new TextView(this);
            schoolTitleLabel.setLayoutParams(schoolTitleParams);
            schoolTitleLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            schoolTitleLabel.setText(R.string.str_school);
            schoolTitleLabel.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            schoolLayout.addView(schoolTitleLabel);
            // 【31】右侧
            LinearLayout.LayoutParams schoolEditParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            schoolEditParams.weight = 1.0f;
            schoolEdit = new EditText(this);
            schoolEdit.setLayoutParams(schoolEditParams);
            schoolEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            schoolEdit.setBackgroundDrawable(null);
            schoolEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
            schoolLayout.addView(schoolEdit);

            // 【加载分割线】
            LinearLayout.LayoutParams schoolDivideParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 1);
            View schoolDivide = new View(this);
            schoolDivide.setLayoutParams(schoolDivideParams);
            schoolDivide.setBackgroundResource(R.drawable.common_line);
            hobbyContainer.addView(schoolDivide);

            // 【32】初始化职业标题和内容
            LinearLayout.LayoutParams professionLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout professionLayout = new LinearLayout(this);
            professionLayout.setLayoutParams(professionLayoutParams);
            professionLayout.setOrientation(LinearLayout.HORIZONTAL);
            hobbyContainer.addView(professionLayout);

            // 【33】职业左侧
            LinearLayout.LayoutParams professionTitleParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView professionLabel = new TextView(this);
            professionLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            professionLabel.setLayoutParams(professionTitleParams);
            professionLabel.setText(R.string.str_profession);
            professionLabel.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            professionLayout.addView(professionLabel);

            // 【34】职业右侧
            LinearLayout.LayoutParams professionEditParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            professionEditParams.weight = 1.0f;
            professionEdit = new EditText(this);
            professionEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            professionEdit.setLayoutParams(professionEditParams);
            professionEdit.setBackgroundDrawable(null);
            professionEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
            professionLayout.addView(professionEdit);

            // 【加载分割线】
            LinearLayout.LayoutParams professionDivideParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 1);
            View professionDivide = new View(this);
            professionDivide.setLayoutParams(professionDivideParams);
            professionDivide.setBackgroundResource(R.drawable.common_line);
            hobbyContainer.addView(professionDivide);

            // 【35】公司信息
            LinearLayout.LayoutParams companyLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout companyLayout = new LinearLayout(this);
            companyLayout.setLayoutParams(companyLayoutParams);
            companyLayout.setOrientation(LinearLayout.HORIZONTAL);
            hobbyContainer.addView(companyLayout);
            // 【36】公司左侧
            LinearLayout.LayoutParams companyTitleParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView companyLabel = new TextView(this);
            companyLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            companyLabel.setLayoutParams(companyTitleParams);
            companyLabel.setText(R.string.str_company);
            companyLabel.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            companyLayout.addView(companyLabel);

            // 【37】公司右侧
            LinearLayout.LayoutParams companyEditParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            companyEditParams.weight = 1.0f;
            companyEdit = new EditText(this);
            companyEdit.setLayoutParams(companyEditParams);
            companyEdit.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            companyEdit.setBackgroundDrawable(null);
            companyEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
            companyLayout.addView(companyEdit);

            // 【加载分割线】
            LinearLayout.LayoutParams nineteenDivideParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            View nineteenDivide = new View(this);
            nineteenDivide.setLayoutParams(nineteenDivideParams);
            nineteenDivide.setBackgroundColor(R.drawable.ic_multi_split);

            // 【底部平铺背景】
            chunkView = new View(this);
            chunkView.setLayoutParams(nineteenDivideParams);
            // chunkView gets this bitmap repeated across both axes. releaseView clears this
            // background and refreshView restores it through AppUtils.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_chunk);
            BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
            bmpDraw.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bmpDraw.setDither(true);
            chunkView.setBackgroundDrawable(bmpDraw);

            // 【加载底部图片】
            LinearLayout.LayoutParams bottomImageLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            ImageView bottomImage = new ImageView(this);
            bottomImage.setLayoutParams(bottomImageLayoutParams);
            bottomImage.setBackgroundResource(R.drawable.ic_multi_split);
            // The split image is added after formLayout inside scrollContent, so it scrolls with
            // the form and sits at its end.
            scrollContent.addView(bottomImage);
        }

        // Clearing the root first detaches contentLayout if it was attached by an earlier call.
        // Android throws when a view that already has a parent is added again.
        getRootLayout().removeAllViews();
        getRootLayout().addView(contentLayout);
        // 【给日期控件赋值】
        year = calendar.get(Calendar.YEAR);
        // year, month and day come from the static calendar, which Calendar.getInstance created
        // once when the class was initialised. They therefore hold that moment's date, not the
        // time of this call. month is zero-based, and handleMessage overwrites all three with a
        // parsed birthdate.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The menu hooks, touch handling and key-up handling have no behaviour on this screen.
     */
    @Override
    public final void buildMenu(final GridMenuView state) { }

    @Override
    public final void handleItemSelected(final MenuItem2 result) { }

    /**
     * Only BACK is acted on, and false is returned in every case.
     */
    @Override
    public final boolean handleKeyDown(final int keyCode) {
        switch (keyCode) {
        // BACK键
        case KeyEvent.KEYCODE_BACK:
            // 【1】检查进度框是否显示
            if (progressDialog != null && progressDialog.isShown()) {
                // While the progress dialog is showing, BACK closes only the dialog and leaves the
                // screen open.
                progressDialog.dismissOnClose(getSession());
                break;
            }
            getSession();
            // Without a visible dialog, BACK closes the screen without calling setResult.
            UiController.finishActivity(this);
            break;
        default:
            break;
        }

        // Returning false reports the key as not consumed.
        return false;
    }

    @Override
    public final boolean handleTouchEvent(final MotionEvent event) { return false; }

    @Override
    public final boolean handleKeyUp(final int keyCode) { return false; }

    @Override
    public final void updateMenu() { }

    /**
     * Types 0, 101 and 103 hide the progress dialog; 101 and 103 are the codes showProgress
     * receives for loading and saving. Any non-null phrase is then shown as a short toast, but
     * only while the screen is visible.
     */
    @Override
    public final void onTextChanged(final ErrorType errorType, final int messageType,
            final int status, final int serial, final String phrase) {
        if (messageType == 0 || messageType == 101 || messageType == 103) {
            progressDialog.hide();
        }
        if (isVisible() && phrase != null) {
            Toasts.showToastWithCallback(this, phrase, Toast.LENGTH_SHORT, null);
        }
    }

    /**
     * 当处于暂停状态时调用
     */
    @Override
    protected final void releaseView() {
        // A dialog left showing is hidden on pause. On resume, refreshView shows progress again
        // only when the profile still has to be loaded.
        if (progressDialog != null && progressDialog.isShown()) {
            progressDialog.hide();
        }
        // The tiled background is cleared while paused. refreshView sets it again, so the two
        // calls must stay paired.
        AppUtils.clearBackground(chunkView);
    }

    /**
     * 当处于恢复状态时调用
     */
    @Override
    protected final void refreshView() {
        // Restores the tiled background that releaseView cleared. It requests the profile only
        // when none is cached, so resuming after a successful load does not fetch again.
        AppUtils.setRepeatBackground(chunkView, getResources(), R.drawable.ic_chunk);
        if (personalData == null) {
            // This dialog is cancellable (see showProgress). The profile reply is handled in
            // handleMessage under action 102.
            showProgress(R.string.loading, 101);
            // 【2】获取个人资料
            getSession().getRequestSender().loadPersonalData(composeId(0), this);
        }
    }

    /**
     * 处理返回数据
     */
    @Override
    protected final void handleMessage(final Message message) {
        // 只处理最高字节为0的消息
        if ((message.what >> 24 & 0xff) != 0) {
            // The shift by 24 and the 0xff mask keep the top byte of what. For example, 0x01000066
            // has top byte 1 and is dropped, while 0x00000066 passes.
            return;
        }
        // arg1 selects the action: 102 carries the loaded profile and 104 the update result. Any
        // other value is ignored.
        int action = message.arg1;
        switch (action) {
        case 102: // 获取个人资料
            // 【1】更新UI
            if (progressDialog != null && progressDialog.isShown()) {
                progressDialog.hide();
            }
            // The packet is stored even when it is null. A null reply leaves personalData null, so
            // the next refreshView requests the profile again.
            personalData = (PlayerInfoPacket) message.obj;
            if (personalData != null) {
                // 【1】获取服务器信息
                ServerInfoMessage serverInfoMessage = getBusinessLayer().getServerInfo();
                // The nickname box is filled from the server info host, not from the profile
                // packet. Without server info, the box keeps whatever text it had.
                if (serverInfoMessage != null) {
                    nicknameEdit.setText(serverInfoMessage.getHost());
                }
                // 【2】赋值
                birthplaceEdit.setText(personalData.getAlias());
                /* 当前性别状态 */
                gender = personalData.getGender();
                // 0 gives the male look; any other gender value gives the female look.
                updateGenderButtons();
                // 【3】初始化日期
                originalBirthdate = personalData.getId();
                // Only a ten-character yyyy-MM-dd string is parsed. For example, 2000-01-31 gives
                // year 2000, month 0 (zero-based, as Calendar and DatePickerDialog expect) and day
                // 31. Any other value leaves year, month and day as loadData set them, while
                // the raw text is still shown in the field.
                if (!TextUtils.isEmpty(originalBirthdate) && originalBirthdate.length() == 10) {
                    year = Integer.valueOf(originalBirthdate.substring(0, 4));
                    month = Integer.valueOf(originalBirthdate.substring(5, 7)) - 1;
                    day = Integer.valueOf(originalBirthdate.substring(8, 10));
                }
                // The raw value is shown whether or not it parsed. originalBirthdate is kept so
                // the save path can tell whether the birthdate was edited.
                birthdateEdit.setText(originalBirthdate);
                // 【4】赋值
                introEdit.setText(personalData.getGuildName()); // 介绍
                hobbyEdit.setText(personalData.getGuildRank()); // 爱好
                schoolEdit.setText(personalData.getAvatar()); // 学校
                professionEdit.setText(personalData.getMotto()); // 职业
                companyEdit.setText(personalData.getTitle()); // 公司

                // cityCode and birthplace are kept in fields because the update request and the
                // success handler use them instead of reading the birthplace box again.
                cityCode = personalData.getName();
                birthplace = personalData.getAlias();
            }
            break;
        // status 0 means the nickname was refused and 1 means success. Any other status only hides
        // the dialog and keeps the screen open.
        case 104: // 个人资料修改结果
            if (progressDialog != null && progressDialog.isShown()) {
                progressDialog.hide();
            }

            // message.obj must be a non-null StateResponse for this action.
            StateResponse text = (StateResponse) message.obj;
            byte status = text.getFlag();
            if (0 == status) {
                String name = text.getSummary();
                nicknameEdit.requestFocus();
                // A non-empty summary is inserted into the repeat message; otherwise the other
                // message is formatted. Focus moves to the nickname box so its error is shown.
                if (!TextUtils.isEmpty(name)) {
                    nicknameEdit.setError(String.format(getResources().getString(R.string.str_nickname_repeat), name));
                } else {
                    nicknameEdit.setError(String.format(getResources().getString(R.string.str_nickname_exist), name));
                }
            } else if (1 == status) {
                // ResponseData is updated only when an archive exists. The profile cache, server
                // info update and settings save below run either way.
                ListResponse listResponse = getBusinessLayer().getArchive();
                if (listResponse != null) {
                    ResponseData responseData = listResponse.getInfo();
                    // nickname and introduction come from the fields onClick set at submit time.
                    // Hobby, school, company and profession are read again from their boxes at
                    // this point.
                    responseData.setName(nickname);
                    responseData.setFlag(gender);
                    responseData.assignIndexes();
                    responseData.setTitle(birthplace);
                    responseData.setTextE(introduction);
                    responseData.setTextA(hobbyEdit.getText().toString());
                    responseData.setTextB(schoolEdit.getText().toString());
                    responseData.setTextC(companyEdit.getText().toString());
                    responseData.setTextD(professionEdit.getText().toString());

                    // Age is recomputed only when the birthdate text differs from the loaded
                    // value. A null original compares as the empty string.
                    if (!birthdateEdit.getText().toString().equals(originalBirthdate == null ? "" : originalBirthdate)) {
                        Time t = new Time();
                        t.setToNow();
                        // Age counts calendar years only and ignores month and day. A birth year
                        // 30 below the current year gives 30 whether or not the birthday has
                        // passed.
                        int age = t.year - year;
                        // Clamping to 0..127 keeps the value within the signed byte passed to
                        // setLevelA. A year later than now gives 0.
                        if (age > 127) {
                            age = 127;
                        } else if (age <= 0) {
                            age = 0;
                        }
                        responseData.setLevelA((byte) age);
                    }
                    // 星座: 每月分界日之前属于上一个星座
                    int month = this.month + 1;
                    // The local month starts as the 1-based birth month and the local day as the
                    // birth day; both shadow the fields of the same name. The this. prefix below
                    // reads the zero-based field.
                    int day = this.day;
                    // Each entry is the boundary day for the zero-based month at that index,
                    // checked against the birth day below.
                    int[] dayArr = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
                    int conDay = dayArr[this.month];
                    // Before the boundary, the value drops to the previous month's 1-based number.
                    // Month index 2 with day 10 has boundary 21, so 2 is used; with day 25, 3 is
                    // kept.
                    if (day < conDay) {
                        month = this.month;
                    }
                    // Month index 0 before its boundary of 20 gives 0, which wraps to 12. For
                    // example, day 10 of month index 0 is sent as 12.
                    if (month <= 0) {
                        month = 12;
                    }
                    responseData.setLevelB((byte) month);
                }
                // 【2】写入缓存
                if (personalData != null) {
                    // The cached packet takes the saved birthplace, city code, gender and
                    // introduction, so it matches what was sent.
                    personalData.setAlias(birthplace);
                    personalData.setName(cityCode);
                    personalData.setStatus(gender);
                    personalData.setGuildName(introduction);
                }
                // 【3】更新昵称与性别
                ServerInfoMessage serverInfoMessage = getBusinessLayer().getServerInfo();
                // Server info takes the new nickname and gender. handleMessage reads the nickname
                // back from this host value when the profile loads.
                if (serverInfoMessage != null) {
                    serverInfoMessage.setHost(nickname);
                    serverInfoMessage.setTypeA(gender);
                }

                // Settings are saved only after every in-memory copy above has been updated.
                getBusinessLayer().getSettings().save();
                // 【2】提示修改成功
                Toasts.showToastWithCallback(this,
                        getResources().getString(R.string.result_edit_data_success),
                        Toast.LENGTH_SHORT, null);
                // 【3】设置请求结果
                setResult(Activity.RESULT_OK, getIntent());
                // 【4】退出窗口
                getSession();
                // setResult runs before finishing, so the caller receives RESULT_OK with this
                // screen's intent.
                UiController.finishActivity(this);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Cancelled results are dropped entirely, including the super call. Request code 1 carries a
     * city code and a city name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
            case 1: // 省份城市
                if (data != null) {
                    // 【1】更新城市代码
                    String newCityCode = data.getStringExtra("Extra_MyPersonalData_CityCode ");
                    String newBirthplace = data.getStringExtra("Extra_MyPersonalData_CityName");
                    // 【2】更新城市名
                    birthplaceEdit.setText(newBirthplace);
                    // cityCode and birthplace feed the update request and the success handler, so
                    // they are set together with the box text.
                    cityCode = newCityCode;
                    birthplace = newBirthplace;
                }
                break;
            default:
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 控件的OnClick事件的监听
     *
     * @param v 单击的控件(当前类为View.OnClickListener的实现类)
     */
    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before any branch, then dispatches on the ids set in loadData: 1
        // is back, 2 is finish, 4 is male and 5 is female.
        int id = v.getId();
        if (AppUtils.isKeyboardActive(this)) {
            AppUtils.hideKeyboard(this);
        }
        switch (id) {
        // 【1】返回键
        case 1:
            getSession();
            UiController.finishActivity(this);
            break;
        // 【2】完成键
        case 2:
            // 【1】得到昵称
            nickname = nicknameEdit.getText().toString().trim();
            // 【2】得到出生日期
            String birthdate = birthdateEdit.getText().toString();
            // 【3】个人自述
            introduction = introEdit.getText().toString().trim();
            // These four values are locals sent with the request. nickname and introduction go
            // into fields because the action 104 handler writes them into the caches after a
            // successful save.
            String hobby = hobbyEdit.getText().toString(); // 【4】兴趣爱好
            String school = schoolEdit.getText().toString(); // 【5】学校
            String profession = professionEdit.getText().toString(); // 【6】职业
            String company = companyEdit.getText().toString(); // 【7】公司
            // 【9】检查是否为空
            if (TextUtils.isEmpty(nickname)) {
                // Checks run in order and stop at the first failure: empty, rejected by
                // AppUtils.isValidNickname, then a short nickname containing the reserved string.
                // Each failure sets an error on the nickname box and returns before any request is
                // sent.
                nicknameEdit.requestFocus();
                nicknameEdit.setError(getResources().getString(R.string.str_nickname_prompt));
                return;
            } else if (!AppUtils.isValidNickname(nickname)) {
                nicknameEdit.requestFocus();
                nicknameEdit.setError(getResources().getString(R.string.str_nickname_length));
                return;
            } else if (nickname.indexOf(getResources().getString(R.string.str_nickname_meefonRepeat)) >= 0
                    && AppUtils.getDisplayLength(nickname) <= 6) {
                // A nickname containing that string is refused only when getDisplayLength gives 6
                // or less. A longer one passes this check.
                nicknameEdit.setError(getResources().getString(R.string.str_nickname_repeat1));
                nicknameEdit.requestFocus();
                return;
            }

            // 【1】显示资料进度框
            showProgress(R.string.data_saving, 103);
            // [2]传送修改个人资料请求
            getSession()
                    .getRequestSender()
                    .updateProfile(nickname, gender, birthdate, cityCode, introduction, hobby,
                            school, company, profession, composeId(3), this);
            // The screen stays open after sending. It closes only when action 104 reports status
            // 1.
            break;
        // 【4】选中男
        case 4:
            // 【1】显示选中男的样式(且将非选中的样式还原)
            gender = 0;
            // The chosen gender is held locally until the finish button sends it; 0 is male here
            // and 1 is female.
            updateGenderButtons();
            break;
        // 【5】选中女
        case 5:
            // 【1】显示选中女的样式(且将非选中的样式还原)
            gender = 1;
            updateGenderButtons();
            break;
        default:
            break;
        }
    }

    /**
     * Opens a picker for each of the two no-keyboard boxes. Returning false lets the touch still
     * reach the EditText.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        // 【1】地区编辑框
        case 3:
            // Acting only on ACTION_UP opens the list once per gesture, not on every down or move
            // event.
            if (MotionEvent.ACTION_UP == event.getAction()) {
                // 【2】打开省份列表
                getSession();
                UiController.openView(28, 1, null, Activity.RESULT_FIRST_USER, this);
            }
            break;
        // 【2】日期编辑框
        case 6:
            // The picker starts at year, month and day, which hold either the parsed birthdate or
            // the static calendar's date. month is zero-based, as DatePickerDialog expects.
            if (MotionEvent.ACTION_UP == event.getAction()) {
                // 【1】弹出日期选择框
                new DatePickerDialog(this, new PersonalDataDateListener(this), year, month, day).show();
            }
            break;
        default:
            break;
        }

        return false;
    }

    /**
     * Gives one gender button the selected look and the other the plain look, based on gender: 0
     * is male and any other value is female.
     */
    private void updateGenderButtons() {
        if (gender == 0) {
            // 【1】男被选中
            maleButton.setBackgroundResource(R.drawable.ic_green_corner_bg);
            // Padding is set again after setBackgroundResource because setting a background
            // drawable can replace the view's padding with the drawable's own.
            maleButton.setPadding(2 * ScreenConfig.defaultSpace, 0,
                    2 * ScreenConfig.defaultSpace, 0);
            // 【4】女取消选中状态
            femaleButton.setBackgroundDrawable(null);
            // 【3】改变字体颜色
            maleButton.setTextColor(getResources().getColor(R.color.white));
            femaleButton.setTextColor(getResources().getColor(R.color.gray));
        } else {
            // 【2】女被选中
            femaleButton.setBackgroundResource(R.drawable.ic_green_corner_bg);
            femaleButton.setPadding(2 * ScreenConfig.defaultSpace, 0,
                    2 * ScreenConfig.defaultSpace, 0);
            // 【3】将男还原成初始状态
            maleButton.setBackgroundDrawable(null);
            // 【5】改变字体样式
            maleButton.setTextColor(getResources().getColor(R.color.gray));
            femaleButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Keeps one dialog for the screen's lifetime and only swaps its message text on later calls.
     * The dialog is made cancellable, tagged with the given dismiss code and shown over the root
     * layout.
     */
    private void showProgress(int resId, int errType) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createWithProgress(this, resId, 0);
        } else {
            progressDialog.setMessageId(resId);
        }

        progressDialog.setCancelable(true);
        // The dismiss code matches the message types for which onTextChanged hides this dialog
        // (101 for loading, 103 for saving).
        progressDialog.setDismissCode(errType);
        progressDialog.show(getRootLayout());
    }

    /**
     * 将选中的日期写入出生日期编辑框, 晚于今天时给出提示
     */
    static void updateBirthdate(MyPersonalDataView view) {
        // Formats year, month + 1 and day as a yyyy-MM-dd pattern and parses it back. A date after
        // now is rejected with a toast; otherwise the text goes into the birthdate box. The three
        // fields must already hold the picked values.
        Calendar now = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            // The parts are not zero-padded: month index 0 and day 5 format as year-1-5. The
            // parser accepts this, and the same unpadded text is written to the box.
            date = format.parse(String.format("%s-%s-%s", Integer.valueOf(view.year),
                    Integer.valueOf(view.month + 1), Integer.valueOf(view.day)));
        } catch (ParseException e) {
            Logger.log(e.getMessage());
        }
        // The parsed date is midnight of the picked day, so picking today is accepted and only a
        // later day triggers the toast. If parsing fails, date keeps the new Date made just above.
        if (date.compareTo(now.getTime()) > 0) {
            Toasts.showToastWithCallback(view, view.getResources().getString(R.string.date_is_big),
                    Toast.LENGTH_SHORT, null);
        } else {
            view.birthdateEdit.setText(String.format("%s-%s-%s", Integer.valueOf(view.year),
                    Integer.valueOf(view.month + 1), Integer.valueOf(view.day)));
        }
    }
}

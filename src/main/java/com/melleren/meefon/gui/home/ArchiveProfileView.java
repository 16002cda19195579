/*
 * Shows one other user's profile page inside a MeeArchiveView host: a scrolling body of images,
 * counters, tags and details sits above a fixed bar of action buttons. bindUser stores the user
 * and builds the view tree once. refresh then sends the archive request on first use, and the host
 * passes replies to handleMessage. handleMessage fills the views through bindProfile and starts
 * the avatar and background loads that loadPhotoSet and onDownloadStateChanged complete. The
 * profile's modeB, kept as vipMode, chooses between two sets of name, remark, age and sex views,
 * while onClick routes taps by view id.
 */
package com.melleren.meefon.gui.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleren.meefon.R;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.RelationType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.CodeReply;
import com.melleren.meefon.model.FlagResponse2;
import com.melleren.meefon.model.ListResponse;
import com.melleren.meefon.model.NameCodePair;
import com.melleren.meefon.model.ResponseData;
import com.melleren.meefon.model.ValueResponse;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.ListMenuView;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.download.DownloadState;
import com.melleren.meefon.gui.download.TransferManager;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.gui.mee.ItemListResult;
import com.melleren.meefon.gui.postCard.ValuePair;
import com.melleren.meefon.widget.DialogHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SelectListener;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.Toasts;
import com.melleren.meefon.widget.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own click listener: every child given a click listener in this class gets this,
 * so all taps arrive in onClick and are told apart only by view id (such as 101-104, 106, 107, 114
 * and 300-303).
 */
public final class ArchiveProfileView extends LinearLayout implements View.OnClickListener {

    // -------- state --------
    AccountInfo userInfo;
    /**
     * Remark the local user gave this person, already wrapped in fullwidth parentheses by
     * handleMessage before bindProfile writes it into the remark view; setRelationState resets it
     * to an empty string.
     */
    private String remarkName;
    /**
     * Profile record from the last archive reply. It stays null until bindProfile runs, which is
     * why refresh only reads it once firstLoad has turned false.
     */
    private ResponseData profile;
    /**
     * Page manager taken from UiController in bindUser. loadAvatars asks it for the request that
     * fetches uncached photos, so loadAvatars must not run before bindUser.
     */
    private RequestManager avatarLoader;
    /**
     * Either 0 or 1, chosen in refresh and sent with the archive request. It is 1 whenever some
     * avatar URL has no cached image or no URLs are known yet, and 0 when every non-empty URL is
     * cached.
     */
    private byte loadMode = 0;
    /**
     * True until bindProfile has handled a profile reply. refresh sends the archive request while
     * it is true and only reloads local state afterwards.
     */
    private boolean firstLoad = true;
    /**
     * Background image URL from the reply's textG. onDownloadStateChanged matches finished
     * downloads against it, and release uses it to drop the download listener.
     */
    private String backgroundUrl;
    /**
     * Copy of the profile's modeB, set in handleMessage before bindProfile runs. A value of 1
     * makes setRemarkName write the relation-mode remark view and keeps refresh from tiling the
     * face row background.
     */
    private byte vipMode;

    // -------- layout containers --------
    private Context context;
    /**
     * Host screen. It supplies the session, business layer, title, add button, relation and root
     * layout, and it is passed along with every request and image bind made here.
     */
    MeeArchiveView archiveView;
    /**
     * Also serves as the built marker: bindUser creates the children only while this is null, so a
     * second bindUser call just rebinds the user.
     */
    private ScrollView scrollView;
    private LinearLayout remarkRow;
    private LinearLayout detailsLayout;
    private LinearLayout infoBox;
    private LinearLayout bottomBar;
    private LinearLayout buttonRow;
    private LinearLayout contentLayout;
    /**
     * Row holding the four photo slots. refresh and bindUser give it a repeated background,
     * bindProfile clears that background in relation mode, and release clears it on teardown.
     */
    private LinearLayout faceRow;
    private LinearLayout sexLayout;
    private LinearLayout femaleLayout;
    /**
     * Bubble box around noteText. It starts hidden; bindProfile shows it only in plain mode and
     * hides it again in either mode when the note text is empty.
     */
    private LinearLayout noteBox;
    /**
     * Header used only when modeB is 1. It holds the background image, with the avatar frame and
     * crown overlapping its lower edge, and the relation-mode nickname, remark, sex badge, intro
     * and photo label, all placed with RelativeLayout rules keyed on the id constants below.
     */
    private RelativeLayout relationLayout;
    /**
     * Single wait dialog, created on the first showProgress call and reused afterwards; its
     * dismiss code records which operation opened it.
     */
    private ProgressDialog progressDialog;

    // -------- image views --------
    private ImageView avatarImage;
    private ImageView backgroundImage;
    private ImageView sexIcon;
    private ImageView femaleSexIcon;
    private ImageView introIcon;
    /**
     * The four photo slots carry ids 300 to 303, which onClick turns back into a zero-based index;
     * photoAt maps an index to its slot.
     */
    private ImageView firstPhoto;
    private ImageView secondPhoto;
    private ImageView thirdPhoto;
    private ImageView fourthPhoto;

    // -------- text views --------
    private TextView locationText;
    private TextView constellationText;
    private TextView birthplaceText;
    private TextView pointsText;
    private TextView levelText;
    private TextView levelNameText;
    private TextView growValueText;
    private TextView nicknameText;
    private TextView remarkText;
    private TextView ageText;
    private TextView femaleAgeText;
    /**
     * Relation-mode counterparts of nicknameText and remarkText. bindProfile writes to exactly one
     * of the two sets, picked by modeB, and hides the other.
     */
    private TextView relationNicknameText;
    private TextView relationRemarkText;
    private TextView introText;
    private TextView noteText;
    private TextView hobbyText;
    private TextView schoolText;
    private TextView professionText;
    private TextView companyText;
    /**
     * Counter shown in the box with id 106, while meeFriendCount below fills box 107. Both start
     * at "0", and bindProfile shows "0" for any value that is not positive.
     */
    private TextView briefingCount;
    private TextView meeFriendCount;

    // -------- buttons --------
    private Button speakHoneyButton;
    private Button scratchButton;
    private Button pullBackButton;
    /**
     * Created by setRelationState the first time the page enters the pull-back state, so it stays
     * null until then. setRelationState's other branch dereferences it and therefore needs that
     * earlier call.
     */
    private Button cancelPullBackButton;

    // -------- view IDs --------
    private final int briefingId = 106;
    private final int meeFriendId = 107;
    private final int avatarId = 108;
    private final int sexLayoutId = 109;
    private final int backgroundId = 110;
    private final int introTextId = 111;
    private final int photoId = 112;
    private final int introIconId = 113;
    private final int remarkId = 114;
    private final int nicknameId = 115;

    // -------- collections --------
    private List tagNameViews = new ArrayList();
    private List tagValueViews = new ArrayList();
    /**
     * Pull-back choice menu, built on the first non-friend tap of button 102 and cleared and
     * refilled on later taps.
     */
    private ListMenuView popupMenu = null;
    /**
     * Photo URLs from the profile's item list once bindProfile has run. loadAvatars uses at most
     * the first four, while onClick passes every entry to the photo viewer.
     */
    private List avatarUrls = new ArrayList();
    /**
     * Gets one entry for each non-empty URL loadAvatars handles: the cached binder, or null when
     * the image was queued for download. refresh calls loadAvatars again only while this list is
     * empty.
     */
    private List loadedAvatars = new ArrayList();

    // -------- listeners --------
    private ItemSelectListener popupListener;
    private TextSubmitListener scratchListener;
    SelectListener honeyListener;
    private SelectListener cancelPullBackListener;

    // -------- dialogs / loaders --------
    private TransferManager backgroundLoader;
    /**
     * Scratch panel, built on the first tap of button 104 and reused afterwards; onBackPressed
     * closes it before anything else.
     */
    private ScratchDialogView scratchPanel = null;

    // ==================== CONSTRUCTOR ====================
    public ArchiveProfileView(Context hostContext, MeeArchiveView sourceArchive) {
        super(hostContext);
        // Only listeners and references are set up here. No child view exists until bindUser runs,
        // so every other method assumes bindUser came first.
        scratchListener = new TextInputListener(this);
        popupListener = new SendDialogCallback(this);
        honeyListener = new DismissConfirmListener(this);
        cancelPullBackListener = new ExitConfirmListener(this);
        context = hostContext;
        archiveView = sourceArchive;
        backgroundLoader = UiController.getInstance().getPopupManager();
    }

    // ==================== HELPERS ====================
    private void showProgress(int messageResId, int dismissCode) {
        // Reuses one dialog for every operation: the first call creates it with the message, and
        // later calls only swap the message. Each call resets cancelable and records dismissCode,
        // the value showOperationMessage tests before resetting the dialog, then shows the dialog
        // over the host's root layout.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.createWithProgress(context, messageResId, 0);
        } else {
            progressDialog.setMessageId(messageResId);
        }
        progressDialog.setCancelable(true);
        progressDialog.setDismissCode(dismissCode);
        progressDialog.show(archiveView.getRootLayout());
    }

    private void addVerticalDivider(LinearLayout parent) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace);
        View divider = new View(context);
        divider.setLayoutParams(params);
        divider.setBackgroundResource(R.drawable.vertical_line);
        parent.addView(divider);
    }

    /**
     * Copies a profile reply into every view. It needs userInfo (it reads its level) and the view
     * tree built by bindUser. It runs from handleMessage's profile branch after vipMode and
     * remarkName have been updated, because setRelationState and the remark step below read them.
     * It ends by marking the first load done and starting the photo loads.
     */
    private void bindProfile(ListResponse response) {
        profile = response.getInfo();
        // The record's id is overwritten with the viewed user's level; refresh does the same on
        // later calls.
        profile.setId(userInfo.getLevel());
        archiveView.getTitleView().setText(profile.getName());

        // A blank or whitespace-only subtitle falls back to the localized "somewhere" text; the
        // title below is handled the same way, falling back to "unknown".
        if (profile.getSubtitle().trim() == "" || "".equals(profile.getSubtitle().trim())) {
            locationText.setText(R.string.str_somewhere);
        } else {
            locationText.setText(profile.getSubtitle());
        }

        // levelB is a 1-based index into the constellation string array, with 0 meaning unknown: a
        // levelB of 3 shows signs[2]. Values above the array's length are outside the range this
        // code expects.
        String[] signs = context.getResources().getStringArray(R.array.constellation);
        if (profile.getLevelB() == 0) {
            constellationText.setText(R.string.str_unknown);
        } else {
            constellationText.setText(signs[profile.getLevelB() - 1]);
        }

        if (profile.getTitle().trim() == "" || "".equals(profile.getTitle().trim())) {
            birthplaceText.setText(R.string.str_unknown);
        } else {
            birthplaceText.setText("" + profile.getTitle());
        }

        pointsText.setText(profile.getCount() + "");

        // The four optional detail values are shown only when they are non-empty. Their bold
        // labels in infoBox stay visible either way, and nothing here hides a value that an
        // earlier reply made visible.
        if (!TextUtils.isEmpty(profile.getTextA())) {
            hobbyText.setVisibility(View.VISIBLE);
            hobbyText.setText("" + profile.getTextA());
        }
        if (!TextUtils.isEmpty(profile.getTextB())) {
            schoolText.setVisibility(View.VISIBLE);
            schoolText.setText("" + profile.getTextB());
        }
        if (!TextUtils.isEmpty(profile.getTextD())) {
            professionText.setVisibility(View.VISIBLE);
            professionText.setText("" + profile.getTextD());
        }
        if (!TextUtils.isEmpty(profile.getTextC())) {
            companyText.setVisibility(View.VISIBLE);
            companyText.setText("" + profile.getTextC());
        }

        // A modeA of 1 puts the page into the pull-back state before the rest is filled. This path
        // can clear remarkName, in which case the remark step further down writes nothing.
        if (profile.getModeA() == 1) {
            setRelationState((byte) 1);
        }
        StringBuffer levelDisplay = new StringBuffer();
        // The level is shown with an LV prefix: a short value of 7 gives LV7.
        levelDisplay.append("LV" + (int) profile.getShortValue());
        levelText.setText(levelDisplay);

        if (!TextUtils.isEmpty(profile.getTextF())) {
            levelNameText.setVisibility(View.VISIBLE);
            levelNameText.setText(profile.getTextF());
        }

        StringBuffer growDisplay = new StringBuffer();
        growDisplay.append(profile.getTotal());
        growValueText.setText(growDisplay);

        // At most five tags are shown because the grid has five slots. Tag codes 1-5 and 101-105
        // pick the label resource for slot i, and the tag's name goes into the value view beside
        // it. Example: a first entry with code 102 puts the second female label and that entry's
        // name into slot 0.
        List tagList = profile.getEntries();
        int tagCount = tagList.size();
        for (int i = 0; i < tagCount && i < 5; i++) {
            NameCodePair tagItem = (NameCodePair) tagList.get(i);
            TextView nameView = (TextView) tagNameViews.get(i);
            int labelResId = 0;
            switch (tagItem.getCode()) {
                case 1:
                    labelResId = R.string.str_male_tag_name1;
                    break;
                case 2:
                    labelResId = R.string.str_male_tag_name2;
                    break;
                case 3:
                    labelResId = R.string.str_male_tag_name3;
                    break;
                case 4:
                    labelResId = R.string.str_male_tag_name4;
                    break;
                case 5:
                    labelResId = R.string.str_male_tag_name5;
                    break;
                case 101:
                    labelResId = R.string.str_female_tag_name1;
                    break;
                case 102:
                    labelResId = R.string.str_female_tag_name2;
                    break;
                case 103:
                    labelResId = R.string.str_female_tag_name3;
                    break;
                case 104:
                    labelResId = R.string.str_female_tag_name4;
                    break;
                case 105:
                    labelResId = R.string.str_female_tag_name5;
                    break;
            }
            nameView.setText(labelResId);
            ((TextView) tagValueViews.get(i)).setText(tagItem.getName());
        }

        // Zero and negative counts both display as 0.
        if (profile.getScoreB() > 0) {
            briefingCount.setText(String.format("%d", profile.getScoreB()));
        } else {
            briefingCount.setText("0");
        }
        if (profile.getScoreA() > 0) {
            meeFriendCount.setText(String.format("%d", profile.getScoreA()));
        } else {
            meeFriendCount.setText("0");
        }

        // Selects which of the two view sets receives the name, age, sex, note and remark. modeB 1
        // uses the relation header and hides the plain rows; any other value does the reverse.
        // Later steps write only through the target variables.
        ResponseData profileData = response.getInfo();
        TextView targetNickname;
        TextView targetAge;
        ImageView targetSexIcon;
        TextView targetNote;
        TextView targetRemark;
        LinearLayout targetSexLayout;

        if (1 == profileData.getModeB()) {
            targetNickname = relationNicknameText;
            targetSexLayout = femaleLayout;
            targetAge = femaleAgeText;
            targetSexIcon = femaleSexIcon;
            targetNote = introText;
            targetRemark = relationRemarkText;
            relationLayout.setVisibility(View.VISIBLE);
            remarkRow.setVisibility(View.GONE);
            sexLayout.setVisibility(View.GONE);
            nicknameText.setVisibility(View.GONE);
            noteBox.setVisibility(View.GONE);
            remarkText.setVisibility(View.GONE);
            // In relation mode the tiled face-row background is removed, and refresh also skips
            // re-tiling it while vipMode is 1.
            AppUtils.clearBackground(faceRow);
        } else {
            targetSexLayout = sexLayout;
            targetNickname = nicknameText;
            targetAge = ageText;
            targetSexIcon = sexIcon;
            targetNote = noteText;
            targetRemark = remarkText;
            relationLayout.setVisibility(View.GONE);
            remarkRow.setVisibility(View.VISIBLE);
            sexLayout.setVisibility(View.VISIBLE);
            nicknameText.setVisibility(View.VISIBLE);
            remarkText.setVisibility(View.VISIBLE);
            noteBox.setVisibility(View.VISIBLE);
        }

        // A null or empty name leaves the nickname view as it was rather than blanking it.
        if (profileData.getName() != null && profileData.getName().length() > 0) {
            targetNickname.setVisibility(View.VISIBLE);
            targetNickname.setText(profileData.getName());
        }
        targetAge.setText(String.format("%d", profileData.getLevelA()));

        // A flag of 0 selects the male badge and icon, and 1 the female ones. Any other value
        // gives the unknown background and leaves the icon as it was, which may be hidden.
        if (profileData.getFlag() == 0 || 1 == profileData.getFlag()) {
            targetSexIcon.setVisibility(View.VISIBLE);
            if (profileData.getFlag() == 0) {
                targetSexLayout.setBackgroundResource(R.drawable.ic_sex_male_bg);
                targetSexIcon.setImageResource(R.drawable.ic_sex_male);
            } else if (1 == profileData.getFlag()) {
                targetSexLayout.setBackgroundResource(R.drawable.ic_sex_female_bg);
                targetSexIcon.setImageResource(R.drawable.ic_sex_female);
            }
        } else {
            targetSexLayout.setBackgroundResource(R.drawable.ic_sex_unknown_bg);
        }

        // A note (textE) shows the note view and the intro icon. Without one, noteBox is hidden in
        // both modes, together with the target note view and the icon.
        if (profileData.getTextE() != null && profileData.getTextE().length() > 0) {
            targetNote.setVisibility(View.VISIBLE);
            targetNote.setText(profileData.getTextE());
            introIcon.setVisibility(View.VISIBLE);
        } else {
            noteBox.setVisibility(View.GONE);
            targetNote.setVisibility(View.GONE);
            introIcon.setVisibility(View.GONE);
        }

        // remarkName was set in handleMessage just before this call and is already in parentheses.
        // When it is empty, the remark view keeps whatever setRemarkName last wrote.
        if (!TextUtils.isEmpty(remarkName)) {
            targetRemark.setText(remarkName);
        }

        // From here on, refresh takes its reload branch instead of sending another archive
        // request.
        firstLoad = false;
        avatarUrls = profile.getItems();
        archiveView.getInfo();
        profile.getTextE();
        AccountInfo.doNothing();
        // Pushes the status and nickname back into the host's user record.
        archiveView.getInfo().setStatus(profile.getFlag());
        archiveView.getInfo().setNickname(profile.getName());

        // Photos load only when the profile lists at least one URL; otherwise the slots keep the
        // default image.
        if (avatarUrls.size() != 0) {
            loadAvatars();
        }
    }

    // Shows the waiting dialog while a scratch request is pending.
    static void showScratchProgress(ArchiveProfileView profileView) {
        // Dismiss code 171 is one of the codes for which showOperationMessage resets the dialog.
        profileView.showProgress(R.string.scratching_info, 171);
    }

    /**
     * Maps a zero-based index to its photo slot. Any index outside 0-3 gives null, so callers must
     * stay within four slots, as loadAvatars does.
     */
    private ImageView photoAt(int index) {
        ImageView target = null;
        if (index >= 0 && index <= 3) {
            if (index == 0) {
                target = firstPhoto;
            } else if (index == 1) {
                target = secondPhoto;
            } else if (index == 2) {
                target = thirdPhoto;
            } else if (index == 3) {
                target = fourthPhoto;
            }
        }
        return target;
    }

    private void addHorizontalDivider(LinearLayout parent) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        View divider = new View(context);
        divider.setLayoutParams(params);
        divider.setBackgroundResource(R.drawable.common_line);
        parent.addView(divider);
    }

    /**
     * Builds the tag box: a bordered vertical container holding three rows of two equal cells. It
     * is appended to the current end of contentLayout, so bindUser must call it after building the
     * score grid. Both view lists are cleared first, so they always hold exactly this grid's five
     * name/value pairs.
     */
    private void buildTagGrid() {
        tagNameViews.clear();
        tagValueViews.clear();

        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallerSpace, ScreenConfig.defaultSpace, ScreenConfig.smallSpace);

        // The three row params differ only in vertical margins. The first row gets defaultSpace
        // above, the last row defaultSpace below, and the inner edges smallerSpace, so the box has
        // even outer spacing.
        LinearLayout.LayoutParams txt1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txt1Params.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, ScreenConfig.smallerSpace);
        txt1Params.weight = 1.0F;

        LinearLayout.LayoutParams txt2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txt2Params.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallerSpace, ScreenConfig.defaultSpace, ScreenConfig.smallerSpace);
        txt2Params.weight = 1.0F;

        LinearLayout.LayoutParams txt3Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txt3Params.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallerSpace, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
        txt3Params.weight = 1.0F;

        List itemParams = new ArrayList();
        itemParams.add(txt1Params);
        itemParams.add(txt2Params);
        itemParams.add(txt3Params);

        // Each cell has weight 1 on a MATCH_PARENT width, so the two cells of a row split it
        // equally.
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txtParams.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);
        txtParams.weight = 1.0F;

        LinearLayout.LayoutParams nameOuterParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameOuterParams.setMargins(0, 0, ScreenConfig.smallestSpace, 0);

        LinearLayout.LayoutParams valParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        valParams.setMargins(0, 0, 0, 0);

        LinearLayout dynamicLayout = new LinearLayout(context);
        dynamicLayout.setOrientation(LinearLayout.VERTICAL);
        dynamicLayout.setGravity(Gravity.CENTER);
        dynamicLayout.setLayoutParams(rootParams);
        dynamicLayout.setPadding(ScreenConfig.smallSpace, ScreenConfig.defaultSpace, ScreenConfig.smallSpace, ScreenConfig.smallSpace);
        dynamicLayout.setBackgroundResource(R.drawable.corner_border);
        contentLayout.addView(dynamicLayout);

        for (int i = 0; i < 3; i++) {
            LinearLayout userLayout = new LinearLayout(context);
            userLayout.setGravity(Gravity.CENTER);
            userLayout.setLayoutParams((ViewGroup.LayoutParams) itemParams.get(i));
            userLayout.setOrientation(LinearLayout.HORIZONTAL);
            dynamicLayout.addView(userLayout);

            for (int j = 0; j < 2; j++) {
                LinearLayout tagLayout = new LinearLayout(context);
                tagLayout.setGravity(Gravity.LEFT);
                tagLayout.setLayoutParams(txtParams);
                tagLayout.setOrientation(LinearLayout.HORIZONTAL);
                userLayout.addView(tagLayout);

                // The cell number is row*2 + column, and only cells 0 to 4 receive text views.
                // Cell 5 (row 2, column 1) stays an empty spacer, which matches the five-tag limit
                // in bindProfile.
                if (i * 2 + j < 5) {
                    TextView nameView = new TextView(context);
                    nameView.setTextColor(Color.parseColor(context.getResources().getString(R.color.color_article_shallow)));
                    nameView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
                    nameView.setGravity(Gravity.LEFT);
                    nameView.setLayoutParams(nameOuterParams);
                    tagLayout.addView(nameView);
                    tagNameViews.add(nameView);

                    TextView valueView = new TextView(context);
                    valueView.setLayoutParams(valParams);
                    valueView.setGravity(Gravity.CENTER);
                    valueView.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
                    valueView.setTextColor(Color.parseColor(context.getResources().getString(R.color.color_article_shallow_blank)));
                    tagLayout.addView(valueView);
                    tagValueViews.add(valueView);
                }
            }
        }

        itemParams.clear();
    }

    /**
     * Fills up to four photo slots from avatarUrls. Each non-empty URL is first looked up in the
     * media cache: a hit is bound at once, and a miss is added with its target slot to one shared
     * request. The request is sent after the loop, so all misses go out together.
     */
    private void loadAvatars() {
        Request imageRequest = avatarLoader.createResultRequest(1, archiveView);
        int i = 1;
        // i counts from 1, so slot i-1 is used. With six URLs, entries 0-3 are handled here and
        // entries 4-5 are left to the photo viewer.
        while (i <= avatarUrls.size() && i <= 4) {
            String imageUrl = ((String) avatarUrls.get(i - 1)).trim();
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageBinder imageBinder = archiveView.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarBig, imageUrl, archiveView);
                if (imageBinder == null) {
                    // Queued slots keep their current visibility; loadPhotoSet makes the views it
                    // is given visible when an image is bound.
                    imageRequest.addTypedItem(imageUrl, ImageType.AvatarBig, photoAt(i - 1));
                    loadedAvatars.add(imageBinder);
                } else {
                    loadedAvatars.add(imageBinder);
                    photoAt(i - 1).setVisibility(View.VISIBLE);
                    imageBinder.bindTo(photoAt(i - 1), archiveView);
                    // The first URL also becomes the main avatar.
                    if (1 == i) {
                        imageBinder.bindTo(avatarImage, archiveView);
                    }
                }
            }
            i++;
        }
        imageRequest.load();
    }

    // Puts the user on the pull-back list.
    static void requestPullBack(ArchiveProfileView profileView) {
        // The wait dialog goes up before the request is sent, with dismiss code 139 so that
        // showOperationMessage can reset it. The viewed user's level identifies the target, and
        // the host is passed along with the request.
        profileView.showProgress(R.string.please_wait, 139);
        profileView.archiveView.getSession().getRequestSender().requestPullBack(profileView.userInfo.getLevel(),
                profileView.archiveView.composeId(0), null, (byte) 0, profileView.archiveView);
    }

    // Puts the user on the pull-back list and reports them.
    static void requestPullBackReport(ArchiveProfileView profileView) {
        // Same flow as requestPullBack, but with dismiss code 141, composeId(1) and no null or
        // byte arguments.
        profileView.showProgress(R.string.please_wait, 141);
        profileView.archiveView.getSession().getRequestSender().requestPullBackReport(profileView.userInfo.getLevel(),
                profileView.archiveView.composeId(1), profileView.archiveView);
    }

    // ==================== LIFECYCLE / REFRESH ====================
    protected final void refresh() {
        // Runs after bindUser each time the page is refreshed. Backgrounds are re-tiled first,
        // because release clears them; the face row is re-tiled only in plain mode. The first call
        // then requests the archive behind a wait dialog, and later calls only reload missing
        // photos and re-read the relation.
        AppUtils.setRepeatBackground(bottomBar, getResources(), R.drawable.ic_chunk);

        if (vipMode == 0) {
            AppUtils.setRepeatBackground(faceRow, getResources(), R.drawable.ic_face_bg);
        }

        if (firstLoad) {
            showProgress(R.string.please_wait, 21);
            // loadMode is 1 unless avatarUrls is non-empty and every non-empty URL already has a
            // cached image. On a true first load avatarUrls is still the empty initial list, so
            // the result is 1. With URLs [a, b] where only b is uncached, it is also 1.
            boolean needsLocalLoad = true;
            if (avatarUrls.size() != 0) {
                needsLocalLoad = false;
                for (int i = 1; i <= avatarUrls.size(); i++) {
                    String avatarUrl = ((String) avatarUrls.get(i - 1)).trim();
                    if (!TextUtils.isEmpty(avatarUrl)
                            && archiveView.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarBig, avatarUrl, archiveView) == null) {
                        needsLocalLoad = true;
                    }
                }
            }
            if (needsLocalLoad) {
                loadMode = 1;
            } else {
                loadMode = 0;
            }
            archiveView.getSession().getRequestSender().requestArchive(userInfo.getLevel(), loadMode, archiveView.composeId(6), archiveView);
        } else {
            // An empty loadedAvatars means loadAvatars has not processed any URL yet, so it is
            // tried again.
            if (loadedAvatars.size() == 0) {
                loadAvatars();
            }
            // The relation is re-read from the business layer rather than taken from the host's
            // relation field.
            profile.setId(userInfo.getLevel());
            updateRelationView(archiveView.getBusinessLayer().getRelation(userInfo.getLevel()));
        }
    }

    /**
     * Switches the bottom bar between the pull-back state (1) and the normal state (any other
     * value). The pull-back state hides the pull-back button, hides and restyles the host's add
     * button, adds a cancel button and clears the stored remark. The other branch shows the
     * regular buttons, hides the cancel button and lets updateRelationView restyle the bar from
     * the host's relation.
     */
    public final void setRelationState(byte relationType) {
        if (relationType == 1) {
            pullBackButton.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the host's add button keeps its space in its layout.
            archiveView.getAddButton().setVisibility(View.INVISIBLE);
            archiveView.getAddButton().setBackgroundResource(R.drawable.ic_btn_yellow);
            archiveView.getAddButton().setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace, ScreenConfig.smallerSpace);
            archiveView.getAddButton().setText(R.string.str_add_mee_friend);

            // A cancel button is added only when none is currently visible, so repeated calls in
            // this state do not stack buttons. On the same path the remark is cleared both in the
            // resource store and on screen.
            if (cancelPullBackButton == null || cancelPullBackButton.getVisibility() != View.VISIBLE) {
                LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cancelParams.gravity = Gravity.CENTER;
                cancelParams.weight = 1.0F;
                cancelParams.setMargins(ScreenConfig.largeSpace / 2, 0, ScreenConfig.largeSpace / 2, 0);

                cancelPullBackButton = new Button(context);
                cancelPullBackButton.setId(103);
                cancelPullBackButton.setBackgroundResource(R.drawable.ic_gray_white);
                cancelPullBackButton.setLayoutParams(cancelParams);
                cancelPullBackButton.setGravity(Gravity.CENTER);
                cancelPullBackButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallSpace, ScreenConfig.largeSpace, ScreenConfig.smallSpace);
                cancelPullBackButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
                cancelPullBackButton.setTextColor(context.getResources().getColor(R.color.black));
                cancelPullBackButton.setText(R.string.string_canel_pull_back);
                cancelPullBackButton.setOnClickListener(this);
                buttonRow.addView(cancelPullBackButton);

                archiveView.getBusinessLayer().getSettings().getResourceStore().updateRemark(userInfo.getLevel(), "");
                setRemarkName("");
                remarkName = "";
            }
        } else {
            // Expects cancelPullBackButton to exist, which holds once this method has run with 1
            // at least once.
            speakHoneyButton.setVisibility(View.VISIBLE);
            pullBackButton.setVisibility(View.VISIBLE);
            archiveView.getAddButton().setVisibility(View.VISIBLE);
            cancelPullBackButton.setVisibility(View.GONE);
            updateRelationView(archiveView.relation);
        }
    }

    /**
     * Closes the wait dialog for the listed request types, which include every dismiss code this
     * class passes to showProgress (21, 139, 141 and 171), then shows message as a short toast.
     * The dialog reset happens even when the host is hidden; the toast is skipped when the host is
     * not visible or message is null.
     */
    public final void showOperationMessage(int requestType, String message) {
        if ((requestType == 0 || 21 == requestType || 23 == requestType
                || 59 == requestType || 139 == requestType || 141 == requestType
                || 171 == requestType)
                && progressDialog != null && progressDialog.isShown()) {
            progressDialog.reset();
        }
        if (!archiveView.isVisible() || message == null) {
            return;
        }
        Toasts.showToastWithCallback(context, message, Toast.LENGTH_SHORT, null);
    }

    /**
     * Dispatches host messages on arg1. Only messages whose top byte of what is zero are handled:
     * what 0x01000005 has top byte 1 and is ignored, while 0x00000005 passes.
     */
    protected final void handleMessage(Message message) {
        if ((message.what >> 24 & 255) != 0) {
            return;
        }
        switch (message.arg1) {
            // Profile reply: the dialog is reset, then vipMode and remarkName are prepared before
            // bindProfile is called, because bindProfile and the setRelationState call inside it
            // read both.
            case 22:
                if (progressDialog != null && progressDialog.isShown()) {
                    progressDialog.reset();
                }
                ListResponse response = (ListResponse) message.obj;
                if (response != null) {
                    // A modeB of 1 marks the user active and selects relation mode.
                    vipMode = response.getInfo().getModeB();
                    if (userInfo != null) {
                        userInfo.setActive(vipMode == 1);
                        remarkName = archiveView.getBusinessLayer().getNameById(userInfo.getLevel());
                        // A non-empty remark is wrapped in fullwidth parentheses, so abc becomes
                        // （abc）.
                        if (!TextUtils.isEmpty(remarkName)) {
                            remarkName = "\uff08" + remarkName + "\uff09";
                        }
                    }
                    backgroundUrl = response.getInfo().getTextG();
                    bindProfile(response);
                    // A cached background is bound at once. Otherwise a download starts under
                    // composeId(0), and onDownloadStateChanged binds the image when that URL
                    // finishes.
                    if (!TextUtils.isEmpty(backgroundUrl)) {
                        ImageBinder binder = archiveView.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ArchiveBgBig, backgroundUrl, archiveView);
                        if (binder != null) {
                            binder.bindTo(backgroundImage, archiveView);
                        } else {
                            backgroundLoader.startDownload(backgroundUrl, archiveView.composeId(0), archiveView, ImageType.ArchiveBgBig);
                        }
                    }
                }
                break;
            // ValueResponse reply. A value of 1 ends the friendship on the host, switches the bar
            // to the pull-back state, notifies the business layer with the user's level, clears
            // the remark and shows a success toast. Any other value only hides the dialog.
            case 140:
                if (progressDialog != null) {
                    progressDialog.hide();
                }
                if (((ValueResponse) message.obj).getValue() == 1) {
                    archiveView.setFriend(false);
                    setRelationState((byte) 1);
                    UiController.getInstance().getBusinessLayer().handleFriendInvite(archiveView.getInfo().getLevel());
                    archiveView.getBusinessLayer().getSettings().getResourceStore().updateRemark(userInfo.getLevel(), "");
                    setRemarkName("");
                    Toasts.showToastWithCallback(context, context.getResources().getString(R.string.string_pull_blank_sucess), Toast.LENGTH_SHORT, null);
                }
                break;
            // CodeReply reply: a code4 of 1 returns the bar to the normal state and shows the same
            // success string as branch 140.
            case 142:
                if (progressDialog != null) {
                    progressDialog.hide();
                }
                if (((CodeReply) message.obj).getCode4() == 1) {
                    setRelationState((byte) 0);
                    Toasts.showToastWithCallback(context, context.getResources().getString(R.string.string_pull_blank_sucess), Toast.LENGTH_SHORT, null);
                }
                break;
            // FlagResponse2 reply: the dialog is reset whatever the state. State 1 shows the
            // success toast and, when a user is bound, records the user's level, nickname, nameA
            // and the current date-time in the service item store. Any other state shows the
            // failure toast.
            case 172:
                FlagResponse2 fr = (FlagResponse2) message.obj;
                fr.getState();
                if (progressDialog != null && progressDialog.isShown()) {
                    progressDialog.reset();
                }
                if (fr.getState() == 1) {
                    Toasts.showToastWithCallback(context, context.getResources().getString(R.string.scrathc_success), Toast.LENGTH_SHORT, null);
                    if (userInfo != null) {
                        archiveView.getBusinessLayer().getSettings().getServiceItemStore().addRecord(userInfo.getLevel(), userInfo.getNickname(), userInfo.getNameA(), AppUtils.getCurrentDateTime());
                    }
                } else {
                    Toasts.showToastWithCallback(context, context.getResources().getString(R.string.str_suggestion_failure), Toast.LENGTH_SHORT, null);
                }
                break;
            // Any other arg1 only hides the dialog, if one exists.
            default:
                if (progressDialog != null) {
                    progressDialog.hide();
                }
        }
    }

    /**
     * Restyles the scratch and pull-back buttons. With FriendOfRelation the scratch button shows
     * and the pull-back button turns green with the honey-card label. Any other relation,
     * including null, hides the scratch button and restores the gray pull-back look. onClick's 102
     * branch reads the host's relation to decide what the tap does.
     */
    public final void updateRelationView(RelationType type) {
        if (RelationType.FriendOfRelation == type) {
            scratchButton.setVisibility(View.VISIBLE);
            pullBackButton.setBackgroundResource(R.drawable.ic_green);
            pullBackButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallSpace, ScreenConfig.largeSpace, ScreenConfig.smallSpace);
            pullBackButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            pullBackButton.setText(R.string.string_send_honey_card);
            pullBackButton.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            scratchButton.setVisibility(View.GONE);
            pullBackButton.setBackgroundResource(R.drawable.ic_gray_white);
            pullBackButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallSpace, ScreenConfig.largeSpace, ScreenConfig.smallSpace);
            pullBackButton.setTextColor(context.getResources().getColor(R.color.black));
            pullBackButton.setText(R.string.string_pull_back);
        }
        // When the host's user level equals the server info level or the account info total, the
        // pull-back button becomes INVISIBLE but keeps its place in the row. Neither check
        // restores visibility; setRelationState's normal branch does that.
        if (archiveView.getInfo().getLevel() == archiveView.getBusinessLayer().getServerInfo().getLevel()) {
            pullBackButton.setVisibility(View.INVISIBLE);
        }
        if (archiveView.getInfo().getLevel() == archiveView.getBusinessLayer().getAccountInfo().getTotal()) {
            pullBackButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds one downloaded image to every view in imageViews and makes each visible; a null binder
     * does nothing. imageUrl must be non-null. When it equals the first entry of avatarUrls, the
     * main avatar is bound too. A URL found only at a later position, or not at all, leaves the
     * avatar unchanged.
     */
    public final void loadPhotoSet(ImageBinder binder, String imageUrl, List imageViews) {
        if (binder == null) {
            return;
        }
        for (int i = 0; i < imageViews.size(); i++) {
            Object viewObj = imageViews.get(i);
            ((ImageView) viewObj).setVisibility(View.VISIBLE);
            binder.bindTo((ImageView) viewObj, archiveView);

            int matchIndex = -1;
            if (avatarUrls != null) {
                int total = avatarUrls.size();
                for (int j = 0; j < total; j++) {
                    if (avatarUrls.get(j) != null && imageUrl.equals(avatarUrls.get(j))) {
                        matchIndex = j;
                        break;
                    }
                }
            }
            if (matchIndex == 0) {
                binder.bindTo(avatarImage, archiveView);
            }
        }
    }

    public final void onDownloadStateChanged(DownloadState state, String imageUrl) {
        // Only a finished download of the current background URL is bound; the other state checks
        // are all implied by the equality with DownLoadFinished. The image is read back from the
        // media cache, and nothing happens if the cache has no entry. imageUrl must be non-null,
        // while a null backgroundUrl simply never matches.
        if (imageUrl.equals(backgroundUrl) && state != DownloadState.DownLoadFail && state != DownloadState.DownLoading
                && state != DownloadState.DownLoadNetFail && state != DownloadState.DownLoadTimeOut
                && state == DownloadState.DownLoadFinished) {
            ImageBinder binder = archiveView.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ArchiveBgBig, imageUrl, archiveView);
            if (binder != null) {
                binder.bindTo(backgroundImage, archiveView);
            }
        }
    }

    // ==================== PUBLIC INTERFACE ====================
    protected final void bindUser(Object argument) {
        // Stores the user and builds the page. Any AccountInfo argument replaces userInfo and
        // refreshes the host's friend flag, relation and button state; a null or other argument
        // keeps the previous user. The view tree is built only on the first call, detected by
        // scrollView being null, so later calls stop after the user update.
        if (argument != null && argument instanceof AccountInfo) {
            userInfo = (AccountInfo) argument;
            archiveView.setFriend(archiveView.getBusinessLayer().isFriend(userInfo.getLevel()));
            archiveView.relation = archiveView.getBusinessLayer().getRelation(userInfo.getLevel());
            archiveView.updateButtonState();
        }

        if (scrollView != null) {
            return;
        }

        // This view takes weight 1 in its parent and stacks the scroll area over the bottom bar.
        // The scroll area also has weight 1, so it absorbs spare height and the bar stays at the
        // bottom.
        LinearLayout.LayoutParams selfParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selfParams.weight = 1.0F;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(selfParams);
        setBackgroundColor(getResources().getColor(R.color.content_background_color));

        if (avatarLoader == null) {
            avatarLoader = UiController.getInstance().getPageManager();
        }

        scrollView = new ScrollView(context);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollParams.weight = 1.0F;
        scrollView.setLayoutParams(scrollParams);
        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.setVerticalFadingEdgeEnabled(false);
        addView(scrollView);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(contentParams);
        scrollView.addView(contentLayout);

        // relationLayout is the first child of contentLayout and starts hidden; bindProfile shows
        // it when modeB is 1.
        relationLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams relLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relationLayout.setLayoutParams(relLayoutParams);
        contentLayout.addView(relationLayout);
        relationLayout.setVisibility(View.GONE);

        // --- background image ---
        backgroundImage = new ImageView(context);
        archiveView.getBusinessLayer().getSettings();
        // The background height comes from the ArchiveBgBig size in ImageLoader, and CENTER_CROP
        // fills the full width at that height without distortion. The tiled default stays until a
        // real image is bound.
        IntPair bgSize = ImageLoader.sizeFor(ImageType.ArchiveBgBig);
        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bgSize.second);
        backgroundImage.setLayoutParams(bgParams);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImage.setId(backgroundId);
        backgroundImage.setOnClickListener(this);
        AppUtils.setTiledBackground(backgroundImage, getResources(), R.drawable.mee_main_bg, null, null);
        relationLayout.addView(backgroundImage);

        // --- avatar container ---
        IntPair frameSize = ImageLoader.sizeFor(ImageType.AvatarBig);
        // The avatar box grows by the border on the left only and on both top and bottom, matching
        // the padding set below (borderPx left, top and bottom, 0 right). With an AvatarBig size
        // of 100x100 and a 4-pixel border, the box is 104 by 108.
        int borderPx = getResources().getDimensionPixelSize(R.dimen.vip_bg_space);
        int frameW = frameSize.first + borderPx;
        int frameH = frameSize.second + borderPx * 2;

        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.addRule(RelativeLayout.BELOW, backgroundId);
        // The negative top margin pulls the avatar frame up over the background's lower edge by
        // half of frameW plus smallSpace: a frameW of 104 and a smallSpace of 6 give a margin of
        // -55 pixels.
        frameParams.setMargins(ScreenConfig.smallSpace, -(ScreenConfig.smallSpace + frameW) / 2, 0, 0);

        RelativeLayout frameLayout = new RelativeLayout(context);
        frameLayout.setLayoutParams(frameParams);
        frameLayout.setId(avatarId);
        relationLayout.addView(frameLayout);

        RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(frameW, frameH);
        // -1 is RelativeLayout's TRUE value for a verb rule, so the avatar is centred in its
        // frame.
        avatarParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        avatarImage = new ImageView(context);
        avatarImage.setLayoutParams(avatarParams);
        avatarImage.setPadding(borderPx, borderPx, 0, borderPx);
        avatarImage.setAdjustViewBounds(true);
        avatarImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        avatarImage.setImageResource(R.drawable.icon_default_large);
        frameLayout.addView(avatarImage);

        // The crown overlay is half a smallSpace wider and a full smallSpace taller than the
        // avatar box and is centred on it, so it reaches slightly past the photo on every side.
        RelativeLayout.LayoutParams crownParams = new RelativeLayout.LayoutParams(
                frameW + ScreenConfig.smallSpace / 2, frameH + ScreenConfig.smallSpace);
        crownParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        ImageView crownIcon = new ImageView(context);
        crownIcon.setLayoutParams(crownParams);
        crownIcon.setAdjustViewBounds(true);
        crownIcon.setBackgroundResource(R.drawable.vip_user_max_ico);
        frameLayout.addView(crownIcon);

        // --- nickname in relation mode ---
        RelativeLayout.LayoutParams nickRelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The relation-mode name sits below the background and to the right of the avatar frame.
        // The remark view after it anchors to this view's id, so it follows the name on the same
        // line.
        nickRelParams.addRule(RelativeLayout.BELOW, backgroundId);
        nickRelParams.addRule(RelativeLayout.RIGHT_OF, avatarId);
        nickRelParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, 0, 0);
        relationNicknameText = new TextView(context);
        relationNicknameText.setLayoutParams(nickRelParams);
        relationNicknameText.setId(nicknameId);
        relationNicknameText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        relationNicknameText.setTextColor(Color.parseColor(getResources().getString(
                R.color.paying_club_members_nickname_color)));
        relationNicknameText.setTypeface(Typeface.DEFAULT_BOLD);
        relationLayout.addView(relationNicknameText);

        // --- remark in relation mode ---
        RelativeLayout.LayoutParams remarkRelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        remarkRelParams.addRule(RelativeLayout.BELOW, backgroundId);
        remarkRelParams.addRule(RelativeLayout.RIGHT_OF, nicknameId);
        remarkRelParams.setMargins(0, ScreenConfig.defaultSpace, 0, 0);
        relationRemarkText = new TextView(context);
        relationRemarkText.setLayoutParams(remarkRelParams);
        relationRemarkText.setGravity(Gravity.CENTER_VERTICAL);
        relationRemarkText.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
        relationRemarkText.setTypeface(Typeface.DEFAULT_BOLD);
        relationLayout.addView(relationRemarkText);

        // --- sex badge in relation mode ---
        RelativeLayout.LayoutParams femaleSexParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The relation-mode sex badge sits below the avatar frame and uses sexLayoutId, which the
        // intro icon and intro text anchor below.
        femaleSexParams.addRule(RelativeLayout.BELOW, avatarId);
        femaleSexParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, 0, 0);
        femaleLayout = new LinearLayout(context);
        femaleLayout.setId(sexLayoutId);
        femaleLayout.setLayoutParams(femaleSexParams);
        femaleLayout.setBackgroundResource(R.drawable.ic_sex_unknown_bg);
        femaleLayout.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
        relationLayout.addView(femaleLayout);

        femaleAgeText = new TextView(context);
        femaleAgeText.setTextColor(getResources().getColor(R.color.white));
        femaleAgeText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALLER));
        femaleLayout.addView(femaleAgeText);

        LinearLayout.LayoutParams femaleSexIconParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        femaleSexIcon = new ImageView(context);
        femaleSexIcon.setLayoutParams(femaleSexIconParams);
        femaleSexIcon.setVisibility(View.GONE);
        femaleLayout.addView(femaleSexIcon);

        // --- remark button ---
        RelativeLayout.LayoutParams remarkBtnParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This button uses id 114 like the plain-mode remark button, so taps on either reach the
        // same onClick branch.
        remarkBtnParams.addRule(RelativeLayout.BELOW, avatarId);
        remarkBtnParams.addRule(RelativeLayout.RIGHT_OF, avatarId);
        remarkBtnParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallSpace, 0, 0);
        TextView remarkBtn = new TextView(context);
        remarkBtn.setId(remarkId);
        remarkBtn.setBackgroundResource(R.drawable.meeid_bg);
        remarkBtn.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
        remarkBtn.setText(R.string.str_remark);
        remarkBtn.setOnClickListener(this);
        remarkBtn.setLayoutParams(remarkBtnParams);
        relationLayout.addView(remarkBtn);

        // --- intro icon and text ---
        RelativeLayout.LayoutParams introIconParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        introIconParams.addRule(RelativeLayout.BELOW, sexLayoutId);
        introIconParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, 0, 0);
        introIcon = new ImageView(context);
        introIcon.setLayoutParams(introIconParams);
        introIcon.setId(introIconId);
        introIcon.setImageResource(R.drawable.member_introduction_ico);
        relationLayout.addView(introIcon);

        RelativeLayout.LayoutParams introTextParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        introTextParams.addRule(RelativeLayout.BELOW, sexLayoutId);
        introTextParams.addRule(RelativeLayout.RIGHT_OF, introIconId);
        introTextParams.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallSpace, 0, 0);
        introText = new TextView(context);
        introText.setLayoutParams(introTextParams);
        introText.setPadding(0, 0, 0, 0);
        introText.setId(introTextId);
        introText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        relationLayout.addView(introText);

        // --- photo album label ---
        TextView photoLabel = new TextView(context);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The photo label sits below the intro text. The line beside it aligns to the label's
        // baseline and fills the rest of the width.
        labelParams.addRule(RelativeLayout.BELOW, introTextId);
        labelParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallSpace, 0, ScreenConfig.defaultSpace);
        photoLabel.setLayoutParams(labelParams);
        photoLabel.setText(R.string.str_photo);
        photoLabel.setId(photoId);
        relationLayout.addView(photoLabel);

        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dividerParams.addRule(RelativeLayout.RIGHT_OF, photoId);
        dividerParams.addRule(RelativeLayout.ALIGN_BASELINE, photoId);
        TextView lineDivider = new TextView(context);
        lineDivider.setLayoutParams(dividerParams);
        lineDivider.setBackgroundResource(R.drawable.ic_line);
        relationLayout.addView(lineDivider);

        // --- face photo row ---
        LinearLayout.LayoutParams faceRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        faceRow = new LinearLayout(context);
        faceRow.setOrientation(LinearLayout.HORIZONTAL);
        faceRow.setLayoutParams(faceRowParams);
        faceRow.setPadding(ScreenConfig.smallSpace, ScreenConfig.smallSpace, ScreenConfig.smallSpace, ScreenConfig.smallSpace);
        faceRow.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(faceRow);
        AppUtils.setRepeatBackground(faceRow, getResources(), R.drawable.ic_face_bg);

        // Four photos share the width. Each has a smallSpace margin on both sides (8 in all), and
        // the row has smallSpace padding on both sides (2 more), so side = (screenWidth -
        // 10*smallSpace)/4. A 480-pixel screen with a smallSpace of 6 gives (480 - 60)/4 = 105
        // pixels per photo.
        int photoSide = (ScreenConfig.screenWidth - ScreenConfig.smallSpace * 10) / 4;
        LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(photoSide, ViewGroup.LayoutParams.WRAP_CONTENT);
        photoParams.setMargins(ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace, 0);

        firstPhoto = new ImageView(context);
        firstPhoto.setImageResource(R.drawable.icon_default_large);
        firstPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        firstPhoto.setLayoutParams(photoParams);
        firstPhoto.setId(300);
        firstPhoto.setOnClickListener(this);
        faceRow.addView(firstPhoto);

        secondPhoto = new ImageView(context);
        secondPhoto.setImageResource(R.drawable.icon_default_large);
        secondPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        secondPhoto.setLayoutParams(photoParams);
        secondPhoto.setId(301);
        secondPhoto.setOnClickListener(this);
        // Only the first slot starts visible, showing the default image; the others appear when an
        // image is bound to them.
        secondPhoto.setVisibility(View.GONE);
        faceRow.addView(secondPhoto);

        thirdPhoto = new ImageView(context);
        thirdPhoto.setImageResource(R.drawable.icon_default_large);
        thirdPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thirdPhoto.setLayoutParams(photoParams);
        thirdPhoto.setId(302);
        thirdPhoto.setOnClickListener(this);
        thirdPhoto.setVisibility(View.GONE);
        faceRow.addView(thirdPhoto);

        fourthPhoto = new ImageView(context);
        fourthPhoto.setImageResource(R.drawable.icon_default_large);
        fourthPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fourthPhoto.setLayoutParams(photoParams);
        fourthPhoto.setId(303);
        fourthPhoto.setOnClickListener(this);
        fourthPhoto.setVisibility(View.GONE);
        faceRow.addView(fourthPhoto);

        // --- name and remark row ---
        LinearLayout nameRow = new LinearLayout(context);
        LinearLayout.LayoutParams nameRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameRowParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
        nameRow.setOrientation(LinearLayout.HORIZONTAL);
        nameRow.setGravity(Gravity.CENTER_VERTICAL);
        nameRow.setLayoutParams(nameRowParams);
        contentLayout.addView(nameRow);

        LinearLayout.LayoutParams nickParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nicknameText = new TextView(context);
        nicknameText.setLayoutParams(nickParams);
        nicknameText.setTextColor(context.getResources().getColor(R.color.paying_club_members_nickname_color));
        nicknameText.setGravity(Gravity.CENTER_VERTICAL);
        nicknameText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        nicknameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameRow.addView(nicknameText);

        LinearLayout.LayoutParams remNameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        remarkText = new TextView(context);
        remarkText.setLayoutParams(remNameParams);
        remarkText.setGravity(Gravity.CENTER_VERTICAL);
        remarkText.setTextSize(TextHelper.getFontSize(FontSize.FONT_DEFAULT));
        remarkText.setTypeface(Typeface.DEFAULT_BOLD);
        nameRow.addView(remarkText);

        // --- remark row (with button) ---
        LinearLayout.LayoutParams remarkRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        remarkRowParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallSpace, 0, ScreenConfig.defaultSpace);
        // Plain-mode remark row: the remark button (id 114) followed by the sex badge, which holds
        // the age text and the sex icon.
        remarkRow = new LinearLayout(context);
        remarkRow.setLayoutParams(remarkRowParams);
        remarkRow.setOrientation(LinearLayout.HORIZONTAL);
        remarkRow.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(remarkRow);

        LinearLayout.LayoutParams remsignButtonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView remsignButton = new TextView(context);
        remsignButton.setId(remarkId);
        remsignButton.setLayoutParams(remsignButtonParams);
        remsignButton.setBackgroundResource(R.drawable.meeid_bg);
        remsignButton.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
        remsignButton.setText(R.string.str_remark);
        remsignButton.setOnClickListener(this);
        remarkRow.addView(remsignButton);

        LinearLayout.LayoutParams sexLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sexLayoutParams.setMargins(ScreenConfig.largeSpace, 0, ScreenConfig.smallSpace, 0);
        sexLayout = new LinearLayout(context);
        sexLayout.setGravity(Gravity.CENTER);
        sexLayout.setLayoutParams(sexLayoutParams);
        sexLayout.setOrientation(LinearLayout.HORIZONTAL);
        sexLayout.setBackgroundResource(R.drawable.ic_sex_male_bg);
        remarkRow.addView(sexLayout);

        LinearLayout.LayoutParams ageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ageText = new TextView(context);
        ageText.setTextColor(Color.WHITE);
        ageText.setTextSize(TextHelper.getFontSize(FontSize.FONT_SMALLER));
        ageText.setLayoutParams(ageParams);
        sexLayout.addView(ageText);

        LinearLayout.LayoutParams sexdataParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sexIcon = new ImageView(context);
        sexIcon.setLayoutParams(sexdataParams);
        sexLayout.addView(sexIcon);

        // --- stat boxes (briefing / mee-friend count) ---
        LinearLayout.LayoutParams statRowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statRowParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
        LinearLayout statRow = new LinearLayout(context);
        statRow.setLayoutParams(statRowParams);
        statRow.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(statRow);

        // The two counter boxes each take weight 1 of a MATCH_PARENT width, so they split the row
        // evenly. Their ids 106 and 107 make the whole box the tap target in onClick.
        LinearLayout.LayoutParams statLeftParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statLeftParams.weight = 1.0F;
        statLeftParams.setMargins(0, 0, ScreenConfig.smallSpace, 0);
        LinearLayout statLeft = new LinearLayout(context);
        statLeft.setLayoutParams(statLeftParams);
        statLeft.setOrientation(LinearLayout.VERTICAL);
        statLeft.setBackgroundResource(R.drawable.corner_border);
        statLeft.setPadding(0, ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace);
        statLeft.setId(briefingId);
        statLeft.setOnClickListener(this);
        statRow.addView(statLeft);

        LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centeredParams.gravity = Gravity.CENTER;
        briefingCount = new TextView(context);
        briefingCount.setGravity(Gravity.CENTER);
        briefingCount.setText("0");
        briefingCount.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
        briefingCount.setTextColor(getResources().getColor(R.color.blue));
        briefingCount.setLayoutParams(centeredParams);
        statLeft.addView(briefingCount);
        TextView briefingLabel = new TextView(context);
        briefingLabel.setText(R.string.str_briefing);
        briefingLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        briefingLabel.setTextColor(getResources().getColor(R.color.black));
        briefingLabel.setGravity(Gravity.CENTER);
        briefingLabel.setLayoutParams(centeredParams);
        statLeft.addView(briefingLabel);

        LinearLayout.LayoutParams statRightParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statRightParams.weight = 1.0F;
        LinearLayout statRight = new LinearLayout(context);
        statRightParams.setMargins(ScreenConfig.smallSpace, 0, 0, 0);
        statRight.setLayoutParams(statRightParams);
        statRight.setBackgroundResource(R.drawable.corner_border);
        statRight.setPadding(0, ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace);
        statRight.setOrientation(LinearLayout.VERTICAL);
        statRight.setId(meeFriendId);
        statRight.setOnClickListener(this);
        statRow.addView(statRight);

        meeFriendCount = new TextView(context);
        meeFriendCount.setGravity(Gravity.CENTER);
        meeFriendCount.setLayoutParams(centeredParams);
        meeFriendCount.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
        meeFriendCount.setText("0");
        meeFriendCount.setTextColor(getResources().getColor(R.color.blue));
        statRight.addView(meeFriendCount);
        TextView meeFriendLabel = new TextView(context);
        meeFriendLabel.setText(R.string.string_mee_friend);
        meeFriendLabel.setGravity(Gravity.CENTER);
        meeFriendLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        meeFriendLabel.setTextColor(getResources().getColor(R.color.black));
        meeFriendLabel.setLayoutParams(centeredParams);
        statRight.addView(meeFriendLabel);

        // --- point / level / growth grid ---
        LinearLayout.LayoutParams gridOuterParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridOuterParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallerSpace,
                ScreenConfig.defaultSpace, ScreenConfig.smallerSpace);
        LinearLayout.LayoutParams txt1Params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txt1Params.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallSpace, ScreenConfig.smallSpace, ScreenConfig.smallSpace);
        txt1Params.weight = 1.0F;
        LinearLayout.LayoutParams txt2Params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txt2Params.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallestSpace, ScreenConfig.smallSpace, ScreenConfig.smallestSpace);
        LinearLayout.LayoutParams txt3Params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txt3Params.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallestSpace, ScreenConfig.smallSpace, ScreenConfig.smallestSpace);

        // The three columns share txt1Params (weight 1), so they share the spare width equally.
        // Dividers are added after the first and second columns only, giving points | level |
        // growth.
        LinearLayout scoreGrid = new LinearLayout(context);
        scoreGrid.setOrientation(LinearLayout.HORIZONTAL);
        scoreGrid.setGravity(Gravity.CENTER);
        scoreGrid.setLayoutParams(gridOuterParams);
        scoreGrid.setPadding(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace,
                ScreenConfig.defaultSpace, ScreenConfig.defaultSpace);
        scoreGrid.setBackgroundResource(R.drawable.corner_border);
        contentLayout.addView(scoreGrid);

        LinearLayout scoreLeft = new LinearLayout(context);
        scoreLeft.setGravity(Gravity.CENTER);
        scoreLeft.setLayoutParams(txt1Params);
        scoreLeft.setOrientation(LinearLayout.VERTICAL);
        scoreGrid.addView(scoreLeft);
        addVerticalDivider(scoreGrid);

        TextView scoreLabelLeft = new TextView(context);
        scoreLabelLeft.setText(R.string.str_mee_point);
        scoreLabelLeft.setTextColor(Color.parseColor(context.getResources()
                .getString(R.color.color_article_shallow)));
        scoreLabelLeft.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        scoreLabelLeft.setGravity(Gravity.CENTER);
        scoreLabelLeft.setLayoutParams(txt2Params);
        scoreLabelLeft.setId(1000);
        scoreLeft.addView(scoreLabelLeft);

        pointsText = new TextView(context);
        pointsText.setLayoutParams(txt3Params);
        pointsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_kp, 0, 0, 0);
        pointsText.setGravity(Gravity.CENTER);
        pointsText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        pointsText.setTextColor(Color.parseColor(context.getResources()
                .getString(R.color.color_article_shallow_blank)));
        scoreLeft.addView(pointsText);

        LinearLayout scoreMid = new LinearLayout(context);
        scoreMid.setGravity(Gravity.CENTER);
        scoreMid.setLayoutParams(txt1Params);
        scoreMid.setOrientation(LinearLayout.VERTICAL);
        scoreGrid.addView(scoreMid);
        addVerticalDivider(scoreGrid);

        TextView scoreLabelMid = new TextView(context);
        scoreLabelMid.setText(R.string.str_level_lable);
        scoreLabelMid.setTextColor(Color.parseColor(context.getResources()
                .getString(R.color.color_article_shallow)));
        scoreLabelMid.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        scoreLabelMid.setGravity(Gravity.CENTER);
        scoreLabelMid.setLayoutParams(txt2Params);
        scoreMid.addView(scoreLabelMid);

        // The level column holds two views side by side: the LV text and, when the profile has
        // one, the level name.
        LinearLayout levelRow = new LinearLayout(context);
        levelRow.setGravity(Gravity.CENTER);
        levelRow.setLayoutParams(txt3Params);
        levelRow.setOrientation(LinearLayout.HORIZONTAL);
        scoreMid.addView(levelRow);

        LinearLayout.LayoutParams levelTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        levelTextParams.setMargins(ScreenConfig.smallestSpace, ScreenConfig.smallestSpace,
                ScreenConfig.smallestSpace, ScreenConfig.smallestSpace);
        levelTextParams.weight = 1.0F;
        levelText = new TextView(context);
        levelText.setLayoutParams(levelTextParams);
        levelText.setGravity(Gravity.CENTER);
        levelText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        levelText.setTextColor(Color.parseColor(context.getResources()
                .getString(R.color.paying_club_members_nickname_color)));
        levelRow.addView(levelText);

        levelNameText = new TextView(context);
        levelNameText.setLayoutParams(levelTextParams);
        levelNameText.setGravity(Gravity.CENTER);
        levelNameText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        levelNameText.setTextColor(Color.parseColor(context.getResources()
                .getString(R.color.color_article_shallow_blank)));
        levelRow.addView(levelNameText);

        LinearLayout scoreRight = new LinearLayout(context);
        scoreRight.setGravity(Gravity.CENTER);
        scoreRight.setLayoutParams(txt1Params);
        scoreRight.setOrientation(LinearLayout.VERTICAL);
        scoreGrid.addView(scoreRight);

        TextView scoreLabelRight = new TextView(context);
        scoreLabelRight.setText(R.string.str_grow_value);
        scoreLabelRight.setTextColor(Color.parseColor(context.getResources()
                .getString(R.color.color_article_shallow)));
        scoreLabelRight.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        scoreLabelRight.setGravity(Gravity.CENTER);
        scoreLabelRight.setLayoutParams(txt2Params);
        scoreRight.addView(scoreLabelRight);

        growValueText = new TextView(context);
        growValueText.setLayoutParams(txt3Params);
        growValueText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chya, 0, 0, 0);
        growValueText.setGravity(Gravity.CENTER);
        growValueText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        growValueText.setTextColor(Color.parseColor(context.getResources()
                .getString(R.color.color_article_shallow_blank)));
        scoreRight.addView(growValueText);

        // Called here so the tag box lands between the score grid and the details section in
        // contentLayout.
        buildTagGrid();

        // --- details section ---
        detailsLayout = new LinearLayout(context);
        detailsLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(detailsLayout);

        LinearLayout.LayoutParams scrollParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout innerRow = new LinearLayout(context);
        // Constellation, location and birthplace sit on one horizontally scrollable line, so long
        // values scroll instead of wrapping.
        HorizontalScrollView horizontalScroll = new HorizontalScrollView(context);
        horizontalScroll.setLayoutParams(scrollParams2);
        detailsLayout.addView(horizontalScroll);
        innerRow.setLayoutParams(scrollParams2);
        innerRow.setPadding(ScreenConfig.defaultSpace, ScreenConfig.smallerSpace,
                ScreenConfig.defaultSpace, ScreenConfig.smallerSpace);
        innerRow.setOrientation(LinearLayout.HORIZONTAL);
        horizontalScroll.addView(innerRow);

        LinearLayout.LayoutParams privateMeeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        constellationText = new TextView(context);
        constellationText.setGravity(Gravity.CENTER);
        constellationText.setTextColor(context.getResources().getColor(R.color.color_article_shallow_blank));
        constellationText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        constellationText.setLayoutParams(privateMeeParams);
        innerRow.addView(constellationText);

        LinearLayout.LayoutParams locLabelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        locLabelParams.setMargins(ScreenConfig.smallSpace, 0, 0, 0);
        TextView locationLabel = new TextView(context);
        locationLabel.setLayoutParams(locLabelParams);
        locationLabel.setText(R.string.str_location);
        locationLabel.setGravity(Gravity.CENTER);
        locationLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        locationLabel.setTextColor(context.getResources().getColor(R.color.color_article_shallow));
        innerRow.addView(locationLabel);

        LinearLayout.LayoutParams locationTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        locationText = new TextView(context);
        locationText.setLayoutParams(locationTextParams);
        locationText.setGravity(Gravity.CENTER);
        locationText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        locationText.setTextColor(context.getResources().getColor(R.color.color_article_shallow_blank));
        innerRow.addView(locationText);

        LinearLayout.LayoutParams bpLabelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bpLabelParams.setMargins(ScreenConfig.smallSpace, 0, 0, 0);
        TextView birthplaceLabel = new TextView(context);
        birthplaceLabel.setLayoutParams(bpLabelParams);
        birthplaceLabel.setText(R.string.birthplace);
        birthplaceLabel.setGravity(Gravity.CENTER);
        birthplaceLabel.setTextColor(context.getResources().getColor(R.color.color_article_shallow));
        birthplaceLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        innerRow.addView(birthplaceLabel);

        LinearLayout.LayoutParams bpTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        birthplaceText = new TextView(context);
        birthplaceText.setLayoutParams(bpTextParams);
        birthplaceText.setTextColor(context.getResources().getColor(R.color.color_article_shallow_blank));
        birthplaceText.setGravity(Gravity.CENTER);
        birthplaceText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        innerRow.addView(birthplaceText);

        LinearLayout.LayoutParams signatureParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        signatureParams.setMargins(ScreenConfig.smallSpace, ScreenConfig.smallerSpace,
                ScreenConfig.defaultSpace, 0);
        noteBox = new LinearLayout(context);
        noteBox.setLayoutParams(signatureParams);
        noteBox.setBackgroundResource(R.drawable.ic_arraow_box);
        noteBox.setPadding(ScreenConfig.defaultSpace, ScreenConfig.largeSpace,
                ScreenConfig.defaultSpace, ScreenConfig.largeSpace);
        noteBox.setVisibility(View.GONE);
        detailsLayout.addView(noteBox);

        noteText = new TextView(context);
        noteText.setGravity(Gravity.CENTER_VERTICAL);
        noteText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        noteBox.addView(noteText);

        // Four label/value pairs: hobby, school, profession and company. The labels always show,
        // each value stays GONE until bindProfile finds text for it, and a divider follows each of
        // the first three pairs.
        infoBox = new LinearLayout(context);
        infoBox.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.largeSpace,
                ScreenConfig.defaultSpace, ScreenConfig.largeSpace);
        infoBox.setLayoutParams(infoParams);
        infoBox.setPadding(ScreenConfig.defaultSpace, ScreenConfig.smallSpace,
                ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
        infoBox.setBackgroundResource(R.drawable.corner_border);
        infoBox.setOrientation(LinearLayout.VERTICAL);
        detailsLayout.addView(infoBox);

        LinearLayout.LayoutParams hobbyLabelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hobbyLabelParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallSpace,
                ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
        TextView hobbyLabel = new TextView(context);
        hobbyLabel.setLayoutParams(hobbyLabelParams);
        hobbyLabel.setTextColor(context.getResources().getColor(R.color.color_article_blank));
        hobbyLabel.setText(R.string.str_hobby);
        hobbyLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        hobbyLabel.setTypeface(Typeface.DEFAULT_BOLD);
        infoBox.addView(hobbyLabel);

        LinearLayout.LayoutParams hobbyTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hobbyTextParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
        hobbyText = new TextView(context);
        hobbyText.setTextColor(context.getResources().getColor(R.color.color_article_shallow));
        hobbyText.setLayoutParams(hobbyTextParams);
        hobbyText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        infoBox.addView(hobbyText);
        hobbyText.setVisibility(View.GONE);
        addHorizontalDivider(infoBox);

        LinearLayout.LayoutParams schoolLabelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        schoolLabelParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallSpace,
                ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
        TextView schoolLabel = new TextView(context);
        schoolLabel.setLayoutParams(schoolLabelParams);
        schoolLabel.setTextColor(context.getResources().getColor(R.color.color_article_blank));
        schoolLabel.setText(R.string.str_school);
        schoolLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        schoolLabel.setTypeface(Typeface.DEFAULT_BOLD);
        infoBox.addView(schoolLabel);

        LinearLayout.LayoutParams schoolTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        schoolTextParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
        schoolText = new TextView(context);
        schoolText.setTextColor(context.getResources().getColor(R.color.color_article_shallow));
        schoolText.setLayoutParams(schoolTextParams);
        schoolText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        infoBox.addView(schoolText);
        schoolText.setVisibility(View.GONE);
        addHorizontalDivider(infoBox);

        LinearLayout.LayoutParams jobLabelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        jobLabelParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallSpace,
                ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
        TextView jobLabel = new TextView(context);
        jobLabel.setLayoutParams(jobLabelParams);
        jobLabel.setTextColor(context.getResources().getColor(R.color.color_article_blank));
        jobLabel.setText(R.string.str_profession);
        jobLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        jobLabel.setTypeface(Typeface.DEFAULT_BOLD);
        infoBox.addView(jobLabel);

        LinearLayout.LayoutParams jobTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        jobTextParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
        professionText = new TextView(context);
        professionText.setTextColor(context.getResources().getColor(R.color.color_article_shallow));
        professionText.setLayoutParams(jobTextParams);
        professionText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        infoBox.addView(professionText);
        professionText.setVisibility(View.GONE);
        addHorizontalDivider(infoBox);

        LinearLayout.LayoutParams compLabelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        compLabelParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.smallSpace,
                ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
        TextView compLabel = new TextView(context);
        compLabel.setLayoutParams(compLabelParams);
        compLabel.setTextColor(context.getResources().getColor(R.color.color_article_blank));
        compLabel.setText(R.string.str_company);
        compLabel.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        compLabel.setTypeface(Typeface.DEFAULT_BOLD);
        infoBox.addView(compLabel);

        LinearLayout.LayoutParams compTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        compTextParams.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, ScreenConfig.smallSpace);
        companyText = new TextView(context);
        companyText.setTextColor(context.getResources().getColor(R.color.color_article_shallow));
        companyText.setLayoutParams(compTextParams);
        companyText.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        infoBox.addView(companyText);
        companyText.setVisibility(View.GONE);

        // --- bottom action bar ---
        RelationType currentRelation = archiveView.relation;
        Bitmap patternImg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_chunk);
        BitmapDrawable tiledDrawable = new BitmapDrawable(patternImg);
        tiledDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        tiledDrawable.setDither(true);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.BOTTOM;
        // bottomBar is a direct child of this view, not of the scroll content, so the buttons stay
        // fixed under the scrolling body.
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.VERTICAL);
        bottomBar.setLayoutParams(barParams);
        addView(bottomBar);

        LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView bottomDivider = new ImageView(context);
        bottomDivider.setBackgroundResource(R.drawable.ic_multi_split);
        bottomDivider.setLayoutParams(divParams);
        bottomBar.addView(bottomDivider);

        LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setLayoutParams(buttonBarParams);
        buttonRow.setGravity(Gravity.CENTER);
        buttonRow.setPadding(0, ScreenConfig.smallSpace, 0, ScreenConfig.defaultSpace);
        bottomBar.addView(buttonRow);

        // -- speak-honey button --
        LinearLayout.LayoutParams honeyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // All bar buttons take weight 1, so the visible ones share the spare width equally. GONE
        // buttons, such as the initial scratch button, take no share, while INVISIBLE ones still
        // do.
        honeyParams.weight = 1.0F;
        honeyParams.setMargins(ScreenConfig.largeSpace / 2, 0, ScreenConfig.largeSpace / 2, 0);
        honeyParams.gravity = Gravity.LEFT;
        speakHoneyButton = new Button(context);
        speakHoneyButton.setId(101);
        speakHoneyButton.setBackgroundResource(R.drawable.ic_green);
        speakHoneyButton.setLayoutParams(honeyParams);
        speakHoneyButton.setGravity(Gravity.CENTER);
        speakHoneyButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallSpace,
                ScreenConfig.largeSpace, ScreenConfig.smallSpace);
        speakHoneyButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        speakHoneyButton.setTextColor(context.getResources().getColor(R.color.white));
        speakHoneyButton.setText(R.string.string_speak_honey);
        speakHoneyButton.setOnClickListener(this);
        buttonRow.addView(speakHoneyButton);

        // -- scratch-card button --
        LinearLayout.LayoutParams scratchParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scratchParams.weight = 1.0F;
        scratchParams.setMargins(ScreenConfig.largeSpace / 2, 0, ScreenConfig.largeSpace / 2, 0);
        scratchParams.gravity = Gravity.CENTER;
        scratchButton = new Button(context);
        scratchButton.setId(104);
        scratchButton.setBackgroundResource(R.drawable.ic_green);
        scratchButton.setLayoutParams(scratchParams);
        scratchButton.setGravity(Gravity.CENTER);
        // The scratch button starts GONE; updateRelationView shows it only for FriendOfRelation.
        scratchButton.setVisibility(View.GONE);
        scratchButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallSpace,
                ScreenConfig.largeSpace, ScreenConfig.smallSpace);
        scratchButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        scratchButton.setTextColor(context.getResources().getColor(R.color.white));
        scratchButton.setText(R.string.str_scratch_ta);
        scratchButton.setOnClickListener(this);
        buttonRow.addView(scratchButton);

        // -- pull-back button --
        LinearLayout.LayoutParams pullBackParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pullBackParams.weight = 1.0F;
        pullBackParams.setMargins(ScreenConfig.largeSpace / 2, 0, ScreenConfig.largeSpace / 2, 0);
        pullBackParams.gravity = Gravity.RIGHT;
        pullBackButton = new Button(context);
        pullBackButton.setId(102);
        pullBackButton.setBackgroundResource(R.drawable.ic_gray_white);
        pullBackButton.setLayoutParams(pullBackParams);
        pullBackButton.setGravity(Gravity.CENTER);
        pullBackButton.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallSpace,
                ScreenConfig.largeSpace, ScreenConfig.smallSpace);
        pullBackButton.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
        pullBackButton.setTextColor(context.getResources().getColor(R.color.black));
        pullBackButton.setText(R.string.string_pull_back);
        pullBackButton.setOnClickListener(this);
        buttonRow.addView(pullBackButton);

        updateRelationView(currentRelation);
    }

    /**
     * Shows name as the remark in fullwidth parentheses, or clears the remark view when name is
     * null or empty. vipMode picks the relation-mode view (1) or the plain one, and nothing
     * happens before a user is bound. Unlike handleMessage, this method does not update the
     * remarkName field.
     */
    public final void setRemarkName(String name) {
        if (userInfo == null) {
            return;
        }
        String displayRemark = "";
        if (!TextUtils.isEmpty(name)) {
            displayRemark = "\uff08" + name + "\uff09";
        }
        if (1 == vipMode) {
            relationRemarkText.setText(displayRemark);
        } else {
            remarkText.setText(displayRemark);
        }
    }

    /**
     * Handles only keyCode 4, Android's KEYCODE_BACK; other keys return true untouched. An open
     * scratch panel is closed and false is returned. Otherwise a showing wait dialog is dismissed
     * through the session; with no dialog, the host is finished as an Activity, so archiveView
     * must be one. Both of those cases return true.
     */
    public final boolean onBackPressed(int keyCode) {
        if (4 != keyCode) {
            return true;
        }
        if (scratchPanel != null && scratchPanel.isShown()) {
            scratchPanel.dismiss();
            return false;
        }
        if (progressDialog != null && progressDialog.isShown()) {
            progressDialog.dismissOnClose(archiveView.getSession());
        } else {
            archiveView.getSession();
            UiController.finishActivity((Activity) archiveView);
        }
        return true;
    }

    /**
     * Undoes what the page set up: the wait dialog, the background download listener under
     * composeId(0), and the backgrounds set through AppUtils.
     */
    protected final void release() {
        if (progressDialog != null && progressDialog.isShown()) {
            progressDialog.hide();
        }
        backgroundLoader.removeDownloadListener(backgroundUrl, archiveView.composeId(0));
        AppUtils.clearBackground(faceRow);
        AppUtils.clearBackground(bottomBar);
    }

    // ==================== ON-CLICK ROUTER ====================
    @Override
    public final void onClick(View clickedView) {
        // Photo slots are checked first with a range test, which works because every other id
        // given to a view with this listener is below 300.
        int viewId = clickedView.getId();

        // photo slots carry ids 300-303; open the full-size photo list at the tapped index
        if (viewId >= 300) {
            List albumUrls = new ArrayList();
            // Every URL in avatarUrls is resolved to its AvatarOri form, not just the four shown,
            // and count carries the tapped slot: a tap on id 302 opens the viewer at index 2.
            for (int i = 0; i < avatarUrls.size(); i++) {
                albumUrls.add(archiveView.getBusinessLayer().getSettings().resolveMedia(ImageType.AvatarOri, (String) avatarUrls.get(i)));
            }
            ItemListResult albumData = new ItemListResult();
            albumData.items = albumUrls;
            albumData.count = viewId - 300;
            archiveView.getSession();
            UiController.openView(67, -1, albumData, archiveView);
            return;
        }

        switch (clickedView.getId()) {
            // Speak-honey button: copies the bound user's fields into a PropInfo, with the active
            // flag as byte 1 or 0, and opens screen 35 with 101 as an extra argument.
            case 101: {
                boolean isActive = userInfo.isActive() ? true : false;
                PropInfo propInfo = new PropInfo(
                        userInfo.getLevel(),
                        userInfo.getNameA(),
                        userInfo.getNickname(),
                        userInfo.getStatus(),
                        isActive ? (byte) 1 : (byte) 0,
                        userInfo.getWeight(),
                        userInfo.getNameB()
                );
                archiveView.getSession();
                UiController.openView(35, 1, propInfo, 101, archiveView);
                break;
            }
            case 102: {
                // With FriendOfRelation this button opens screen 58 for the user's level and
                // nickname. Otherwise it offers a two-item menu (items 0 and 1), and the choice
                // goes to popupListener.
                if (RelationType.FriendOfRelation == archiveView.relation) {
                    ValuePair friendInfo = new ValuePair();
                    friendInfo.count = userInfo.getLevel();
                    friendInfo.label = userInfo.getNickname();
                    archiveView.getSession();
                    UiController.openView(58, 1, friendInfo, archiveView);
                } else {
                    if (popupMenu == null) {
                        popupMenu = new ListMenuView(context);
                        popupMenu.setListener(popupListener);
                    } else {
                        popupMenu.clearItems();
                    }
                    popupMenu.addItem(0, R.string.string_pull_back);
                    popupMenu.addItem(1, R.string.string_pull_back_report);
                    popupMenu.show(archiveView.getRootLayout());
                }
                break;
            }
            // Cancel button: asks for confirmation, and cancelPullBackListener receives the
            // answer.
            case 103:
            {
                DialogHelper.showResChoiceDialog(0, getContext(), R.string.string_cancel_pull_blank_dialog_title, R.string.button_ok, R.string.button_cancel, cancelPullBackListener);
                break;
            }
            case 104: {
                // The panel is built once with the host and scratchListener, then shown again on
                // each tap.
                if (scratchPanel == null) {
                    FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    panelParams.gravity = Gravity.CENTER;
                    scratchPanel = new ScratchDialogView(context, archiveView);
                    scratchPanel.setLayoutParams(panelParams);
                    scratchPanel.setListener(scratchListener);
                }
                scratchPanel.show();
                break;
            }
            // Counter boxes 106 and 107 open screens 91 and 90 for the bound user.
            case 106: {
                archiveView.getSession();
                UiController.openView(91, 1, userInfo, archiveView);
                break;
            }
            case 107: {
                archiveView.getSession();
                UiController.openView(90, 1, userInfo, archiveView);
                break;
            }
            // Remark buttons: only a current friend's remark can be edited (screen 92); for anyone
            // else the modify-remark hint toast is shown.
            case 114: {
                if (archiveView.getBusinessLayer().isFriend(userInfo.getLevel())) {
                    archiveView.getSession();
                    UiController.openView(92, 1, userInfo, 105, archiveView);
                } else {
                    Toasts.showResourceToast(context, R.string.modify_remark_tips2, Toast.LENGTH_SHORT, null);
                }
                break;
            }
        }
    }
}

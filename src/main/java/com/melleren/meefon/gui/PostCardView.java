/*
 * Builds a full-screen dimmed overlay that shows a postcard prompt and slides it in and out over a
 * FrameLayout. The constructor builds the whole view tree from the CardType: Festival and
 * NewPostCard share a subtitle-and-button card, while BirthDay adds stamp, postmark and greeting
 * images. show must run before anything that touches container or the animations, because it
 * creates both slide animations, starts the entry and attaches the view. Closing plays the exit
 * animation, whose AnimationEndListener later calls removeFromParent; the button instead detaches
 * at once and opens another view through UiController.
 */
package com.melleren.meefon.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.model.PostcardInfo;
import com.melleren.meefon.model.BaseMessage2;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.gui.postCard.PostcardData;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.AppUtils;

public final class PostCardView extends LinearLayout implements View.OnClickListener, View.OnKeyListener
{
    /**
     * Used to build every child; it is cast to Activity when the button opens a view and to
     * BaseView when a BirthDay stamp is bound, so it must be both on those paths.
     */
    private Context context = null;
    /**
     * Set only by show; removeFromParent dereferences it, so show must run first.
     */
    private FrameLayout container = null;
    /**
     * True between show and removeFromParent.
     */
    private boolean showing = false;
    /**
     * Supplies the subtitle text for every layout; onClick casts it to PostcardInfo for Festival
     * and BirthDay, so it must be one in those cases.
     */
    private BaseMessage2 card = null;
    private CardType cardType = null;
    /**
     * Optional; when null the BirthDay layout shows the default icon instead.
     */
    private ImageBinder stamp = null;
    private LinearLayout cardLayout = null;
    private LinearLayout contentLayout = null;
    /**
     * Tiled tree strip built by both layouts; it stays null when cardType is null, and
     * removeFromParent passes it to AppUtils.clearBackground.
     */
    private LinearLayout treeLayout = null;

    /**
     * Both animations are created in show, so neither exists before it runs.
     */
    private TranslateAnimation enterAnimation = null;
    private TranslateAnimation exitAnimation = null;

    public PostCardView(Context context, CardType cardtype, ImageBinder stamp, BaseMessage2 card)
    {
        super(context);
        this.context = context;
        this.stamp = stamp;
        this.card = card;
        this.cardType = cardtype;
        CardType cardtype1 = this.cardType;
        // MATCH_PARENT both ways as FrameLayout params, because show adds this view to a
        // FrameLayout.
        FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(-1, -1);
        setLayoutParams(layoutparams);
        setBackgroundResource(R.color.black);
        setOrientation(1);
        // Alpha 72 of 255 makes the black background about 28% opaque, dimming whatever lies under
        // the overlay.
        getBackground().setAlpha(72);
        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // dimmed area are consumed instead of reaching views beneath.
        setOnClickListener(null);
        android.widget.LinearLayout.LayoutParams layoutparams5 = new android.widget.LinearLayout.LayoutParams(-1, -1);
        // The scroll view fills the overlay so a card taller than the screen can scroll.
        ScrollView scrollview = new ScrollView(this.context);
        scrollview.setLayoutParams(layoutparams5);
        addView(scrollview);
        android.widget.FrameLayout.LayoutParams layoutparams6 = new android.widget.FrameLayout.LayoutParams(-1, -1);
        contentLayout = new LinearLayout(this.context);
        contentLayout.setLayoutParams(layoutparams6);
        contentLayout.setOrientation(1);
        scrollview.addView(contentLayout);
        // Empty then-branch: the else builds the shared layout only for Festival or NewPostCard; a
        // null cardType matches neither block and leaves just the dimmed, empty scroll view.
        if(cardtype1 != CardType.Festival && cardtype1 != CardType.NewPostCard)
            ;
        else
        {
            LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(-1, -2);
            cardLayout = new LinearLayout(this.context);
            cardLayout.setLayoutParams(layoutparams1);
            cardLayout.setBackgroundResource(R.drawable.ic_reming_bg);
            cardLayout.setOrientation(1);
            contentLayout.addView(cardLayout);
            LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(-2, -2);
            layoutparams2.gravity = Gravity.CENTER_HORIZONTAL;
            // Margins scale with ScreenConfig.largeSpace, three units above and four below the
            // subtitle; with largeSpace 10 that is 30 px and 40 px.
            layoutparams2.setMargins(0, ScreenConfig.largeSpace * 3, 0, ScreenConfig.largeSpace * 4);
            TextView textview = new TextView(this.context);
            textview.setLayoutParams(layoutparams2);
            textview.setText(card.getSubtitle());
            textview.setTextColor(context.getResources().getColor(R.color.color_article_shallow));
            textview.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            cardLayout.addView(textview);
            LinearLayout.LayoutParams layoutparams4 = new LinearLayout.LayoutParams(-1, -2);
            layoutparams4.setMargins(ScreenConfig.largeSpace * 3, 0, ScreenConfig.largeSpace * 3, ScreenConfig.largeSpace * 2);
            Button button = new Button(this.context);
            button.setLayoutParams(layoutparams4);
            button.setText(R.string.see_view);
            button.setTextColor(this.context.getResources().getColor(R.color.white));
            button.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
            button.setBackgroundResource(R.drawable.ic_btn_yellow);
            button.setPadding(ScreenConfig.largeSpace * 3, ScreenConfig.defaultSpace, ScreenConfig.largeSpace * 3, ScreenConfig.defaultSpace);
            // Id 1 is what onClick tests to open the follow-up view.
            button.setId(1);
            button.setOnClickListener(this);
            cardLayout.addView(button);
            LinearLayout.LayoutParams layoutparams5Temp = new LinearLayout.LayoutParams(-1, -2);
            treeLayout = new LinearLayout(this.context);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_green_treebg);
            BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap);
            // The tree bitmap repeats only horizontally here, unlike the BirthDay layout, which
            // tiles both axes.
            bitmapdrawable.setTileModeX(android.graphics.Shader.TileMode.REPEAT);
            bitmapdrawable.setDither(true);
            treeLayout.setBackgroundDrawable(bitmapdrawable);
            treeLayout.setLayoutParams(layoutparams5Temp);
            cardLayout.addView(treeLayout);
            LinearLayout.LayoutParams layoutparams6Temp = new LinearLayout.LayoutParams(-1, -2);
            ImageView imageview2 = new ImageView(this.context);
            imageview2.setBackgroundResource(R.drawable.ic_book_bottom_close);
            imageview2.setLayoutParams(layoutparams6Temp);
            // Id 3 marks the close strip; onClick plays the exit animation for it.
            imageview2.setId(3);
            imageview2.setOnClickListener(this);
            contentLayout.addView(imageview2);
            LinearLayout.LayoutParams layoutparams7Temp = new LinearLayout.LayoutParams(-2, -2);
            layoutparams7Temp.gravity = Gravity.CENTER_HORIZONTAL;
            // Hint image with no click listener; only the strip above closes the card.
            ImageView imageview3 = new ImageView(this.context);
            imageview3.setBackgroundResource(R.drawable.ic_click_close);
            imageview3.setLayoutParams(layoutparams7Temp);
            contentLayout.addView(imageview3);
        }

        // A separate if rather than an else; since cardType holds one value, at most one of the
        // two blocks runs.
        if(cardtype1 == CardType.BirthDay)
        {
            LinearLayout.LayoutParams layoutparams8 = new LinearLayout.LayoutParams(-1, -2);
            cardLayout = new LinearLayout(context);
            cardLayout.setLayoutParams(layoutparams8);
            cardLayout.setBackgroundResource(R.drawable.ic_reming_bg);
            cardLayout.setOrientation(1);
            // Children are centered unless their own layout gravity overrides it, as the stamp
            // row's RIGHT does.
            cardLayout.setGravity(Gravity.CENTER);
            contentLayout.addView(cardLayout);
            LinearLayout.LayoutParams layoutparams10 = new LinearLayout.LayoutParams(-2, -2);
            layoutparams10.gravity = Gravity.RIGHT;
            layoutparams10.setMargins(0, ScreenConfig.largeSpace * 2, 0, ScreenConfig.largeSpace * 2);
            // Horizontal row on the right holding the dumplings image and the stamp frame.
            LinearLayout linearlayout = new LinearLayout(context);
            linearlayout.setLayoutParams(layoutparams10);
            linearlayout.setOrientation(0);
            cardLayout.addView(linearlayout);
            android.widget.LinearLayout.LayoutParams layoutparams12 = new android.widget.LinearLayout.LayoutParams(-2, -2);
            layoutparams12.gravity = Gravity.CENTER;
            ImageView imageview5 = new ImageView(context);
            imageview5.setBackgroundResource(R.drawable.ic_dumplings);
            imageview5.setLayoutParams(layoutparams12);
            linearlayout.addView(imageview5);
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(-2, -2);
            linearLayout.setMargins(0, 0, ScreenConfig.largeSpace, 0);
            linearLayout.gravity = Gravity.RIGHT;
            // The FrameLayout stacks the stamp, aligned right, and the postmark, aligned left, in
            // one box so the postmark overlaps the stamp.
            FrameLayout framelayout1 = new FrameLayout(context);
            framelayout1.setLayoutParams(linearLayout);
            linearlayout.addView(framelayout1);
            FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(-2, -2);
            frameLayout.gravity = Gravity.RIGHT;
            ImageView imageview9 = new ImageView(context);
            imageview9.setBackgroundResource(R.drawable.ic_stamp);
            imageview9.setLayoutParams(frameLayout);
            // With a stamp, its image is bound to the view using context cast to BaseView; without
            // one, the default icon is drawn over the ic_stamp background.
            if(stamp != null)
                stamp.bindTo(imageview9, (BaseView)context);
            else
                imageview9.setImageResource(R.drawable.icon_default);
            framelayout1.addView(imageview9);
            FrameLayout.LayoutParams frameLayout2 = new android.widget.FrameLayout.LayoutParams(-2, -2);
            frameLayout2.gravity = Gravity.LEFT;
            ImageView imageview10 = new ImageView(context);
            imageview10.setBackgroundResource(R.drawable.ic_postmark);
            imageview10.setLayoutParams(frameLayout2);
            framelayout1.addView(imageview10);
            LinearLayout.LayoutParams linearLayout3 = new LinearLayout.LayoutParams(-2, -2);
            linearLayout3.setMargins(0, 0, 0, ScreenConfig.largeSpace * 3);
            ImageView imageview11 = new ImageView(context);
            imageview11.setBackgroundResource(R.drawable.ic_happy_birthday);
            imageview11.setLayoutParams(linearLayout3);
            cardLayout.addView(imageview11);
            LinearLayout.LayoutParams linearLayout5 = new LinearLayout.LayoutParams(-2, -2);
            TextView textview1 = new TextView(context);
            textview1.setLayoutParams(linearLayout5);
            textview1.setText(card.getSubtitle());
            textview1.setTextColor(context.getResources().getColor(R.color.color_article_shallow));
            textview1.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            cardLayout.addView(textview1);
            LinearLayout.LayoutParams linearLayout6 = new LinearLayout.LayoutParams(-1, -2);
            linearLayout6.setMargins(ScreenConfig.largeSpace * 3, ScreenConfig.largeSpace * 2, ScreenConfig.largeSpace * 3, ScreenConfig.largeSpace * 2);
            Button button1 = new Button(context);
            button1.setLayoutParams(linearLayout6);
            button1.setText(R.string.see_view);
            button1.setTextColor(context.getResources().getColor(R.color.white));
            button1.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIGGER));
            button1.setBackgroundResource(R.drawable.ic_btn_yellow);
            button1.setPadding(ScreenConfig.largeSpace * 3, ScreenConfig.defaultSpace, ScreenConfig.largeSpace * 3, ScreenConfig.defaultSpace);
            // Same id 1 and listener as the shared layout, so onClick treats both buttons alike.
            button1.setId(1);
            button1.setOnClickListener(this);
            cardLayout.addView(button1);
            LinearLayout.LayoutParams linearLayout7 = new LinearLayout.LayoutParams(-1, -2);
            treeLayout = new LinearLayout(context);
            treeLayout.setLayoutParams(linearLayout7);
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_green_treebg);
            BitmapDrawable bitmaptemp = new BitmapDrawable(bitmap1);
            // Tiles in both directions, unlike the horizontal-only tiling of the shared layout.
            bitmaptemp.setTileModeXY(android.graphics.Shader.TileMode.REPEAT, android.graphics.Shader.TileMode.REPEAT);
            bitmaptemp.setDither(true);
            treeLayout.setBackgroundDrawable(bitmaptemp);
            cardLayout.addView(treeLayout);
            LinearLayout.LayoutParams layoutparams9 = new LinearLayout.LayoutParams(-1, -2);
            ImageView imageview4 = new ImageView(context);
            imageview4.setBackgroundResource(R.drawable.ic_book_bottom_close);
            imageview4.setLayoutParams(layoutparams9);
            // Id 3 again, so the BirthDay close strip also plays the exit animation.
            imageview4.setId(3);
            imageview4.setOnClickListener(this);
            contentLayout.addView(imageview4);
            LinearLayout.LayoutParams layoutparams11 = new LinearLayout.LayoutParams(-2, -2);
            layoutparams11.gravity = Gravity.CENTER;
            ImageView imageview6 = new ImageView(context);
            imageview6.setBackgroundResource(R.drawable.ic_click_close);
            imageview6.setLayoutParams(layoutparams11);
            contentLayout.addView(imageview6);
        }
    }

    /**
     * Only starts the slide-out; removal follows from the listener attached in show, and
     * exitAnimation is null until show has run.
     */
    private void startExitAnimation()
    {
        startAnimation(exitAnimation);
    }

    /**
     * Detaches from the container given to show and clears the tree background; reached through
     * RemoveViewRunnable after the exit animation and directly when the button is pressed.
     */
    final void removeFromParent()
    {
        container.removeView(this);
        showing = false;
        AppUtils.clearBackground(treeLayout);
    }


    public final void show(FrameLayout framelayout)
    {
        container = framelayout;
        measure(0, 0);
        // Type 1 is RELATIVE_TO_SELF: Y goes from 1.0 to 0.0 of the view's own height, so an 800
        // px tall overlay starts 800 px lower and rises into place over 300 ms, slowing as it
        // arrives.
        enterAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
        enterAnimation.setDuration(300L);
        enterAnimation.setInterpolator(new DecelerateInterpolator());
        // The reverse slide, 0.0 to 1.0 of its own height over 200 ms while speeding up; fillAfter
        // holds it at the lowered position until removal about 100 ms later, so it does not jump
        // back into view.
        exitAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
        exitAnimation.setDuration(200L);
        exitAnimation.setFillAfter(true);
        exitAnimation.setInterpolator(new AccelerateInterpolator());
        // This listener is the only path in this class from the exit animation to
        // removeFromParent.
        exitAnimation.setAnimationListener(new AnimationEndListener(this));
        startAnimation(enterAnimation);
        showing = true;
        // Removing first lets show be called again with the same container, since addView throws
        // IllegalStateException for a child that still has a parent; adding last puts the overlay
        // above existing children.
        container.removeView(this);
        container.addView(this);
    }

    @Override
    public final void onClick(View view)
    {
        int i = view.getId();
        if(1 == i){
        // Festival and BirthDay pass the card's data to view 57; the cast below requires card to
        // be a PostcardInfo.
        if(cardType == CardType.Festival || cardType == CardType.BirthDay)
        {
            removeFromParent();
            // Fields are filled from the PostcardInfo getters as paired below, while isVip,
            // sendType and receiverLevel get fixed values.
            PostcardData postcarddata = new PostcardData();
            PostcardInfo postcardinfo = (PostcardInfo)card;
            postcarddata.postcardType = postcardinfo.getIndex();
            postcarddata.avatarUrl = postcardinfo.getSenderName();
            postcarddata.nickname = postcardinfo.getContent();
            postcarddata.vipLevel = postcardinfo.getKind();
            postcarddata.gender = postcardinfo.getExtra();
            postcarddata.remark = postcardinfo.getTitle();
            postcarddata.sendTime = postcardinfo.getDetail();
            postcarddata.isVip = false;
            postcarddata.senderName = postcardinfo.getName();
            postcarddata.stampId = postcardinfo.getState();
            postcarddata.sendType = 3;
            postcarddata.receiverLevel = 0;
            UiController _tmp = UiController.getInstance();
            // context must be an Activity here, or the cast throws ClassCastException.
            UiController.openView(57, 1, postcarddata, (Activity)context);
        }
        // NewPostCard opens view 58 with no payload.
        if(cardType == CardType.NewPostCard){
            removeFromParent();
            UiController _tmp = UiController.getInstance();
            UiController.openView(58, 1, null, (Activity)context);
        }
        }
        // Ids 1 and 3 never coincide, so each click triggers at most one action.
        if(3 == i)
            startExitAnimation();
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        boolean flag = true;
        switch(i)
        {
        case 4: // KEYCODE_BACK
            startExitAnimation();
            break;
        default:
            break;
        }
        return flag;
    }
}

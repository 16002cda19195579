/*
 * Lets the user type up to 50 characters of postcard text and pick one of seven text colors, then
 * hands both back to the calling activity. loadData reads the color table, builds the view tree
 * once (a title bar with back and OK buttons, a text area, a swatch strip) and, on that first
 * build, fills it from a PostcardLabel passed in. Swatch clicks go through onClick to selectColor,
 * which keeps selectedIndex, the swatch highlight and the text color in step. OK writes the text
 * and colorValues[selectedIndex] into the result intent and finishes; back finishes without
 * calling setResult.
 */
package com.melleren.meefon.gui.postCard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.GridMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.TextHelper;

public class PostcardTextEditView extends BaseView implements View.OnClickListener {

    /**
     * Seven swatches, matching the seven addColorItem calls and the click ids 100 to 106 handled
     * in onClick.
     */
    private ImageView[] colorViews = new ImageView[7];

    // Views
    private RelativeLayout contentLayout;
    /**
     * Created once in loadData; selectColor and onClick read it, so neither may run before the
     * first loadData.
     */
    private EditText textInput;

    // Data
    int[] colorValues = null;
    /**
     * Indexes both colorViews and colorValues. loadData resets it to 1.
     */
    private int selectedIndex;

    /**
     * Puts the swatch strip (id 4) at the bottom and a split line (id 5) just above it. The text
     * area built in loadData is laid out ABOVE id 5, so these ids must not change on their own.
     */
    private void buildColorBar() {
        // Layout

        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Pins the strip to the bottom of contentLayout; the split line and then the text area
        // stack upward from it through the ABOVE rules.
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        viewParams.setMargins(ScreenConfig.largeSpace, ScreenConfig.smallSpace, 0, ScreenConfig.largeSpace);

        HorizontalScrollView mainScroll = new HorizontalScrollView(PostcardTextEditView.this);
        mainScroll.setLayoutParams(viewParams);
        // Id 4 is the anchor for the split line's ABOVE rule just below.
        mainScroll.setId(4);
        contentLayout.addView(mainScroll);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);

        LinearLayout mainLayout = new LinearLayout(PostcardTextEditView.this);
        mainLayout.setLayoutParams(layoutParams);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainScroll.addView(mainLayout);

        // All seven ImageViews must exist before the highlight line below indexes
        // colorViews[selectedIndex].
        for (int i = 0; i < 7; ++i) {
            colorViews[i] = new ImageView(PostcardTextEditView.this);
        }

        addColorItem(mainLayout, 0, R.drawable.color1_normal);
        addColorItem(mainLayout, 1, R.drawable.color2_normal);
        addColorItem(mainLayout, 2, R.drawable.color3_normal);
        addColorItem(mainLayout, 3, R.drawable.color4_normal);
        addColorItem(mainLayout, 4, R.drawable.color5_normal);
        addColorItem(mainLayout, 5, R.drawable.color6_normal);
        addColorItem(mainLayout, 6, R.drawable.color7_normal);

        // Highlight the swatch of the current selection
        colorViews[selectedIndex].setBackgroundResource(R.drawable.color_selected_bg);

        viewParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Places the split line directly over the swatch strip (id 4).
        viewParams.addRule(RelativeLayout.ABOVE, 4);

        ImageView splitLine;
        splitLine = new ImageView(PostcardTextEditView.this);
        splitLine.setLayoutParams(viewParams);
        splitLine.setBackgroundResource(R.drawable.ic_multi_split);
        // The text area in loadData refers to this id. It is added earlier, which works because
        // RelativeLayout resolves rules after all children are added.
        splitLine.setId(5);
        contentLayout.addView(splitLine);
    }

    private void addColorItem(LinearLayout mainLayout, int index, int resourceId) {
        // Out-of-range indexes are silently ignored, so a swatch with no ImageView is simply not
        // added.
        if (colorViews == null || index >= colorViews.length || index < 0) {
            return;
        }

        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        viewParams.setMargins(0, 0, ScreenConfig.defaultSpace, 0);
        colorViews[index].setLayoutParams(viewParams);

        colorViews[index].setImageResource(resourceId);
        // Gives swatch index i the id 100 + i; onClick subtracts 100 to get the index back, so
        // swatch 3 has id 103.
        colorViews[index].setId(100 + index);
        colorViews[index].setOnClickListener(this);

        mainLayout.addView(colorViews[index]);
    }

    /**
     * Shows the saved text and selects the first swatch whose value equals postcard.count; with no
     * match the selection stays at index 1 as set by loadData.
     */
    private void bindPostcard(PostcardLabel postcard) {
        textInput.setText(postcard.text);

        // Color
        int length = colorValues.length;
        for (int i = 0; i < length; ++i) {
            if (postcard.count == colorValues[i]) {
                selectColor(i);
                break;
            }
        }
    }

    /**
     * Moves the highlight from the old swatch to the new one and recolors the text; an index
     * outside either array does nothing, leaving all three in their current state.
     */
    private void selectColor(int index) {
        if (index < 0 || index >= colorViews.length || index >= colorValues.length) {
            return;
        }

        ImageView view = colorViews[selectedIndex];
        view.setBackgroundDrawable(null);

        selectedIndex = index;
        view = colorViews[index];
        view.setBackgroundResource(R.drawable.color_selected_bg);

        textInput.setTextColor(colorValues[index]);
        // Swatch 0 gets the corner_border3 frame and every other swatch gets corner_border.
        if (index == 0) {
            textInput.setBackgroundResource(R.drawable.corner_border3);
        } else {
            textInput.setBackgroundResource(R.drawable.corner_border);
        }
        // Padding is set again after the background change, since setting a background resource
        // can replace a view's padding with the drawable's own.
        textInput.setPadding(ScreenConfig.smallSpace, ScreenConfig.smallSpace, ScreenConfig.smallSpace,
                             ScreenConfig.smallSpace);
    }

    @Override
    protected final void loadData(Object obj) {
    	// Reloaded on every call, while the views below are built only once, so the color table
    	// must keep its order to match the fixed swatch images.
    	colorValues = getResources().getIntArray(R.array.postcard_color);
        // Reset before the views are built because the initial text color and the swatch highlight
        // both read colorValues[1].
        selectedIndex = 1;

        // Builds the tree only on the first call; later calls just reattach the cached
        // contentLayout and skip bindPostcard.
        if (contentLayout == null) {
            // Set content view layout
            RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            contentLayout = new RelativeLayout(PostcardTextEditView.this);
            contentLayout.setLayoutParams(viewParams);

            // Set background
            Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_chunk);
            BitmapDrawable bd = new BitmapDrawable(b);
            bd.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
            bd.setDither(true);
            contentLayout.setBackgroundDrawable(bd);

            // Title
            viewParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, enabling the rule.
            viewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            final RelativeLayout topPart = new RelativeLayout(PostcardTextEditView.this);
            topPart.setLayoutParams(viewParams);
            topPart.setId(1);
            topPart.setBackgroundResource(R.drawable.ic_menu_topbg);
            topPart.setPadding(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace, 0);
            contentLayout.addView(topPart);

            // back button
            viewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            viewParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            viewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            ImageButton bkBtn = new ImageButton(PostcardTextEditView.this);
            bkBtn.setBackgroundResource(R.drawable.ic_btn_back);
            bkBtn.setLayoutParams(viewParams);
            bkBtn.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
                             ScreenConfig.smallerSpace);
            bkBtn.setId(2);
            bkBtn.setOnClickListener(this);
            topPart.addView(bkBtn);

            // ok button
            viewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            viewParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            Button okBtn = new Button(PostcardTextEditView.this);
            okBtn.setBackgroundResource(R.drawable.ic_btn_yellow);
            okBtn.setText(R.string.button_ok);
            okBtn.setLayoutParams(viewParams);
            okBtn.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            okBtn.setPadding(ScreenConfig.largeSpace, ScreenConfig.smallerSpace, ScreenConfig.largeSpace,
                             ScreenConfig.smallerSpace);
            okBtn.setTextColor(getResources().getColor(R.color.white));
            okBtn.setId(3);
            okBtn.setOnClickListener(this);
            topPart.addView(okBtn);

            viewParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            // Fills the space between the title bar (id 1) and the split line (id 5), which is
            // added later in buildColorBar.
            viewParams.addRule(RelativeLayout.BELOW, 1);
            viewParams.addRule(RelativeLayout.ABOVE, 5);
            LinearLayout mainLayout = new LinearLayout(PostcardTextEditView.this);
            mainLayout.setLayoutParams(viewParams);
            mainLayout.setBackgroundColor(getResources().getColor(R.color.color_backgroud));
            contentLayout.addView(mainLayout);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            layoutParams.setMargins(ScreenConfig.defaultSpace * 2, ScreenConfig.defaultSpace * 2,
                                    ScreenConfig.defaultSpace * 2, ScreenConfig.defaultSpace * 2);
            textInput = new EditText(PostcardTextEditView.this);
            textInput.setLayoutParams(layoutParams);
            textInput.setBackgroundDrawable(null);
            // Starts with the frame used for every swatch but 0, consistent with the default
            // selection of index 1.
            textInput.setBackgroundResource(R.drawable.corner_border);
            textInput.setTextColor(colorValues[selectedIndex]);
            textInput.setGravity(Gravity.TOP | Gravity.LEFT);
            textInput.setPadding(ScreenConfig.smallSpace, ScreenConfig.smallSpace, ScreenConfig.smallSpace,
                                 ScreenConfig.smallSpace);
            textInput.setTextSize(TextHelper.getFontSize(FontSize.FONT_BIG));
            InputFilter[] filters = new InputFilter[1];
            // Caps the text at 50 characters; typed or pasted text beyond that is dropped by the
            // filter.
            filters[0] = new InputFilter.LengthFilter(50);
            textInput.setFilters(filters);
            mainLayout.addView(textInput);

            // Build color bar
            buildColorBar();

            // bind postcard
            if (obj != null && obj instanceof PostcardLabel) {
                // Runs only after buildColorBar, since selectColor needs the swatch ImageViews.
                bindPostcard((PostcardLabel) obj);
            }
        }

        // Replaces whatever the root layout held with this screen's tree.
        getRootLayout().removeAllViews();
        getRootLayout().addView(contentLayout);
    }

    @Override
    public final void updateMenu() {

    }

    @Override
    public final boolean handleKeyDown(int itemId) {
        switch (itemId) {
        // Item id 4 finishes the activity the same way as the back button.
        case 4: {
            getSession();
            UiController.finishActivity(PostcardTextEditView.this);
            break;
        }
        default:
            break;
        }

        return true;
    }

    @Override
    public final boolean handleKeyUp(int keyCode) {
        return false;
    }

    @Override
    public final boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case 2: {
            getSession();
            UiController.finishActivity(PostcardTextEditView.this);
            break;
        }
        case 3: {
            EditText editText = textInput;
            String text = editText.getText().toString();
            // The value handed back is the color itself, not the swatch index; selecting swatch 3
            // returns colorValues[3].
            int color = colorValues[selectedIndex];

            // Reuses the intent that started this activity as the result, so its original extras
            // go back to the caller along with the two new ones.
            Intent intent = getIntent();
            intent.putExtra("Extra_DiyPostcard_Text", text);
            intent.putExtra("Extra_DiyPostcard_Color", color);
            // Must be set before finishActivity for the caller to receive RESULT_OK with the
            // extras.
            setResult(Activity.RESULT_OK, intent);

            getSession();
            UiController.finishActivity(PostcardTextEditView.this);
            break;
        }
        case 100:
        case 101:
        case 102:
        case 103:
        case 104:
        case 105:
        case 106: {
            // Maps click id 100 to 106 back to swatch index 0 to 6.
            selectColor(id - 100);
            break;
        }
        default:
            break;
        }
    }

    @Override
    protected final void refreshView() {
        // Restores the tiled background that releaseView clears.
        AppUtils.setRepeatBackground(contentLayout, getResources(), R.drawable.ic_chunk);
    }

    @Override
    protected final void releaseView() {
        // Drops the background drawable; refreshView puts it back.
        AppUtils.clearBackground(contentLayout);
    }

    @Override
    protected final void handleMessage(Message message) {
    }

    @Override
    public final void buildMenu(GridMenuView menu) {
    }

    @Override
    public final void handleItemSelected(MenuItem2 item) {
    }
}

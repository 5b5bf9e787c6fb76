/*
 * Builds a modal dialog in code that presents one ad offer. It has a header with the offer icon,
 * title and a colored action tag, then an optional detail image, a scrollable description beside a
 * price badge, and confirm and cancel buttons. The constructor only stores its inputs. onCreate
 * dims the window, fills the scale factors and drawables in initScaleAndBackgrounds, then calls
 * buildContentView, which reads those fields, so the two must run in that order. Every dimension
 * is a design-pixel value multiplied by the width or height scale, and the finished view tree goes
 * to RecycleUtils when the dialog stops.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.widget.RoundedImageView;
import com.igaworks.adpopcorn.cores.ResourceLoader;
import com.igaworks.adpopcorn.cores.common.AdText;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.ScreenMetrics;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.cores.model.AdOffer;
import com.igaworks.adpopcorn.style.AdStyle;
import com.igaworks.util.RecycleUtils;

public class OfferDetailDialog extends Dialog {

    private Context context;
    /**
     * Screen scale factors from ScreenMetrics. They stay 0 until initScaleAndBackgrounds runs, so
     * any size computed before that would collapse to 0.
     */
    private double scaleWidth, scaleHeight;
    /**
     * Converts a width to a height at the 720:376 ratio, truncating the result. For 600 px it
     * returns (600/720)*376 = 313.33, so 313.
     */
    private int toBannerHeightPx(int widthPx) {
        return (int) ((widthPx / 720d) * 376d);
    }

    private AdOffer offer;
    private AdText offerText;
    /**
     * Caller-supplied handler attached to the confirm button. Only the cancel button dismisses the
     * dialog here; confirm relies entirely on this listener.
     */
    private View.OnClickListener mCLickListener;

    /**
     * Built in initScaleAndBackgrounds. gd_bg and gd_stroke_bg are the two price badge styles.
     * gd_top_bg rounds the header's top corners and gd_white_bg rounds the button bar's bottom
     * corners.
     */
    private GradientDrawable gd_bg;
    private GradientDrawable gd_stroke_bg;
    private GradientDrawable gd_top_bg;
    private GradientDrawable gd_white_bg;
    private GradientDrawable cd_ok_bg;
    private GradientDrawable cd_cancel_bg;

    /**
     * When true the panel is 974 design px wide instead of 600, and the detail image is always
     * hidden.
     */
    private boolean fullWidth = false;

    /**
     * 오퍼 소개형 Dialog
     * (오퍼 아이콘, 이미지, 설명 + 확인/취소 버튼) 구성
     */
    public OfferDetailDialog(final Context context, int theme, AdOffer offer, AdText offerText, View.OnClickListener posListener, boolean fullWidth) {
        // No view or drawable exists yet; everything is built in onCreate.
        super(context, theme);
        this.context = context;
        this.offer = offer;
        this.offerText = offerText;
        this.mCLickListener = posListener;
        this.fullWidth = fullWidth;
    }

    /**
     * Sets scaleWidth and scaleHeight and builds the backgrounds. Every size in buildContentView
     * depends on them and on these drawables, so this must run first.
     */
    private void initScaleAndBackgrounds() {
        // 그라디언트 배경 생성
        scaleWidth = ScreenMetrics.getWidthScale();
        scaleHeight = ScreenMetrics.getHeightScale();

        // Start and end colors are identical, so this gradient renders as a solid accent fill.
        gd_bg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { AdStyle.getColor(0), AdStyle.getColor(0) });
        gd_bg.setShape(GradientDrawable.RECTANGLE);
        gd_bg.setCornerRadius((int) (20*scaleWidth));
        gd_bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        gd_stroke_bg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
        gd_stroke_bg.setShape(GradientDrawable.RECTANGLE);
        gd_stroke_bg.setCornerRadius((int) (20*scaleWidth));
        gd_stroke_bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // A 2-px accent outline around a white fill, used for the price badge when accent styling
        // is enabled.
        gd_stroke_bg.setStroke(2, Color.parseColor(AdStyle.getColorString(0)));

        int top = (int) (5*scaleHeight);
        gd_top_bg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xfff1f3f5, 0xfff1f3f5 });
        gd_top_bg.setShape(GradientDrawable.RECTANGLE);
        // The radii array holds four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the top corners are rounded; gd_white_bg below rounds only the
        // bottom ones.
        gd_top_bg.setCornerRadii(new float[] { top, top, top, top, 0f, 0f, 0f, 0f });
        gd_top_bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        gd_white_bg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
        gd_white_bg.setShape(GradientDrawable.RECTANGLE);
        gd_white_bg.setCornerRadii(new float[] { 0f, 0f, 0f, 0f, top, top, top, top });
        gd_white_bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        cd_ok_bg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { AdStyle.getColor(0), AdStyle.getColor(0) });
        cd_ok_bg.setShape(GradientDrawable.RECTANGLE);
        // Radius 29 scaled is half of the 58-scaled button height, which gives the buttons
        // pill-shaped ends.
        cd_ok_bg.setCornerRadius((int)(29*scaleHeight));
        cd_ok_bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        cd_ok_bg.setStroke(1, Color.parseColor("#ffffff"));

        cd_cancel_bg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
        cd_cancel_bg.setShape(GradientDrawable.RECTANGLE);
        cd_cancel_bg.setCornerRadius((int)(29*scaleHeight));
        cd_cancel_bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        cd_cancel_bg.setStroke(1, Color.parseColor(AdStyle.getColorString(0)));
    }

    /**
     * Reads the offer's fields once, then stacks three sections into one vertical root: header,
     * body and button bar. Styling the title, price and icon load happens after the tree is
     * assembled.
     */
    private View buildContentView(){
        String imageUrl = offer.getIconUrl();
        String title = offer.getTitle();
        String cashPoint = offer.getPrice();
        String desc = offer.getDescription();
        int type = offer.getOfferType();

        LinearLayout mTlContent = new LinearLayout(context);
        mTlContent.setOrientation(LinearLayout.VERTICAL);
        mTlContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTlContent.setGravity(Gravity.CENTER);

        LinearLayout layout_01 = new LinearLayout(context);

        int contentWidth;
        int contentHeight;
        // Both branches use a height of 180 scaled; only the width differs. contentWidth is reused
        // for the divider and the button bar so they line up with the header.
        if (fullWidth) {
            contentWidth = (int) (974 * scaleWidth);
            contentHeight = (int) (180 * scaleHeight);
            layout_01.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));
        } else {
            contentWidth = (int) (600 * scaleWidth);
            contentHeight = (int) (180 * scaleHeight);
            layout_01.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));
        }

        layout_01.setOrientation(LinearLayout.HORIZONTAL);
        layout_01.setGravity(Gravity.CENTER_VERTICAL);
        layout_01.setBackgroundDrawable(gd_top_bg);


        FrameLayout fl = new FrameLayout(context);
        // The 170-scaled column holds the 25-scaled left margin plus the 130-scaled icon, with a
        // further 25 scaled before the title column.
        LinearLayout.LayoutParams fl_ly = new LinearLayout.LayoutParams((int) (170*scaleWidth), contentHeight );
        fl_ly.rightMargin = (int) (25*scaleWidth);
        fl.setLayoutParams(fl_ly);

        // 아이콘
        final ImageView iv = new RoundedImageView(context, (int) (20*scaleWidth));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (130*scaleWidth), (int) (130*scaleWidth));
        lp.leftMargin = (int) (25*scaleWidth);
        lp.gravity = Gravity.CENTER_VERTICAL;
        iv.setLayoutParams(lp);
        fl.addView(iv);

        final ImageView play_btn = new ImageView(context);

        FrameLayout.LayoutParams play_btn_lp = new FrameLayout.LayoutParams((int) (74*scaleWidth), (int) (74*scaleWidth));
        // 53 = 25 + (130 − 74) / 2, which centers the 74-px play button over the 130-px icon in
        // the same FrameLayout.
        play_btn_lp.leftMargin = (int) (53*scaleWidth);
        play_btn_lp.gravity = Gravity.CENTER_VERTICAL;
        play_btn.setLayoutParams(play_btn_lp);
        fl.addView(play_btn);

        layout_01.addView(fl);

        // 오퍼 타이틀
        LinearLayout layout01_ll = new LinearLayout(context);
        // Width 0 with weight 1 lets the title column take whatever header width remains after the
        // icon column.
        layout01_ll.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        layout01_ll.setOrientation(LinearLayout.VERTICAL);
        layout01_ll.setGravity(Gravity.CENTER_VERTICAL);

        final TextView tv_title = new TextView(context);
        tv_title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv_title.setSingleLine();
        layout01_ll.addView(tv_title);


        //오퍼 별 분류 ( 태그 설명 )
        final TextView tv_tag = new TextView(context);
        LinearLayout.LayoutParams tv_tag_ly = new LinearLayout.LayoutParams((int) (110*scaleWidth), (int) (40*scaleHeight));
        tv_tag_ly.topMargin = (int) (10*scaleHeight);
        tv_tag.setLayoutParams(tv_tag_ly);

        tv_tag.setSingleLine();
        tv_tag.setIncludeFontPadding(false);
        tv_tag.setGravity(Gravity.CENTER);

        // Both the tag's fill color and its label are chosen by TextStyler from the offer type.
        int tagColor = TextStyler.getActionColor(type);
        String tagText = TextStyler.getActionText(offerText, type);

        GradientDrawable tagBg = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { tagColor, tagColor });
        tagBg.setShape(GradientDrawable.RECTANGLE);
        // A radius of 55 scaled on a tag only 40 scaled tall makes both ends fully round.
        tagBg.setCornerRadius((int)(55*scaleHeight));
        tagBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        tagBg.setStroke(1, 0xfff1f3f5);

        tv_tag.setBackgroundDrawable(tagBg);

        TextStyler.applyStyle(tv_tag, tagText, 23, Typeface.NORMAL, Color.parseColor("#ffffff"), null, TypedValue.COMPLEX_UNIT_PX, 1, TruncateAt.END, false, scaleHeight);

        layout01_ll.addView(tv_tag);
        layout_01.addView(layout01_ll);

        LinearLayout layout_02 = new LinearLayout(context);

        // Same width choice as contentWidth, so the body matches the header.
        layout_02.setLayoutParams(fullWidth ? new LinearLayout.LayoutParams((int) (974 * scaleWidth), LayoutParams.WRAP_CONTENT) : new LinearLayout.LayoutParams((int) (600 * scaleWidth), LayoutParams.WRAP_CONTENT));
        layout_02.setOrientation(LinearLayout.VERTICAL);
        layout_02.setBackgroundColor(Color.parseColor("#ffffff"));


        final ImageView detail_image_view = new ImageView(context);
        LinearLayout.LayoutParams detail_image_ly;

        // The image height always comes from the 600-wide layout, even when fullWidth is set,
        // because that branch hides the image anyway. For example, scaleWidth 1.5 gives 900 px and
        // a height of 470.
        int defaultContentWidth = (int) (600 * scaleWidth);
        int imageHeight = toBannerHeightPx(defaultContentWidth);

        detail_image_ly = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imageHeight);

        detail_image_view.setLayoutParams(detail_image_ly);
        if (fullWidth) {
            detail_image_view.setVisibility(View.GONE);
        } else {
            // The URL must be non-null and longer than four characters. Otherwise the view is set
            // to GONE, so it takes no space.
            if (offer.getImageUrl() != null && offer.getImageUrl().length() > 4)
                ImageLoader.loadImage(context, offer.getImageUrl(), detail_image_view, 0, 0, null);
            else
                detail_image_view.setVisibility(View.GONE);
        }

        layout_02.addView(detail_image_view);

        // ---------------------------------------------------------------------------------
        // 스크롤 Text Area
        // --------------------------------------------------------------------------------

        LinearLayout scroll_Layout = new LinearLayout(context);
        scroll_Layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scroll_Layout.setOrientation(LinearLayout.HORIZONTAL);
        scroll_Layout.setVerticalScrollBarEnabled(true);


        final TextView descriptionText = new TextView(context);
        // The description box has a fixed height of 173 scaled and a weighted width.
        // ScrollingMovementMethod lets longer text scroll inside that box instead of growing the
        // dialog.
        LinearLayout.LayoutParams descriptionText_ly = new LinearLayout.LayoutParams(0, (int) (173*scaleHeight), 1);
        descriptionText_ly.gravity = Gravity.TOP;
        descriptionText_ly.leftMargin = (int) (34*scaleWidth);
        descriptionText.setLayoutParams(descriptionText_ly);
        descriptionText.setMovementMethod(new ScrollingMovementMethod());

        TextStyler.applyStyle(descriptionText, desc, 22, Typeface.NORMAL, Color.parseColor("#222c23"), null, TypedValue.COMPLEX_UNIT_PX, 0, TruncateAt.END, false, scaleHeight);

        descriptionText.setPadding(0, (int) (25*scaleHeight), 0, (int) (25*scaleHeight));

        scroll_Layout.addView(descriptionText);

        // 오퍼 가격
        final TextView costText = new TextView(context);
        // The price badge has a fixed 142×64 scaled size to the right of the description. Its font
        // size is picked later from the price length.
        LinearLayout.LayoutParams costText_ly = new LinearLayout.LayoutParams((int) (142*scaleWidth), (int) (64*scaleHeight));
        costText_ly.topMargin = (int) (25*scaleHeight);
        costText_ly.leftMargin = (int) (50*scaleWidth);
        costText_ly.rightMargin = (int) (34*scaleWidth);
        costText_ly.gravity = Gravity.TOP;
        costText.setLayoutParams(costText_ly);

        costText.setGravity(Gravity.CENTER);
        scroll_Layout.addView(costText);

        layout_02.addView(scroll_Layout);

        // ---------------------------------------------------------------------------------
        // 구분선
        // --------------------------------------------------------------------------------

        ImageView mIvDotTopLine = new ImageView(context);
        mIvDotTopLine.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, 1));
        mIvDotTopLine.setBackgroundColor(Color.parseColor("#ced4da"));
        layout_02.addView(mIvDotTopLine);

        // ---------------------------------------------------------------------------------
        // 하단 버튼 부분
        // --------------------------------------------------------------------------------

        // 버튼 레이어 생성
        LinearLayout mLayoutBtn = new LinearLayout(context);
        LinearLayout.LayoutParams lyBtn = new LinearLayout.LayoutParams(contentWidth, LayoutParams.WRAP_CONTENT);
        mLayoutBtn.setGravity(Gravity.CENTER);
        mLayoutBtn.setLayoutParams(lyBtn);
        mLayoutBtn.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutBtn.setBackgroundDrawable(gd_white_bg);

        // 확인 버튼 속성 설정
        final TextView mBtnOk = new TextView(context);
        // Two 252-wide buttons plus the 28 gap after confirm come to 532 scaled, which fits inside
        // the 600-scaled panel.
        LinearLayout.LayoutParams lyBtnSunmit = new LinearLayout.LayoutParams((int) (252*scaleWidth), (int) (58*scaleHeight));
        lyBtnSunmit.gravity = Gravity.CENTER;
        lyBtnSunmit.topMargin = (int) (21*scaleHeight);
        lyBtnSunmit.bottomMargin = (int) (21*scaleHeight);
        lyBtnSunmit.rightMargin = (int) (28*scaleWidth);
        mBtnOk.setLayoutParams(lyBtnSunmit);
        mBtnOk.setGravity(Gravity.CENTER);
        TextStyler.applyStyle(mBtnOk, offerText.confirmText, 23, Typeface.NORMAL, Color.parseColor("#ffffff"), null, TypedValue.COMPLEX_UNIT_PX, 1, TruncateAt.END, true, scaleHeight);
        mBtnOk.setBackgroundDrawable(cd_ok_bg);
        mBtnOk.setOnClickListener(mCLickListener);
        mLayoutBtn.addView(mBtnOk);

        // 취소 버튼 속성 설정
        final TextView mBtnCancel = new TextView(context);
        LinearLayout.LayoutParams lyBtnCancel = new LinearLayout.LayoutParams((int) (252*scaleWidth), (int) (58*scaleHeight));
        lyBtnCancel.gravity = Gravity.CENTER;
        lyBtnCancel.topMargin = (int) (21*scaleHeight);
        lyBtnCancel.bottomMargin = (int) (21*scaleHeight);
        mBtnCancel.setLayoutParams(lyBtnCancel);
        mBtnCancel.setGravity(Gravity.CENTER);
        TextStyler.applyStyle(mBtnCancel, offerText.cancelText, 23, Typeface.NORMAL, Color.parseColor(AdStyle.getColorString(0)), null, TypedValue.COMPLEX_UNIT_PX, 1, TruncateAt.END, true, scaleHeight);
        mBtnCancel.setBackgroundDrawable(cd_cancel_bg);
        // Cancel only dismisses; the caller's listener is not invoked.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mLayoutBtn.addView(mBtnCancel);

        // The add order sets the top-to-bottom order: header, body, buttons.
        mTlContent.addView(layout_01);
        mTlContent.addView(layout_02);
        mTlContent.addView(mLayoutBtn);

        // The play overlay appears only when the offer type equals 16. Otherwise it is GONE so it
        // does not cover the icon.
        if (type == 16) {
            play_btn.setVisibility(View.VISIBLE);
            play_btn.setImageBitmap(ResourceLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/ic_play.png"));
        } else {
            play_btn.setVisibility(View.GONE);
        }

        TextStyler.applyStyle(tv_title, title, 30, Typeface.NORMAL, Color.parseColor("#495057"), null, TypedValue.COMPLEX_UNIT_PX, 1, TruncateAt.END, true, scaleHeight);

        // The font shrinks as the price string grows: 9 or more characters get 20, 7 or 8 get 24,
        // and anything shorter or null gets 28. For example, "12,500" (6 characters) gets 28.
        int pointSize;
        if(cashPoint!= null && cashPoint.length() >= 9)
            pointSize = 20;
        else if(cashPoint!= null && cashPoint.length() >= 7)
            pointSize = 24;
        else
            pointSize=28;

        // A null or empty price hides the badge. The styling below still runs on the hidden view.
        if(null == cashPoint || 1> (cashPoint.length())){
            costText.setVisibility(View.GONE);
        }

        GradientDrawable pointBg;
        // With accent styling, the badge shows accent-colored text on a white outlined background.
        // Otherwise it shows white text on a solid accent fill.
        if (AdStyle.isAccentEnabled()) {
            TextStyler.applyStyle(costText, cashPoint, pointSize, Typeface.NORMAL, Color.parseColor(AdStyle.getColorString(0)), null, TypedValue.COMPLEX_UNIT_PX, 1, TruncateAt.END, true, scaleHeight);
            pointBg = gd_stroke_bg;
        } else {
            TextStyler.applyStyle(costText, cashPoint, pointSize, Typeface.NORMAL, Color.parseColor("#ffffff"), null, TypedValue.COMPLEX_UNIT_PX, 1, TruncateAt.END, true, scaleHeight);
            pointBg = gd_bg;
        }

        costText.setBackgroundDrawable(pointBg);

        ImageLoader.prepare(context);
        // The icon is requested at 128×128 scaled, slightly smaller than the 130-scaled view it
        // fills.
        ImageLoader.loadImage(context, imageUrl, iv, (int) (128*scaleWidth), (int) (128*scaleWidth), null);

        return mTlContent;
    }


    /**
     * Replaces the window attributes with a fresh LayoutParams that sets only the dim-behind flag
     * at 0.85. initScaleAndBackgrounds must run before buildContentView because every size and
     * drawable it uses comes from there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LayoutParams layoutParams = new LayoutParams();
        layoutParams.flags = LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.85f;

        getWindow().setAttributes(layoutParams);

        initScaleAndBackgrounds();
        setContentView(buildContentView());

    }
    /**
     * Hands the whole window view tree, including the icon and image views, to
     * RecycleUtils.recursiveRecycle when the dialog stops.
     */
    @Override
    protected void onStop(){
        super.onStop();

        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
    }
}

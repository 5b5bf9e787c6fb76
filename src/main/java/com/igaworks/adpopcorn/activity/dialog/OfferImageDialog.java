/*
 * Builds a dimmed dialog in code around one offer's image. From top to bottom it has an accent
 * bar, the offer image at a fixed aspect ratio, an OfferItemView row bound to the offer, a tinted
 * pick icon, a flexible spacer and a close icon at the bottom right. The caller supplies the
 * available image width and a launching flag, which only moves the top bar. onCreate reads the
 * scale factors before building, since every size depends on them. Tapping the root, the spacer or
 * the close icon dismisses the dialog.
 */
package com.igaworks.adpopcorn.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.activity.offer.OfferItemView;
import com.igaworks.adpopcorn.cores.ResourceLoader;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.common.ScreenMetrics;
import com.igaworks.adpopcorn.cores.model.AdOffer;
import com.igaworks.adpopcorn.style.AdStyle;
import com.igaworks.util.RecycleUtils;

public class OfferImageDialog extends Dialog {

    private Context context;
    private double scaleWidth, scaleHeight;
    private int toBannerHeightPx(int widthPx) {
        return (int) ((widthPx / 720d) * 376d);
    }

    private AdOffer offer;
    /**
     * Width in px available to the image. Its height is derived from this after subtracting the
     * side paddings.
     */
    private int imageWidth;
    /**
     * Only picks the accent bar's top margin: 17 scaled when set, 111 scaled otherwise.
     */
    private boolean isLaunching;

    public OfferImageDialog(Context context, int theme, int imageWidth, AdOffer offer, boolean launching) {
        super(context, theme);
        this.context = context;
        this.offer = offer;
        this.imageWidth = imageWidth;
        this.isLaunching = launching;
    }

    private void initScale() {
        scaleWidth = ScreenMetrics.getWidthScale();
        scaleHeight = ScreenMetrics.getHeightScale();
    }

    private View buildContentView() {
        // 34 = 11 + 11 root padding + 6 + 6 image padding, so the height matches the image's drawn
        // width. For example, imageWidth 720 at scale 1 gives 686, and 686/720*376 = 358.
        final int imageHeight =
                toBannerHeightPx(imageWidth - ((int) (34 * scaleWidth)));

        LinearLayout mTlContent = new LinearLayout(context);
        mTlContent.setOrientation(LinearLayout.VERTICAL);
        mTlContent.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTlContent.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mTlContent.setOrientation(LinearLayout.VERTICAL);
        mTlContent
                .setPadding((int) (11 * scaleWidth), 0, (int) (11 * scaleWidth), 0);
        // Any tap on the root that no child consumes closes the dialog.
        mTlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferImageDialog.this.dismiss();
            }
        });

        View dotLine = new View(context);
        LinearLayout.LayoutParams dotLineLayoutParams;
        if (isLaunching) {
            dotLineLayoutParams =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ((int) (6 * scaleHeight)));
            dotLineLayoutParams.topMargin = ((int) (17 * scaleHeight));
        } else {
            dotLineLayoutParams =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ((int) (6 * scaleHeight)));
            dotLineLayoutParams.topMargin = ((int) (111 * scaleHeight));
        }
        dotLine.setLayoutParams(dotLineLayoutParams);
        dotLine.setBackgroundColor(Color.parseColor(AdStyle.getColorString(0)));

        mTlContent.addView(dotLine);

        ImageView iv_ad_image = new ImageView(context);

        LinearLayout.LayoutParams lpItem2 =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imageHeight);

        iv_ad_image.setLayoutParams(lpItem2);
        // The bitmap and the accent backdrop are applied only when a bitmap arrives. A null result
        // leaves the view blank but keeps its height.
        ImageLoader.loadImage(context, offer.getImageUrl(), iv_ad_image, 0, 0, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    iv_ad_image.setImageBitmap(bitmap);
                    iv_ad_image.setBackgroundColor(Color.parseColor(AdStyle.getColorString(0)));
                }
            }
        });
        // The 6-px side padding shows the accent background as strips beside the loaded image.
        iv_ad_image.setPadding(((int) (6 * scaleWidth)), 0,
                ((int) (6 * scaleWidth)), 0);

        mTlContent.addView(iv_ad_image);

        FrameLayout itemLayout = new FrameLayout(context);
        itemLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemLayout.setBackgroundColor(Color.parseColor(AdStyle.getColorString(0)));
        // Uses the same 6-px padding and accent color as the image above, so the offer row sits in
        // a matching frame.
        itemLayout.setPadding((int) (6 * scaleWidth), 0, (int) (6 * scaleWidth), 0);

        OfferItemView offerItemView = OfferItemView.createWithTopMargin(context, 0);
        // The view passes itself as the target to bind. The flag passed here is set to true.
        offerItemView.bind(offerItemView, context, offer, true);
        itemLayout.addView(offerItemView);
        mTlContent.addView(itemLayout);

        final ImageView iv_ad_pick = new ImageView(context);
        LinearLayout.LayoutParams lpItem3 =
                new LinearLayout.LayoutParams(((int) (255 * scaleWidth)),
                        ((int) (255 * scaleWidth)));
        lpItem3.topMargin = (int) (36 * scaleHeight);
        lpItem3.gravity = Gravity.CENTER;
        iv_ad_pick.setLayoutParams(lpItem3);
        Bitmap pickTargetBitmap = ResourceLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/ic_pick.png");
        if (pickTargetBitmap != null) {
            iv_ad_pick.setImageBitmap(pickTargetBitmap);
        }
        // MULTIPLY tints the pick icon with the accent color. If its bitmap failed to load, the
        // view stays empty.
        iv_ad_pick.setColorFilter(AdStyle.getColor(0), PorterDuff.Mode.MULTIPLY);
        mTlContent.addView(iv_ad_pick);

        View vViewLayer = new View(context);
        // Height 0 with weight 1 makes this spacer absorb the remaining vertical space, pushing
        // the close icon to the bottom. A tap on it dismisses.
        vViewLayer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        vViewLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OfferImageDialog.this.dismiss();
            }
        });
        mTlContent.addView(vViewLayer);

        ImageView iv_ad_close = new ImageView(context);

        LinearLayout.LayoutParams lpItem4 =
                new LinearLayout.LayoutParams(((int) (28 * scaleWidth)),
                        ((int) (28 * scaleWidth)));
        // Anchored bottom-right with 35-scaled margins, after the spacer has taken the free space.
        lpItem4.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lpItem4.bottomMargin = ((int) (35 * scaleHeight));
        lpItem4.rightMargin = (int) (35 * scaleWidth);

        iv_ad_close.setLayoutParams(lpItem4);
        Bitmap closeTargetBitmap = ResourceLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/ic_close.png");
        if (closeTargetBitmap != null) {
            iv_ad_close.setImageBitmap(closeTargetBitmap);
        }
        iv_ad_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTlContent.addView(iv_ad_close);

        return mTlContent;
    }


    /**
     * Replaces the window attributes with one carrying only the dim flag at 0.85. initScale must
     * come before buildContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutParams layoutParams = new LayoutParams();
        layoutParams.flags = LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.85f;

        getWindow().setAttributes(layoutParams);

        initScale();
        setContentView(buildContentView());
    }

    /**
     * Passes the whole window view tree, including the loaded image, to
     * RecycleUtils.recursiveRecycle when the dialog stops.
     */
    @Override
    protected void onStop() {
        super.onStop();

        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
    }
}

/*
 * Builds one offer row as a FrameLayout. The constructor assembles a fixed tree of child views,
 * each tagged with a numeric id and sized from design units multiplied by ScreenMetrics width and
 * height scales. The static factories pick the row size and attach layout params that suit the
 * parent container. bind then looks those ids up on a given view and fills the children from an
 * AdOffer: icon, title, payout label, action button text, play overlay and corner badge. loadImage
 * refreshes only the icon. The ids are the link between the constructor and bind, so changing one
 * id means changing both.
 */
package com.igaworks.adpopcorn.activity.offer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

/**
 * The two scale factors are read once in the constructor and reused by bind and loadImage, so
 * every size in a row uses the same scale it was built with.
 */
public class OfferItemView  extends FrameLayout {
	private Context context;
	private double widthScale;
	private double heightScale;
	public OfferItemView(Context context, boolean isShort, int width,int height) {
		super(context);
		
		this.context = context;
		this.widthScale = ScreenMetrics.getWidthScale();
		this.heightScale = ScreenMetrics.getHeightScale();
		
		// A zero width or height falls back to the default 618 by 163 design units; for example, a
		// width scale of 1.5 gives a default width of 927 px.
		if(width == 0)
			width = (int)(618 * this.widthScale);
		if(height == 0)
			height = (int)(163 * this.heightScale);
		
		///LinearLayout Parent
		LinearLayout parent_linear = new LinearLayout(this.context);
		FrameLayout.LayoutParams params_parent_linear;
		int frameHeight;
		// A short row uses the given width and height. A long row spans the parent's width and has
		// a fixed height of 163 scaled units. frameHeight carries that height to the icon column
		// below.
		if(isShort){
			params_parent_linear = new FrameLayout.LayoutParams(width, height);
			params_parent_linear.gravity = Gravity.TOP;
			frameHeight = height;
		}	
		else {
			params_parent_linear = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(163 * heightScale));
			frameHeight = (int)(163 * heightScale);
		}
		
		parent_linear.setLayoutParams(params_parent_linear);
		parent_linear.setOrientation(LinearLayout.VERTICAL);
		// Ids are assigned so bind can find the children later with findViewById; bind never looks
		// up this parent id.
		parent_linear.setId(14);
		
		///LinearLayout Background
		LinearLayout linear_layer_1 = new LinearLayout(this.context);
		// The background row leaves 2 scaled units for the divider added below it, e.g. a 163 px
		// short row gets 161 px of content plus 2 px of divider.
		if(isShort)
			linear_layer_1.setLayoutParams(new LinearLayout.LayoutParams(width, height-(int)(2 * heightScale)));
		else
			linear_layer_1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(161 * heightScale)));
		linear_layer_1.setOrientation(LinearLayout.HORIZONTAL);
		linear_layer_1.setGravity(Gravity.CENTER_VERTICAL);
		// bind casts the view with this id to LinearLayout and paints its background white.
		linear_layer_1.setId(0);
		
		///FrameLayout
		FrameLayout scaleLayout = new FrameLayout(this.context);
		// The icon column is 148 units wide and as tall as the whole row, so the icon can center
		// vertically within the full height.
		LinearLayout.LayoutParams params_scaleLayout = new LinearLayout.LayoutParams((int)(148 * this.widthScale), frameHeight);
		if(isShort)
			params_scaleLayout.rightMargin = (int)(22 * this.widthScale);
		else
			params_scaleLayout.rightMargin = (int)(24 * this.widthScale);
		scaleLayout.setLayoutParams(params_scaleLayout);
		
		// ImageView SRC
		RoundedImageView image_src = new RoundedImageView(this.context, (int)(20 * this.widthScale));
		FrameLayout.LayoutParams params_image_src = new FrameLayout.LayoutParams((int)(124 * this.widthScale), (int)(124 * this.widthScale));
		params_image_src.leftMargin = (int)(24 * this.widthScale);
		params_image_src.gravity = Gravity.CENTER_VERTICAL;
		image_src.setLayoutParams(params_image_src);
		image_src.setId(1);	
		
		scaleLayout.addView(image_src);
		
		// ImageView BadgeImg
		ImageView badgeImg = new ImageView(this.context);
		FrameLayout.LayoutParams params_badgeImg = new FrameLayout.LayoutParams((int)(74 * this.widthScale), (int)(74 * this.widthScale));
		// The play overlay sits roughly over the icon's center: the icon spans 24 to 148 (center
		// 86) and the overlay spans 48 to 122 (center 85).
		params_badgeImg.leftMargin = (int)(48 * this.widthScale);
		params_badgeImg.gravity = Gravity.CENTER_VERTICAL;
		badgeImg.setLayoutParams(params_badgeImg);
		badgeImg.setId(2);

		scaleLayout.addView(badgeImg);
		
		ImageView new_badge = new ImageView(this.context);
		// Unlike the icon, the corner badge scales each side by its own axis factor, so it is
		// square only when both scales match. It is pinned to the column's top-left.
		FrameLayout.LayoutParams params_new_badge = new FrameLayout.LayoutParams((int)(80 * this.widthScale), (int)(80 * this.heightScale));
		params_new_badge.gravity = Gravity.LEFT;
		new_badge.setLayoutParams(params_new_badge);
		new_badge.setId(9);
		
		scaleLayout.addView(new_badge);
		
		linear_layer_1.addView(scaleLayout);

		
		// LinearLayout Text
		LinearLayout linear_content = new LinearLayout(this.context);
		// A zero width with weight 1 makes the text block take whatever width is left after the
		// icon column and the 142-unit action column.
		linear_content.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		linear_content.setOrientation(LinearLayout.VERTICAL);
		linear_content.setGravity(Gravity.CENTER_VERTICAL);
		linear_content.setId(3);
		
		// TextView Title
		TextView txt_sub = new TextView(this.context);
		LinearLayout.LayoutParams params_txt_sub = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_txt_sub.bottomMargin = (int)(10 * this.heightScale);	
		txt_sub.setLayoutParams(params_txt_sub);
		txt_sub.setId(4);
		// Two lines matches the line limit that bind passes when it styles the title.
		txt_sub.setMaxLines(2);
		txt_sub.setTextScaleX((float) 0.9);
		linear_content.addView(txt_sub);
		
		LinearLayout linear_below = new LinearLayout(this.context);
		linear_below.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linear_below.setOrientation(LinearLayout.HORIZONTAL);
		linear_below.setGravity(Gravity.CENTER_VERTICAL);			
		
		// TextView Label
		TextView label_txt = new TextView(this.context);
		// The payout label has a fixed 110 by 40 box with centered single-line text; bind supplies
		// the text and the rounded background.
		LinearLayout.LayoutParams params_label_txt = new LinearLayout.LayoutParams((int)(110 * this.widthScale), (int)(40 * this.heightScale));
		params_label_txt.rightMargin = (int)(10 * this.widthScale);			
		label_txt.setLayoutParams(params_label_txt);
		label_txt.setId(10); 
		label_txt.setSingleLine();
		label_txt.setIncludeFontPadding(false);
		label_txt.setGravity(Gravity.CENTER);
		linear_below.addView(label_txt);
		
		// TextView State
		TextView state_txt = new TextView(this.context);
		// Weight 1 lets the status text fill the rest of the row beside the label, but bind hides
		// it on every bind.
		LinearLayout.LayoutParams params_state_txt = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);				
		state_txt.setLayoutParams(params_state_txt);
		state_txt.setId(5);
		state_txt.setIncludeFontPadding(false);
		state_txt.setMaxLines(2);
		linear_below.addView(state_txt);	
		
		linear_content.addView(linear_below);
		
		linear_layer_1.addView(linear_content);
		
		// LinearLayout Action
		LinearLayout linear_action = new LinearLayout(this.context);
		// The action column has the same 142-unit width as its button. The right margin differs
		// between short and long rows, like the icon column's margin.
		LinearLayout.LayoutParams params_linear_end = new LinearLayout.LayoutParams((int)(142 * this.widthScale), LayoutParams.WRAP_CONTENT);			
		params_linear_end.leftMargin = (int)(15 * this.widthScale);
		if(isShort)
			params_linear_end.rightMargin = (int)(19 * this.widthScale);
		else
			params_linear_end.rightMargin = (int)(28 * this.widthScale);
		linear_action.setLayoutParams(params_linear_end);
		linear_action.setOrientation(LinearLayout.VERTICAL);
		linear_action.setGravity(Gravity.CENTER_VERTICAL);
		linear_action.setId(6);
		
		TextView action_txt = new TextView(this.context);
		action_txt.setLayoutParams(new LinearLayout.LayoutParams((int)(142 * this.widthScale), (int)(64 * this.heightScale)));
		action_txt.setId(7);
		action_txt.setGravity(Gravity.CENTER);			
		linear_action.addView(action_txt);

		linear_layer_1.addView(linear_action);
		
		parent_linear.addView(linear_layer_1);

		//divider
		ImageView divider = new ImageView(this.context);
		// The divider is 2 scaled units high, filling the space the background row left free.
		LinearLayout.LayoutParams params_divider = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(2 * this.heightScale));
		divider.setLayoutParams(params_divider);
		divider.setBackgroundColor(Color.parseColor("#ced4da"));
		divider.setId(13);
		parent_linear.addView(divider);
		
		// The row content is added before the shadow and glow strips, so those strips draw above
		// it. The shadow's top margin of 163 puts it right under a default-height row. The glow's
		// top margin of 169 is 163 plus the shadow's 6, placing it right under the shadow. Both
		// strips start hidden.
		addView(parent_linear);
		
		// shadow
		ImageView sdw = new ImageView(this.context);
		FrameLayout.LayoutParams params_sdw = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(6 * this.heightScale));
		params_sdw.topMargin = (int)(163 * this.heightScale);
		sdw.setLayoutParams(params_sdw);
		sdw.setBackgroundColor(Color.parseColor(AdStyle.getColorString(0)));
		sdw.setVisibility(View.GONE);
		sdw.setId(11);
		ImageView glow = new ImageView(this.context);
		FrameLayout.LayoutParams params_glow = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(16 * this.heightScale));
		params_glow.topMargin = (int)(169 * this.heightScale);
		glow.setLayoutParams(params_glow);
		glow.setBackgroundColor(Color.parseColor("#ffffff"));
		glow.setVisibility(View.GONE);
		glow.setId(12);
		addView(sdw);		
		addView(glow);

	}

	/**
	 * Creates a default-size long row whose own height wraps its content; a topMargin of 0 leaves
	 * the params' default margin.
	 */
	public static OfferItemView createWithTopMargin(Context context, int topMargin) {
		OfferItemView offerItemView = new OfferItemView(context, false, 0, 0);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		if(topMargin != 0){
			params.topMargin = topMargin;
		} 
		
		offerItemView.setLayoutParams(params);

		return offerItemView;
	}
	
	/**
	 * Short rows get fixed pixel sizes, with a tablet variant of 600 by 158 instead of 618 by 163.
	 * The params class matches the parent: AbsListView params for adapter-backed lists and
	 * LinearLayout params otherwise. Long rows always get AbsListView params that match the parent
	 * on both axes.
	 */
	public static OfferItemView create(Context context, boolean isShort, boolean isActivityList, boolean tablet) {
		OfferItemView offerItem;
		ViewGroup.LayoutParams params;
				
		if (isShort) {
			int width = (int)(618 * ScreenMetrics.getWidthScale());
			int height = (int)(163 * ScreenMetrics.getHeightScale());
			
			if (tablet) {
				width = (int)(600 * ScreenMetrics.getWidthScale());
				height = (int)(158 * ScreenMetrics.getHeightScale());
			} 
			
			offerItem = new OfferItemView(context, isShort, width, height);
			
			if (isActivityList) {
				params = new AbsListView.LayoutParams(width, height);
			} else {
				params = new LinearLayout.LayoutParams(width, height);
			}
		} else {
			offerItem = new OfferItemView(context, false, 0, 0);
			
			params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		
		offerItem.setLayoutParams(params);
		
		return offerItem;
	}
	
	/**
	 * v must hold the id tree built by the constructor, which may be this row or one being reused.
	 * A null offer leaves the view untouched. Any exception, such as a failed cast on an id
	 * lookup, is printed and the remaining binding steps are skipped.
	 */
	public void bind(View v, Context context, AdOffer ao, boolean isShort) {
		if (ao != null) {
			try {			
				int style = AdStyle.styleType;
				
				String btn_url = ao.getIconUrl();
				String subject = ao.getTitle();
				String conditions = ao.getConditions();
				int offerType = ao.getOfferType();
				String offerKey = ao.getOfferKey();
				int badge_type = ao.getBadgeType();
				
				AdText adText = AdText.getInstance(context);
				
				LinearLayout layout = (LinearLayout)v.findViewById(0);
				RoundedImageView image_src = (RoundedImageView)v.findViewById(1);				
				ImageView badgeImg = (ImageView)v.findViewById(2);			
				
				LinearLayout layout_text = (LinearLayout)v.findViewById(3);			
				
				TextView txt_sub = (TextView)v.findViewById(4);			
				TextView state_txt = (TextView)v.findViewById(5);							
				TextView action_txt = (TextView)v.findViewById(7);						
				ImageView new_badge = (ImageView)v.findViewById(9);	
				
				TextView label_txt = (TextView)v.findViewById(10);
				ImageView border = (ImageView)v.findViewById(11);
				ImageView b_glow = (ImageView)v.findViewById(12);							
				
				// label_bg is a rounded pill filled and stroked in the style's first color.
				// label_bg2 is the same shape with a white fill. The action button uses one or the
				// other depending on the branch below.
				GradientDrawable label_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{AdStyle.getColor(0), AdStyle.getColor(0)});
				label_bg.setShape(GradientDrawable.RECTANGLE);
				label_bg.setCornerRadius((int)(20 * this.widthScale));
				label_bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				label_bg.setStroke(1, Color.parseColor(AdStyle.getColorString(0)));

				GradientDrawable label_bg2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
				label_bg2.setShape(GradientDrawable.RECTANGLE);
				label_bg2.setCornerRadius((int)(20 * this.widthScale));
				label_bg2.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				label_bg2.setStroke(1, Color.parseColor(AdStyle.getColorString(0)));
				
				int actionColor;
				String payoutText;
					
				// The payout label's color and text depend only on the offer type; action_bg built
				// from that color becomes the label's background.
				actionColor = TextStyler.getActionColor(offerType);			
				payoutText = TextStyler.getActionText(adText, offerType);
				
				GradientDrawable action_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{actionColor, actionColor});
				action_bg.setShape(GradientDrawable.RECTANGLE);
				action_bg.setCornerRadius((int)(18 * this.heightScale));
				action_bg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				action_bg.setStroke(1, Color.parseColor("#f1f3f5"));
				
				// The icon is requested at 128 scaled units square, slightly larger than the
				// 124-unit view that shows it.
				ImageLoader.loadImage(context, btn_url, image_src, (int)(128 * this.widthScale), (int)(128 * this.widthScale), null);
				
				layout_text.setBackgroundColor(Color.TRANSPARENT);					
				layout.setBackgroundColor(Color.parseColor("#ffffff"));
				
				TextStyler.applyStyle(txt_sub, subject , 27, Typeface.NORMAL, Color.parseColor("#495057"), null , TypedValue.COMPLEX_UNIT_PX , 2, TextUtils.TruncateAt.END , true, this.heightScale);
				state_txt.setVisibility(View.GONE);
				
				String condition_str = "";	
					
				// Every branch sets the overlay's visibility explicitly, so a reused row never
				// keeps a play icon from an earlier offer.
				if(offerType == 16){
					badgeImg.setVisibility(View.VISIBLE);
					badgeImg.setImageBitmap(ResourceLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/ic_play.png"));
				}
				else
					badgeImg.setVisibility(View.GONE);
				
				boolean isParticipate = false;
				// Types 7, 23 and 25 read a per-offer flag stored under the offer key in the
				// "participateFlag" preferences; a missing key counts as not participated. Type 25
				// shows the alternate participated text.
				if(offerType == 7 || offerType == 23){
					SharedPreferences sp = context.getSharedPreferences("participateFlag", context.MODE_PRIVATE);
					isParticipate = sp.getBoolean(offerKey, false);
					if( isParticipate )
						condition_str = adText.participatedText;
				}
				if(offerType == 25){
					SharedPreferences sp = context.getSharedPreferences("participateFlag", context.MODE_PRIVATE);
					isParticipate = sp.getBoolean(offerKey, false);
					if( isParticipate )
						condition_str = adText.altParticipatedText;
				}
				
				// The participated state takes precedence over conditions. With accent enabled the
				// text is white on the filled pill; otherwise it is accent-colored on the white
				// pill.
				if(isParticipate){
					if (AdStyle.isAccentEnabled()){
						TextStyler.applyStyle(action_txt, ""+condition_str+"" , 28, Typeface.NORMAL, Color.parseColor("#ffffff"), null , TypedValue.COMPLEX_UNIT_PX , 1, TextUtils.TruncateAt.END , true, this.heightScale);
						action_txt.setBackgroundDrawable(label_bg);
					}else{
						TextStyler.applyStyle(action_txt, ""+condition_str+"" , 28, Typeface.NORMAL, Color.parseColor(AdStyle.getColorString(0)), null , TypedValue.COMPLEX_UNIT_PX , 1, TextUtils.TruncateAt.END , true, this.heightScale);
						action_txt.setBackgroundDrawable(label_bg2);
					}			
				}else if(conditions == null || conditions.length() == 0){
					TextStyler.applyStyle(action_txt, "" , 24, Typeface.NORMAL, Color.parseColor("#ffffff"), null , TypedValue.COMPLEX_UNIT_PX , 1, TextUtils.TruncateAt.END , true, this.heightScale);
					action_txt.setBackgroundDrawable(null);
				} else{
					
					// Longer conditions get smaller text: 9 or more characters use 20, 7 to 8 use
					// 24, shorter ones use 28. For example, a 7-character condition is drawn at
					// size 24.
					int labeltxt_size = 28;
					
					if(conditions == null || conditions.length() >= 9)
						labeltxt_size = 20;
					else if(conditions == null || conditions.length() >= 7)
						labeltxt_size = 24;					
					
					// Here the mapping runs opposite to the participated branch: with accent
					// disabled the text is white on the filled pill, and with accent enabled it is
					// accent-colored on the white pill.
					if(!AdStyle.isAccentEnabled()){
						
						TextStyler.applyStyle(action_txt, ""+conditions+"" , labeltxt_size, Typeface.NORMAL, Color.parseColor("#ffffff"), null , TypedValue.COMPLEX_UNIT_PX , 1, TextUtils.TruncateAt.END , true, this.heightScale);
						action_txt.setBackgroundDrawable(label_bg);
					}else{
						TextStyler.applyStyle(action_txt, ""+conditions+"" , labeltxt_size, Typeface.NORMAL, Color.parseColor(AdStyle.getColorString(0)), null , TypedValue.COMPLEX_UNIT_PX , 1, TextUtils.TruncateAt.END , true, this.heightScale);
						action_txt.setBackgroundDrawable(label_bg2);
					}
				}
				TextStyler.applyStyle(label_txt, payoutText , 23, Typeface.NORMAL, Color.parseColor("#ffffff"), null , TypedValue.COMPLEX_UNIT_PX , 1, TextUtils.TruncateAt.END , false, this.heightScale);
				label_txt.setBackgroundDrawable(action_bg);
				
				// The shadow strip is shown for every bound offer and the glow is hidden in both
				// branches. Only a short row re-applies the shadow's 6-unit height at top margin
				// 163.
				border.setVisibility(View.VISIBLE);
								
				if (isShort) {
					b_glow.setVisibility(View.GONE);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(6 * this.heightScale));
					params.topMargin = (int)(163 * this.heightScale);
					border.setLayoutParams(params);
				} else {
					b_glow.setVisibility(View.GONE);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(16 * this.heightScale));
					params.topMargin = (int)(169 * this.heightScale);
				}
				
				Bitmap bbadge = null;
				
				// Badge types 1, 2 and 3 choose the new, hot or end image. Any other value hides
				// the badge and returns early, skipping setImageBitmap.
				if(badge_type == 1){
					new_badge.setVisibility(View.VISIBLE);
					
					bbadge = ResourceLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/badge_new.png");
				}else if(badge_type == 2){
					new_badge.setVisibility(View.VISIBLE);
					
					bbadge = ResourceLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/badge_hot.png");
				}else if(badge_type == 3){
					new_badge.setVisibility(View.VISIBLE);
					
					bbadge = ResourceLoader.loadBitmap(context, "com/igaworks/adpopcorn/res/badge_end.png");
				}else{
					new_badge.setVisibility(View.GONE);
					return;
				}
				
				new_badge.setImageBitmap(bbadge);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Re-requests only the icon, at the same 128-unit size bind uses, without restyling any text.
	 * A null offer is ignored, and errors are printed rather than thrown.
	 */
	public void loadImage(View v, AdOffer ao) {
		
		if (ao != null) {
			try {					
				String btn_url = ao.getIconUrl();				
				RoundedImageView image_src = (RoundedImageView)v.findViewById(1);				
				
				ImageLoader.loadImage(context, btn_url, image_src, (int)(128 * this.widthScale), (int)(128 * this.widthScale), null);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

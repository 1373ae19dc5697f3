/*
 * Builds and shows configurable pop-up dialogs made of an optional header, a content area and an
 * optional footer. A caller starts with one of PromptDialogBuilder's static factories, chains
 * setters, then calls show() or create(). Both attach the builder to a new PromptDialog, whose
 * onCreate reads that builder, picks a numeric layout type and asks the three factories supplied
 * by ViewFactory to build each part. The factories keep a reference to the dialog so their click
 * handlers can read builder flags such as autoDismiss and close the dialog before calling the
 * caller's listener. PromptDialog.show() then fixes the window width and installs a layout
 * listener that caps the window height.
 */
package com.sina.weibo.wcff.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcff.R;
import com.sina.weibo.wcff.view.MaxHeightView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 对话框基础控件框架<br>
 * 包括Header，Content，Foot<br>
 * 每个都可以进行配置
 */

public class PromptDialogHelper {

	/**
	 * A Dialog whose whole view tree is built from the attached builder when it is first created.
	 * setBuilder must run before show(), because onCreate, show, dismiss and onKeyDown all read
	 * builder without a null check.
	 */
	public static class PromptDialog extends Dialog {

		/**
		 * Shared with the factories, which read its flags (center, useDefaultContent,
		 * useFollowingBg, autoDismiss) while building views and again on every click.
		 */
		public PromptDialogBuilder builder;

		public PromptDialog(Context context, int theme)
		{
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Runs on the first show(), and the layout returned here becomes the dialog's entire
			// content, so every builder setting must be in place before that call.
			setContentView(buildContentLayout(getContext()));
		}

		/**
		 * Set by buildContentLayout to the parts it actually adds; any part a layout type does not
		 * use stays null.
		 */
		public ViewGroup headerView = null;
		public ViewGroup contentView = null;
		public ViewGroup footView = null;
		/**
		 * Layout type chosen in buildContentLayout and read again in show() to pick the height
		 * cap; it stays 0 until onCreate runs.
		 */
		public int dialogType;

		/**
		 * Turns the builder's settings into a type number, then stacks the matching header,
		 * content and footer in a vertical LinearLayout. Button dialogs (choiceType true) with
		 * type 0 become 1 when the title is non-empty and 2 otherwise; any other set type is used
		 * as is.
		 */
		private View buildContentLayout(Context context)
		{
			if(builder.choiceType){
				// type 0: with a title -> 1, without a title -> 2
				if (builder.getType() == 0) {
					String title = builder.getTitle();
						if (!TextUtils.isEmpty(title)) {
							dialogType = 1;
						} else {
							dialogType = 2;
						}
				} else {
					dialogType = builder.getType();
				}
			} else {
				// Choice and menu dialogs check content first: empty content always gives type 3,
				// and only with content does a non-zero type win over the default 4. Example:
				// createSmallMenuDialog sets type 13, yet with no content text the dialog still
				// becomes type 3.
				if(TextUtils.isEmpty(builder.content)){
					dialogType = 3;
				}else{
					if(builder.getType() != 0){
						dialogType = builder.getType();
					}else{
						dialogType = 4;
					}
				}
			}
			LinearLayout dialogLy = new LinearLayout(getContext());
			dialogLy.setLayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialogLy.setOrientation(LinearLayout.VERTICAL);

			// Never null here, because both PromptDialogBuilder.show() and create() install a
			// default ViewFactory before the dialog exists. Each factory receives this dialog so
			// its views can dismiss it.
			ViewFactory viewFactory = builder.getViewFactory();
			HeaderViewFactory headerFactory = viewFactory.createHeaderFactory(getContext(), this);
			ContentViewFactory contentFactory = viewFactory.createContentFactory(getContext(), this);
			FootViewFactory footFactory = viewFactory.createFootFactory(getContext(), this);
			// A type with no case, such as 0, leaves the layout empty and all three part fields
			// null.
			switch (dialogType) {
			case 1:
				headerView = headerFactory.createHeader(builder.getTitle());
				dialogLy.addView(headerView);
				contentView = contentFactory.createTextContent(builder.getContent(), builder.getCustomView());
				dialogLy.addView(contentView);
				// Type 1's footer is optional: it is built only when at least one of the three
				// texts is non-empty. The builder's btn1Text fills the footer's left slot,
				// btn2Text its middle slot and footText its right slot, following
				// createButtonFootView's parameter order.
				if (!TextUtils.isEmpty(builder.getBtn1Text()) || !TextUtils.isEmpty(builder.getBtn2Text())
						|| !TextUtils.isEmpty(builder.getFootText())) {
					footView = footFactory.createButtonFootView(builder.getBtn1Text(), builder.getBtn2Text(),
							builder.getFootText(), builder.getButtonListener());
					dialogLy.addView(footView);
				}
				break;
			case 2:
				// Type 2 passes menuCenter as the wrap-height switch and textStyle as a height in
				// pixels; createSizedContent decides how the two combine.
				contentView = contentFactory.createSizedContent(builder.getContent(), builder.getCustomView(),
						builder.isMenuCenter(), builder.getTextStyle());
				dialogLy.addView(contentView);
				// Unlike type 1, type 2 always adds a footer, even when every button text is
				// empty.
				footView = footFactory.createButtonFootView(builder.getBtn1Text(), builder.getBtn2Text(),
						builder.getFootText(), builder.getButtonListener());
				dialogLy.addView(footView);
				break;

			case 3:
				ChoiceClickListener choiceClickListener;
				// Type 3 prefers the choice listener and falls back to the menu listener, while
				// types 4 and 13 prefer the menu listener. The factory tells them apart with
				// instanceof, so a MenuItemClickListener receives onMenuItemClick either way.
				if (builder.getChoiceListener() != null) {
					choiceClickListener = builder.getChoiceListener();
				} else {
					choiceClickListener = builder.getMenuListener();
				}
				contentView = contentFactory.createMenuContent(builder.getMenus(), choiceClickListener);
				dialogLy.addView(contentView);
				break;
			case 4:
				if (builder.getMenuListener() != null) {
					choiceClickListener = builder.getMenuListener();
				} else {
					choiceClickListener = builder.getChoiceListener();
				}
				contentView = contentFactory.createTextMenuContent(builder.getContent(), builder.getMenus(),
						choiceClickListener);
				dialogLy.addView(contentView);
				break;
			case 5:
				contentView = contentFactory.createCustomContent(builder.getCustomView());
				dialogLy.addView(contentView);
				break;
			case 6:
				// Type 6 puts the content first and the header below it, then a single centred
				// footer button built from btn3Text, textColor and the foot background colour. The
				// content is skipped when no custom view is set.
				if (builder.getCustomView() != null) {
					contentView = contentFactory.createCloseContent(builder.getCustomView(), builder.getCloseDrawable(),
							builder.getCloseListener());
					dialogLy.addView(contentView);
				}
				if (!TextUtils.isEmpty(builder.getTitle())) {
					headerView = headerFactory.createHeader(builder.getTitle());
					dialogLy.addView(headerView);
				}
				footView = footFactory.createMidFootView(builder.getBtn3Text(), builder.getTextColor(),
						builder.getFootBgColor(), builder.getFootListener());
				dialogLy.addView(footView);
				break;
			case 7:
				// Type 7 shows the title, then a fixed-height image or custom view with the
				// contentDes text under it, then the same optional button footer as type 1.
				headerView = headerFactory.createHeader(builder.getTitle());
				dialogLy.addView(headerView);
				contentView = contentFactory.createDescContent(builder.getCustomView(), builder.getContentDes());
				dialogLy.addView(contentView);
				if (!TextUtils.isEmpty(builder.getBtn1Text()) || !TextUtils.isEmpty(builder.getBtn2Text())
						|| !TextUtils.isEmpty(builder.getFootText())) {
					footView = footFactory.createButtonFootView(builder.getBtn1Text(), builder.getBtn2Text(),
							builder.getFootText(), builder.getButtonListener());
					dialogLy.addView(footView);
				}
				break;

			case 13:
				ChoiceClickListener choiceClickListener13;
				if (builder.getMenuListener() != null) {
					choiceClickListener13 = builder.getMenuListener();
				} else {
					choiceClickListener13 = builder.getChoiceListener();
				}
				// Type 13 differs from type 4 only in the content factory used: its leading text
				// wraps its height and takes the wider content padding instead of the fixed item
				// height.
				contentView = contentFactory.createFramedMenuContent(builder.getContent(), builder.getMenus(),
						choiceClickListener13);
				dialogLy.addView(contentView);
				break;

			default:
				break;
			}

			return dialogLy;
		}

		public void setBuilder(PromptDialogBuilder builder)
		{
			this.builder = builder;
		}

		@Override
		public void show()
		{
			// super.show() runs onCreate on first use, so the content already exists before the
			// window attributes below are changed.
			super.show();
			getContext().getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
			// The width comes from a dimension resource; the height is left to the content until
			// the listener below caps it.
			int DIALOGWIDTH = getContext().getResources().getDimensionPixelSize(R.dimen.prompt_dialog_width);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = DIALOGWIDTH;
			lp.gravity = 136;
			getWindow().setAttributes(lp);
			// Unless noMaxHeight is set, a cap is picked by layout type: type 1 uses the builder's
			// maxHeight when it is positive, type 5 uses the no-foot content height, and all other
			// types use the default max height.
			if (!builder.isNoMaxHeight()) {
				int DIALOGMAXHEIGHT;
				switch (dialogType) {
				case 1:
					if(builder.getMaxHeight()>0){
						DIALOGMAXHEIGHT = builder.getMaxHeight();
					}else{
						DIALOGMAXHEIGHT = getContext().getResources().getDimensionPixelSize(R.dimen.prompt_dialog_max_height);
					}
					break;
					case 5: {
					DIALOGMAXHEIGHT = getContext().getResources()
							.getDimensionPixelSize(R.dimen.prompt_dialog_no_foot_content_max_height);
				}
					break;
					default: {
					DIALOGMAXHEIGHT = getContext().getResources()
							.getDimensionPixelSize(R.dimen.prompt_dialog_max_height);
				}
					break;
				}
				final int dialogMaxHeight = DIALOGMAXHEIGHT;
				// The window height can only be judged after layout, so the check runs on each
				// global layout pass of the decor view.
				getWindow().getDecorView().getViewTreeObserver()
						.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

							// Last height written to the window, starting as WRAP_CONTENT. It lets
							// each pass skip setAttributes when nothing changes, since every write
							// triggers another layout pass.
							int currentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

							@Override
							public void onGlobalLayout()
							{
								int measuredHeight = getWindow().getDecorView().getHeight();
								WindowManager.LayoutParams lp = getWindow().getAttributes();
								// Example: with a 600 px cap and a decor 750 px tall, the height
								// is set to 600; the next pass measures 600, finds currentHeight
								// already 600 and writes nothing. A decor 400 px tall keeps
								// WRAP_CONTENT.
								if (measuredHeight >= dialogMaxHeight) {
									if (dialogMaxHeight != currentHeight) {
										currentHeight = dialogMaxHeight;
										lp.height = currentHeight;
										getWindow().setAttributes(lp);
									}
								} else {
									if (ViewGroup.LayoutParams.WRAP_CONTENT != currentHeight) {
										currentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
										lp.height = currentHeight;
										getWindow().setAttributes(lp);
									}
								}
							}
						});
			}
			sendWeiboAction(getContext(), "com.sina.weibo.ACTION_WEIBO_DIALOG_SHOW");
		}

		@Override
		public void dismiss()
		{
			// The listener is told after the window is gone and gets null for the view;
			// dismissWithView is the variant that passes the clicked item.
			super.dismiss();
			if (builder.getDismissListener() != null) {
				builder.getDismissListener().onDismiss(null);
			}
			sendWeiboAction(getContext(), "com.sina.weibo.ACTION_WEIBO_DIALOG_DISMISS");
		}

		/**
		 * Used only by createMenuContent's item clicks, so the DismissListener learns which row
		 * closed the dialog; otherwise it matches dismiss().
		 */
		private void dismissWithView(View view)
		{
			super.dismiss();
			if (builder.getDismissListener() != null) {
				builder.getDismissListener().onDismiss(view);
			}
			sendWeiboAction(getContext(), "com.sina.weibo.ACTION_WEIBO_DIALOG_DISMISS");
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// The back key reports a dismissal with a null view before the default key handling
			// runs, whether or not the dialog is cancelable.
			if (keyCode == KeyEvent.KEYCODE_BACK && builder.getDismissListener() != null) {
				builder.getDismissListener().onDismiss(null);
			}
			return super.onKeyDown(keyCode, event);
		}

	}

	private static void sendWeiboAction(Context ctx, String action)
	{
		Intent intent = new Intent();
		intent.setAction(action);
	}

	/**
	 * Holds every setting a PromptDialog reads. Instances come only from the static create*Dialog
	 * factories, which fix choiceType and fill one listener slot; the setters then return this for
	 * chaining. Fields with no setter here keep Java defaults (null, 0 or false) unless they are
	 * initialised below.
	 */
	public static class PromptDialogBuilder {
		private Context context;
		private String title;
		private String content;
		private String contentDes;
		private MenuItem2[] menus;
		private View customView;
		private String footText;
		private String btn1Text;
		private String btn2Text;
		private String btn3Text;
		private int textColor;
		private int footBackgroundColor;
		private Drawable closeDrawable;
		private ButtonClickListener buttonListener;
		private ChoiceClickListener choiceListener;
		private MenuItemClickListener menuListener;
		private FootClickListener footListener;
		private DismissListener dismissListener;
		private CloseClickListener closeListener;
		private ViewFactory viewFactory;
		/**
		 * When false (the default, and setCustomView also clears it), the content factories wrap
		 * their content in a ScrollView; when true, they use a plain FrameLayout.
		 */
		private boolean useDefaultContent;
		private boolean noMaxHeight;
		/**
		 * Used only for layout type 1 and only when greater than 0; otherwise the max-height
		 * dimension applies.
		 */
		private int maxHeight;
		/**
		 * createSizedContent treats a positive value as the content height in pixels, not as a
		 * text style.
		 */
		private int textStyle;
		/**
		 * Chosen by the factory method: true for button dialogs, false for choice and menu
		 * dialogs. buildContentLayout branches on it before anything else.
		 */
		private boolean choiceType;
		private boolean menuCenter = false;
		/**
		 * 0 lets buildContentLayout derive the layout type; any other value is used as the type
		 * when that branch allows it.
		 */
		private int type = 0;
		/**
		 * Applied both to back-key cancelling and to touches outside the window.
		 */
		private boolean cancelable = true;
		private boolean hasShadow = false;
		private boolean showTitle = false;
		/**
		 * Read by every click handler in the factories; when true, the dialog closes before the
		 * listener runs.
		 */
		private boolean autoDismiss = true;
		private boolean useFollowingBg = false;
		private boolean center = false;

		private PromptDialogBuilder(Context context)
		{
			this.context = context;
		}

		public int getType()
		{
			return type;
		}

		public int getTextStyle()
		{
			return textStyle;
		}

		public boolean isMenuCenter()
		{
			return menuCenter;
		}

		/**
		 * Button dialogs: the layout becomes type 1 or type 2, depending on whether a title is
		 * set.
		 */
		public static PromptDialogBuilder createButtonDialog(Context context, ButtonClickListener buttonListener)
		{
			PromptDialogBuilder builder = new PromptDialogBuilder(context);
			builder.choiceType = true;
			builder.buttonListener = buttonListener;
			return builder;
		}

		/**
		 * Choice and menu dialogs share the same layout rules and differ only in which listener
		 * slot is filled.
		 */
		public static PromptDialogBuilder createChoiceDialog(Context context, ChoiceClickListener choiceListener)
		{
			PromptDialogBuilder builder = new PromptDialogBuilder(context);
			builder.choiceType = false;
			builder.choiceListener = choiceListener;
			return builder;
		}

		public static PromptDialogBuilder createMenuDialog(Context context, MenuItemClickListener menuListener)
		{
			PromptDialogBuilder builder = new PromptDialogBuilder(context);
			builder.choiceType = false;
			builder.menuListener = menuListener;
			return builder;
		}

		/**
		 * Type 13 only takes effect when content text is set; without it the dialog falls back to
		 * the plain menu of type 3.
		 */
		public static PromptDialogBuilder createSmallMenuDialog(Context context, MenuItemClickListener menuListener)
		{
			PromptDialogBuilder builder = new PromptDialogBuilder(context);
			builder.choiceType = false;
			builder.menuListener = menuListener;
			builder.type = 13;
			return builder;
		}

		/**
		 * When true, content text and menu item text are always centred. When false, content text
		 * centres itself only at one or two lines, and menu items align left.
		 */
		public void setCenter(boolean center)
		{
			this.center = center;
		}

		public PromptDialogBuilder setTitle(String title)
		{
			this.title = title;
			return this;
		}

		public String getTitle()
		{
			return title;
		}

		public PromptDialogBuilder setContent(String content)
		{
			this.content = content;
			return this;
		}

		public String getContent()
		{
			return content;
		}

		public String getContentDes()
		{
			return contentDes;
		}

		/**
		 * Besides storing the view, this switches the content factories to a ScrollView wrapper.
		 * In the text-based layouts, non-empty content text takes precedence over this view.
		 */
		public PromptDialogBuilder setCustomView(View contentView)
		{
			useDefaultContent = false;
			this.customView = contentView;
			return this;
		}

		public View getCustomView()
		{
			return customView;
		}

		/**
		 * Wraps each string in a MenuItem2 with only text set, so every item uses the default
		 * colour. The array must be non-null, and its order is the display order.
		 */
		public PromptDialogBuilder setMenuTexts(String[] menuArray)
		{
			menus = new MenuItem2[menuArray.length];
			for (int i = 0; i < menuArray.length; i++) {
				MenuItem2 item = new MenuItem2();
				item.text = menuArray[i];
				menus[i] = item;
			}
			return this;
		}

		/**
		 * The array is stored as given, so later changes to its items show up if they are made
		 * before the dialog is first created.
		 */
		public PromptDialogBuilder setMenus(MenuItem2[] menus)
		{
			this.menus = menus;
			return this;
		}

		public MenuItem2[] getMenus()
		{
			return menus;
		}

		public PromptDialogBuilder setFootText(String footText)
		{
			this.footText = footText;
			return this;
		}

		public String getFootText()
		{
			return footText;
		}

		public PromptDialogBuilder setBtn2Text(String btn2Text)
		{
			this.btn2Text = btn2Text;
			return this;
		}

		public String getBtn2Text()
		{
			return btn2Text;
		}

		public PromptDialogBuilder setBtn1Text(String btn1Text)
		{
			this.btn1Text = btn1Text;
			return this;
		}

		public String getBtn1Text()
		{
			return btn1Text;
		}

		public String getBtn3Text()
		{
			return btn3Text;
		}

		public int getTextColor()
		{
			return textColor;
		}

		public int getFootBgColor()
		{
			return footBackgroundColor;
		}

		public Drawable getCloseDrawable()
		{
			return closeDrawable;
		}

		public PromptDialogBuilder setCancelable(boolean cancelable)
		{
			this.cancelable = cancelable;
			return this;
		}

		public void setAutoDismiss(boolean autoDismiss)
		{
			this.autoDismiss = autoDismiss;
		}

		public boolean isAutoDismiss()
		{
			return autoDismiss;
		}

		public ButtonClickListener getButtonListener()
		{
			return buttonListener;
		}

		public ChoiceClickListener getChoiceListener()
		{
			return choiceListener;
		}

		public MenuItemClickListener getMenuListener()
		{
			return menuListener;
		}

		public DismissListener getDismissListener()
		{
			return dismissListener;
		}

		public FootClickListener getFootListener()
		{
			return footListener;
		}

		public CloseClickListener getCloseListener()
		{
			return closeListener;
		}

		public ViewFactory getViewFactory()
		{
			return viewFactory;
		}

		public boolean isNoMaxHeight()
		{
			return noMaxHeight;
		}

		public int getMaxHeight()
		{
			return maxHeight;
		}

		/**
		 * Both branches configure the dialog identically; choiceType only matters later, in
		 * buildContentLayout. The default ViewFactory must be installed first, because the show()
		 * call below runs onCreate, which calls getViewFactory().
		 */
		public Dialog show()
		{
			if (viewFactory == null) {
				viewFactory = new ViewFactory();
			}

			if(choiceType){
				// setBuilder must come before show(), because onCreate reads the builder.
				PromptDialog choiceDialog = new PromptDialog(context, R.style.PromptDialogTheme);
				choiceDialog.setCancelable(cancelable);
				choiceDialog.setCanceledOnTouchOutside(cancelable);
				choiceDialog.setBuilder(this);
				choiceDialog.show();
				return choiceDialog;
			} else {
				PromptDialog choiceDialog = new PromptDialog(context,
						R.style.PromptDialogTheme);
				choiceDialog.setCancelable(cancelable);
				choiceDialog.setCanceledOnTouchOutside(cancelable);
				choiceDialog.setBuilder(this);
				choiceDialog.show();
				return choiceDialog;
			}
		}

		/**
		 * Same setup as show(), but the dialog is not shown. Views are built from this builder
		 * only at the first show, so setter calls made before then still take effect.
		 */
		public Dialog create()
		{
			if (viewFactory == null) {
				viewFactory = new ViewFactory();
			}
			if(choiceType){
				PromptDialog choiceDialog = new PromptDialog(context,
						R.style.PromptDialogTheme);
				choiceDialog.setCancelable(cancelable);
				choiceDialog.setCanceledOnTouchOutside(cancelable);
				choiceDialog.setBuilder(this);

				return choiceDialog;
			} else {
				PromptDialog choiceDialog = new PromptDialog(context,
						R.style.PromptDialogTheme);
				choiceDialog.setCancelable(cancelable);
				choiceDialog.setCanceledOnTouchOutside(cancelable);
				choiceDialog.setBuilder(this);

				return choiceDialog;
			}

		}

	}

	/**
	 * Override point for swapping in custom header, content or footer factories. Each method is
	 * called once per onCreate with the dialog being built.
	 */
	public static class ViewFactory {

		protected HeaderViewFactory createHeaderFactory(Context context, PromptDialog dialog)
		{
			return new DefaultHeaderViewFactory(context, dialog);
		}

		protected ContentViewFactory createContentFactory(Context context, PromptDialog dialog)
		{
			return new DefaultContentViewFactory(context, dialog);
		}

		protected FootViewFactory createFootFactory(Context context, PromptDialog dialog)
		{
			return new DefaultFootViewFactory(context, dialog);
		}

	}

	/**
	 * Base for header builders; it keeps the context and the dialog so subclasses can read the
	 * builder.
	 */
	public static abstract class HeaderViewFactory {

		protected Context context;
		protected PromptDialog dialog;

		public HeaderViewFactory(Context context, PromptDialog dialog)
		{
			this.context = context;
			this.dialog = dialog;
		}

		public abstract ViewGroup createHeader(String title);

	}

	public static class DefaultHeaderViewFactory extends HeaderViewFactory {

		public DefaultHeaderViewFactory(Context context, PromptDialog dialog)
		{
			super(context, dialog);
		}

		@Override
		public ViewGroup createHeader(String title)
		{
			// Title row: a FrameLayout with 15 dp padding on every side and a 17 dp title anchored
			// bottom-centre, with horizontal margins from the content-margin dimensions.
			FrameLayout headerLy = new FrameLayout(context);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			headerLy.setLayoutParams(lp);

			Drawable drawable = null;

			drawable = context.getResources().getDrawable(R.drawable.weibodialog_headview_background);
			headerLy.setBackgroundDrawable(drawable);

			headerLy.setPadding(DensityUtils.dipToPx(15.0F), DensityUtils.dipToPx(15.0F), DensityUtils.dipToPx(15.0F),
					DensityUtils.dipToPx(15.0F));

			TextView headerTitleView = new TextView(context);
			headerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			headerTitleView.setText(title);
			headerTitleView.setTextColor(context.getResources().getColor(R.color.pop_title_text_color));
			headerTitleView.setEllipsize(TextUtils.TruncateAt.END);
			FrameLayout.LayoutParams headerTitleViewLp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			headerTitleViewLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			headerTitleViewLp.leftMargin = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
			headerTitleViewLp.rightMargin = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
			headerLy.addView(headerTitleView, headerTitleViewLp);

			return headerLy;
		}

	}

	/**
	 * Contract for the content builders used by buildContentLayout. Each method returns the whole
	 * content container that is added below the header.
	 */
	public static abstract class ContentViewFactory {
		protected Context context;
		protected PromptDialog dialog;

		public ContentViewFactory(Context context, PromptDialog dialog)
		{
			this.context = context;
			this.dialog = dialog;
		}

		public abstract ViewGroup createCustomContent(View content);

		public abstract ViewGroup createCloseContent(View content, Drawable closeDrawable, CloseClickListener listener);

		public abstract ViewGroup createDescContent(View content, String desc);

		public abstract ViewGroup createTextContent(String content, View customView);

		public abstract ViewGroup createSizedContent(String content, View customView, boolean wrapHeight, int height);

		public abstract ViewGroup createTextMenuContent(String content, MenuItem2[] menus,
				ChoiceClickListener listener);

		public abstract ViewGroup createMenuContent(MenuItem2[] menus, ChoiceClickListener listener);

		public abstract ViewGroup createFramedMenuContent(String content, MenuItem2[] menus,
				ChoiceClickListener listener);
	}

	public static class DefaultContentViewFactory extends ContentViewFactory {

		public DefaultContentViewFactory(Context context, PromptDialog dialog)
		{
			super(context, dialog);
		}

		/**
		 * Text and other
		 */
		@Override
		public ViewGroup createTextContent(String content, View customView)
		{
			// Builds the type 1 content: a background-framed container holding the content text
			// when it is non-empty, otherwise the custom view, otherwise nothing. That view sits
			// inside a ScrollView or FrameLayout with the content margins.
			LinearLayout contentLy = new LinearLayout(context);
			LinearLayout.LayoutParams contentlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			contentlp.weight = 1.0f;
			contentLy.setLayoutParams(contentlp);
			Drawable drawable = null;

			drawable = context.getResources().getDrawable(R.drawable.weibodialog_contentview_background);
			contentLy.setBackgroundDrawable(drawable);

			// If useFollowingBg is set, the following background replaces the one just applied.
			if (dialog.builder.useFollowingBg) {
				drawable = context.getResources().getDrawable(R.drawable.weibodialog_following_background);
				contentLy.setBackgroundDrawable(drawable);
			}

			FrameLayout scrollview = null;
			FrameLayout.LayoutParams contentViewlp = null;
			if (dialog.builder.useDefaultContent) {
				scrollview = new FrameLayout(context);
				contentViewlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
			} else {
				scrollview = new ScrollView(context);
				contentViewlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
			}
			scrollview.setVerticalFadingEdgeEnabled(false);
			scrollview.setHorizontalFadingEdgeEnabled(false);
			scrollview.setVerticalScrollBarEnabled(false);
			scrollview.setHorizontalScrollBarEnabled(false);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
			lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
			lp.rightMargin = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
			lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_top_margin);
			lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_bottom_margin);
			scrollview.setLayoutParams(lp);

			View contentView = null;
			if (!TextUtils.isEmpty(content)) {

				TextView contentTextView = new TextView(context);
				contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				contentTextView.setText(content);
				contentTextView.setLineSpacing(
						context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_line_space), 1);
				contentTextView
						.setTextColor(context.getResources().getColor(R.color.main_content_text_color));
				if (dialog.builder.center) {
					contentTextView.setGravity(Gravity.CENTER);
				} else {
					// The line count is only known after layout, so gravity is decided in a layout
					// listener: one or two lines are centred, three or more align left. Example: a
					// one-line notice is centred, while a paragraph wrapping to four lines reads
					// left-aligned.
					contentTextView.getViewTreeObserver()
							.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

								@Override
								public void onGlobalLayout()
								{
									if (contentTextView.getLineCount() == 1) {
										contentTextView.setGravity(Gravity.CENTER);
									} else if (contentTextView.getLineCount() == 2) {
										contentTextView.setGravity(Gravity.CENTER);
									} else {
										contentTextView.setGravity(Gravity.LEFT);
									}
								}
							});
				}
				contentView = contentTextView;
			} else {
				// With empty text the custom view is used; if that is null too, the scroll wrapper
				// stays empty.
				contentView = customView;
			}
			if (contentView != null) {
				contentView.setLayoutParams(contentViewlp);
				scrollview.addView(contentView);
			}

			contentLy.addView(scrollview);
			return contentLy;
		}

		/**
		 * Text or custom view with a wrapped, fixed or minimum height
		 */
		@Override
		public ViewGroup createSizedContent(String content, View customView, boolean mContentWrapheight,
				int hightTpye)
		{

			// Builds the type 2 content. With the wrap flag (the builder's menuCenter) set, the
			// height wraps and the content-height dimension is the minimum. Otherwise a positive
			// size (the builder's textStyle) fixes the height in pixels, and zero or less wraps
			// with that minimum. Example: flag false with size 240 gives exactly 240 px, and flag
			// false with size 0 behaves like the wrap case.
			int contentHeight;
			LinearLayout.LayoutParams contentlp;
			LinearLayout contentLy = new LinearLayout(context);
			if (mContentWrapheight) {
				contentlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				contentLy.setMinimumHeight(context.getResources()
						.getDimensionPixelSize(R.dimen.prompt_dialog_content_height));
			} else {
				if (hightTpye > 0) {
					contentlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hightTpye);
				} else {
					contentHeight = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_height);
					contentlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					contentLy.setMinimumHeight(contentHeight);
				}
			}
			contentlp.weight = 1.0f;
			contentLy.setLayoutParams(contentlp);
			Drawable drawable = null;
			drawable = context.getResources().getDrawable(R.drawable.weibodialog_headview_background);
			contentLy.setBackgroundDrawable(drawable);

			FrameLayout scrollview = null;
			FrameLayout.LayoutParams contentViewlp = null;
			if (dialog.builder.useDefaultContent) {
				scrollview = new FrameLayout(context);
				contentViewlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
			} else {
				scrollview = new ScrollView(context);
				contentViewlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
			}
			scrollview.setVerticalFadingEdgeEnabled(false);
			scrollview.setVerticalScrollBarEnabled(false);
			scrollview.setHorizontalFadingEdgeEnabled(false);
			scrollview.setHorizontalScrollBarEnabled(false);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
			lp.rightMargin = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
			lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_header_top_padding);
			lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_bottom_margin);
			// Centres the scroll wrapper within the content container, which matters when a fixed
			// or minimum height leaves spare room.
			lp.gravity = Gravity.CENTER;
			scrollview.setLayoutParams(lp);

			View contentView = null;
			if (!TextUtils.isEmpty(content)) {
				TextView contentTextView = new TextView(context);
				contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				contentTextView.setText(content);
				contentTextView.setLineSpacing(
						context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_line_space), 1);
				// One specific resource string is shown at 17 dp, the header's size, instead of 14
				// dp.
				if (context.getString(R.string.dialog_wrong_psw_login).equals(content) == true) {
					contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
					contentTextView.setTextColor(context.getResources().getColor(R.color.pop_title_text_color));
				}
				if (dialog.builder.center) {
					contentTextView.setGravity(Gravity.CENTER);
				} else {
					contentTextView.getViewTreeObserver()
							.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
								@Override
								public void onGlobalLayout()
								{
									if (contentTextView.getLineCount() == 1) {
										contentTextView.setGravity(Gravity.CENTER);
									} else if (contentTextView.getLineCount() == 2) {
										contentTextView.setGravity(Gravity.CENTER);
									} else {
										contentTextView.setGravity(Gravity.LEFT);
									}
								}
							});
				}
				// This is set after the special case above, so every content text, the matched
				// string included, ends with the main content colour.
				contentTextView
						.setTextColor(context.getResources().getColor(R.color.main_content_text_color));
				contentView = contentTextView;
			} else {
				contentView = customView;
			}
			if (contentView != null) {
				contentView.setLayoutParams(contentViewlp);
				scrollview.addView(contentView);
			}

			contentLy.addView(scrollview);
			return contentLy;
		}

		/**
		 * Custom
		 */
		@Override
		public ViewGroup createCustomContent(View customView)
		{
			// Builds the type 5 content: the custom view, if any, added directly with no scroll
			// wrapper and no margins, on a container at least as tall as the no-foot minimum
			// height.
			int contentMinHeight = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_no_foot_content_min_height);
			LinearLayout contentLy = new LinearLayout(context);
			contentLy.setMinimumHeight(contentMinHeight);
			LinearLayout.LayoutParams contentlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			contentLy.setLayoutParams(contentlp);
			Drawable drawable = null;
			drawable = context.getResources().getDrawable(R.drawable.weibodialog_contentview_item01_normal);
			contentLy.setBackgroundDrawable(drawable);
			View contentView = null;
			if (customView != null) {
				contentView = customView;
				contentLy.addView(contentView);
			}
			return contentLy;
		}

		/**
		 * Custom with close button.
		 */
		@Override
		public ViewGroup createCloseContent(View customView, Drawable closeView, final CloseClickListener listener)
		{
			// Builds the type 6 content in a MaxHeightView made with the has-foot max height
			// dimension, with a minimum height, holding the custom view and a square close button.
			FrameLayout contentLy = new MaxHeightView(context,
					context.getResources().getDimension(R.dimen.prompt_dialog_has_foot_content_max_height));

			int contentMinHeight = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_content_min_height);
			FrameLayout.LayoutParams contentlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			contentLy.setMinimumHeight(contentMinHeight);
			contentLy.setLayoutParams(contentlp);
			Drawable drawable = null;
			drawable = context.getResources().getDrawable(R.drawable.weibodialog_headview_background);
			contentLy.setBackgroundDrawable(drawable);

			View contentView = null;
			if (customView != null) {
				contentView = customView;
				contentLy.addView(contentView);
			}
			TextView closeview = new TextView(context);

			int closeview_height = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_colse_view_height);
			FrameLayout.LayoutParams closeview_lp = new FrameLayout.LayoutParams(closeview_height, closeview_height);
			if (closeView != null) {
				closeview.setBackgroundDrawable(closeView);
			} else {
				// A null close drawable falls back to the default close icon.
				closeview.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_icon_close));
			}
			closeview_lp.leftMargin = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_colse_view_left_margin);
			closeview_lp.topMargin = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_colse_view_left_margin);
			closeview_lp.gravity = Gravity.NO_GRAVITY;
			// The close button is added last, so the frame draws it above the custom view at the
			// top-left, inset by the same margin dimension on both axes.
			closeview.setLayoutParams(closeview_lp);
			closeview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// The dialog closes before the listener runs, and the DismissListener also
					// receives a null view.
					dialog.dismiss();
					if (listener != null) {
						listener.onCloseClick(v);
					}
				}
			});
			contentLy.addView(closeview);

			return contentLy;
		}

		/**
		 * Image (or custom view) with an optional description text.
		 */
		@Override
		public ViewGroup createDescContent(View customView, String ContentDesText)
		{
			// Builds the type 7 content: a vertical column with a fixed-height view, either the
			// custom view or an empty ImageView with the content background. A text follows only
			// when the description is non-empty.
			LinearLayout contentLy = new LinearLayout(context);
			LinearLayout.LayoutParams contentlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			contentLy.setLayoutParams(contentlp);
			contentLy.setOrientation(LinearLayout.VERTICAL);
			Drawable drawable = null;
			drawable = context.getResources().getDrawable(R.drawable.weibodialog_contentview_background);
			contentLy.setBackgroundDrawable(drawable);

			int contentHeight = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_view_height_style7);

			View contentImageView = null;
			if (customView != null) {
				contentImageView = customView;
			} else {
				ImageView imageView = new ImageView(context);
				imageView.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.weibodialog_contentview_background));
				contentImageView = imageView;
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					contentHeight);
			lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
			lp.rightMargin = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
			lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_top_margin);
			contentImageView.setLayoutParams(lp);
			contentLy.addView(contentImageView);

			View contentView = null;
			if (!TextUtils.isEmpty(ContentDesText)) {
				TextView contentTextView = new TextView(context);
				LinearLayout.LayoutParams text_lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The max height clips long descriptions, since this text has no scroll wrapper.
				contentTextView.setMaxHeight(context.getResources()
						.getDimensionPixelSize(R.dimen.prompt_dialog_content_Des_text_height));

				text_lp.leftMargin = context.getResources()
						.getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
				text_lp.rightMargin = context.getResources()
						.getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
				text_lp.topMargin = context.getResources()
						.getDimensionPixelSize(R.dimen.prompt_dialog_content_top_margin);
				text_lp.bottomMargin = context.getResources()
						.getDimensionPixelSize(R.dimen.prompt_dialog_content_bottom_margin);

				contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				contentTextView.setText(ContentDesText);
				contentTextView.setLineSpacing(
						context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_line_space), 1);
				if (dialog.builder.center) {
					contentTextView.setGravity(Gravity.CENTER);
				} else {
					contentTextView.getViewTreeObserver()
							.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

								@Override
								public void onGlobalLayout()
								{
									if (contentTextView.getLineCount() == 1) {
										contentTextView.setGravity(Gravity.CENTER);
									} else if (contentTextView.getLineCount() == 2) {
										contentTextView.setGravity(Gravity.CENTER);
									} else {
										contentTextView.setGravity(Gravity.LEFT);
									}
								}
							});
				}
				contentTextView
						.setTextColor(context.getResources().getColor(R.color.main_content_text_color));
				contentTextView.setLayoutParams(text_lp);
				contentView = contentTextView;
			} else {
				contentView = null;
			}

			if (contentView != null) {
				contentLy.addView(contentView);
			}
			return contentLy;
		}

		/**
		 * Menu
		 */
		@Override
		public ViewGroup createMenuContent(MenuItem2[] menus, final ChoiceClickListener listener)
		{
			// Builds the type 3 list: one fixed-height row per menu item in a vertical column,
			// wrapped by a ScrollView (or a FrameLayout when useDefaultContent is set). menus must
			// be non-null; an empty array gives an empty column.
			FrameLayout scrollview = null;
			if (dialog.builder.useDefaultContent) {
				scrollview = new FrameLayout(context);
			} else {
				scrollview = new ScrollView(context);
			}
			scrollview.setVerticalFadingEdgeEnabled(false);
			scrollview.setVerticalScrollBarEnabled(false);
			scrollview.setHorizontalFadingEdgeEnabled(false);
			scrollview.setHorizontalScrollBarEnabled(false);

			scrollview.setLayoutParams(
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			LinearLayout contentLy = new LinearLayout(context);
			contentLy.setLayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			contentLy.setOrientation(LinearLayout.VERTICAL);
			context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);

			final int ITEM_HEIGHT = context.getResources()
					.getDimensionPixelSize(R.dimen.choice_dialog_item_height);

			int ITEM_LEFT_PADDING = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_item_left_margin);
			int ITEM_RIGHT_PADDING = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_item_right_margin);
			for (int i = 0; i < menus.length; i++) {
				final MenuItem2 itemData = menus[i];
				final View childItemView;
				// An item with empty text and a view set uses that view as its row. Any item with
				// text gets a one-line, end-ellipsized TextView, and its view is ignored.
				if (TextUtils.isEmpty(itemData.text) && itemData.view != null) {
					childItemView = itemData.view;
				} else {
					TextView childItemTextView = new TextView(context);
					if (dialog.builder.center) {
						childItemTextView.setGravity(Gravity.CENTER);
					} else {
						childItemTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					}
					childItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					childItemTextView.setText(itemData.text);
					childItemTextView.setMaxLines(1);
					childItemTextView.setEllipsize(TextUtils.TruncateAt.END);
					// A textColor of 0 means unset, so the default colour applies; a fully
					// transparent colour cannot be requested this way.
					if (itemData.textColor != 0) {
						childItemTextView.setTextColor(itemData.textColor);
					} else {
						childItemTextView.setTextColor(
								context.getResources().getColor(R.color.main_content_text_color));
					}

					childItemView = childItemTextView;
				}

				final int childItemHeight = ITEM_HEIGHT;
				// Backgrounds give the list rounded ends: a lone item gets the full button
				// background, and with several items the first is above, the last following and
				// the rest middle. Example: three items get above, middle and following.
				if (i == 0) {
					if (menus.length == 1) {
						childItemView.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.pop_dialog_btn_background));
						childItemView.setPadding(ITEM_LEFT_PADDING, 0, ITEM_RIGHT_PADDING, 0);
					} else {
						childItemView.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.pop_dialog_above_background));
						childItemView.setPadding(ITEM_LEFT_PADDING, 0, ITEM_RIGHT_PADDING, 0);
					}
				} else if (i == menus.length - 1) {
					childItemView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.pop_dialog_following_background));
					childItemView.setPadding(ITEM_LEFT_PADDING, 0, ITEM_RIGHT_PADDING, 0);
				} else {
					childItemView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.pop_dialog_middle_background));
					childItemView.setPadding(ITEM_LEFT_PADDING, 0, ITEM_RIGHT_PADDING, 0);
				}

				childItemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						// Dismissal passes the clicked row to the DismissListener. Any exception
						// from it is swallowed, so the item callback below still runs.
						if (dialog.builder.isAutoDismiss()) {
							try {
								dialog.dismissWithView(childItemView);
							} catch (Exception e) {
							}
						}
						if (listener != null) {
							// MenuItemClickListener extends ChoiceClickListener, so the subtype is
							// checked first and receives the whole MenuItem2; plain choice
							// listeners get only the text.
							if ((listener instanceof MenuItemClickListener)) {
								((MenuItemClickListener) listener).onMenuItemClick(itemData, childItemView);
							} else {
								listener.onChoiceClick(itemData.text, childItemView);
							}
						}
					}
				});
				// Every row has the same fixed height from choice_dialog_item_height, whatever the
				// view's own size.
				LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, childItemHeight);
				contentLy.addView(childItemView, childLp);
			}
			scrollview.addView(contentLy);
			return scrollview;
		}

		/**
		 * Builds the type 4 list: the content text as a first, non-clickable row of the same fixed
		 * height, centred and limited to two lines, followed by the menu rows.
		 */
		@Override
		public ViewGroup createTextMenuContent(String content, MenuItem2[] menus, final ChoiceClickListener listener)
		{
			FrameLayout scrollview;
			if (dialog.builder.useDefaultContent) {
				scrollview = new FrameLayout(context);
			} else {
				scrollview = new ScrollView(context);
			}
			scrollview.setVerticalFadingEdgeEnabled(false);
			scrollview.setVerticalScrollBarEnabled(false);
			scrollview.setHorizontalFadingEdgeEnabled(false);
			scrollview.setHorizontalScrollBarEnabled(false);

			scrollview.setLayoutParams(
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			LinearLayout contentLy = new LinearLayout(context);
			contentLy.setLayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			contentLy.setOrientation(LinearLayout.VERTICAL);
			context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);

			int ITEM_HEIGHT = context.getResources()
					.getDimensionPixelSize(R.dimen.choice_dialog_item_height);
			int ITEM_LEFT_PADDING = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_item_left_margin);
			int ITEM_RIGHT_PADDING = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_item_right_margin);

			// The text row takes the above background, so the menu rows start from middle.
			// Example: two items get middle, then following.
			final TextView contentTextView = new TextView(context);
			contentTextView.setGravity(Gravity.CENTER);
			contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			contentTextView.setText(content);
			contentTextView.setMaxLines(2);
			contentTextView.setEllipsize(TextUtils.TruncateAt.END);
			contentTextView.setTextColor(context.getResources().getColor(R.color.main_content_text_color));

			final int ContentTextHeight = ITEM_HEIGHT;
			contentTextView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.pop_dialog_above_background));
			contentTextView.setPadding(ITEM_LEFT_PADDING, 0, ITEM_RIGHT_PADDING, 0);
			LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ContentTextHeight);
			contentLy.addView(contentTextView, contentLp);

			for (int i = 0; i < menus.length; i++) {
				final MenuItem2 itemData = menus[i];
				final View childItemView;
				if (TextUtils.isEmpty(itemData.text) && itemData.view != null) {
					childItemView = itemData.view;
				} else {
					TextView childItemTextView = new TextView(context);
					if (dialog.builder.center) {
						childItemTextView.setGravity(Gravity.CENTER);
					} else {
						childItemTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					}
					childItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					childItemTextView.setText(itemData.text);
					childItemTextView.setMaxLines(1);
					childItemTextView.setEllipsize(TextUtils.TruncateAt.END);
					if (itemData.textColor != 0) {
						childItemTextView.setTextColor(itemData.textColor);
					} else {
						childItemTextView.setTextColor(context.getResources()
								.getColor(R.color.main_content_text_color));
					}

					childItemView = childItemTextView;
				}

				final int childItemHeight = ITEM_HEIGHT;
				if (i == menus.length - 1) {
					childItemView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.pop_dialog_following_background));
					childItemView.setPadding(ITEM_LEFT_PADDING, 0, ITEM_RIGHT_PADDING, 0);
				} else {
					childItemView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.pop_dialog_middle_background));
					childItemView.setPadding(ITEM_LEFT_PADDING, 0, ITEM_RIGHT_PADDING, 0);
				}

				childItemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						if (dialog.builder.isAutoDismiss()) {
							try {
								// Unlike createMenuContent, plain dismiss() is used here, so the
								// DismissListener receives null instead of the clicked row.
								dialog.dismiss();
							} catch (Exception e) {
							}
						}
						if (listener != null) {
							if ((listener instanceof MenuItemClickListener)) {
								((MenuItemClickListener) listener).onMenuItemClick(itemData, childItemView);
							} else {
								listener.onChoiceClick(itemData.text, childItemView);
							}
						}
					}

				});
				LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, childItemHeight);
				contentLy.addView(childItemView, childLp);
			}
			scrollview.addView(contentLy);
			return scrollview;
		}

		/**
		 * Builds the type 13 list, with the same rows as createTextMenuContent; the leading text
		 * wraps its height and is padded with the content margins instead.
		 */
		@Override
		public ViewGroup createFramedMenuContent(String content, MenuItem2[] menus, final ChoiceClickListener listener)
		{
			FrameLayout scrollview;
			if (dialog.builder.useDefaultContent) {
				scrollview = new FrameLayout(context);
			} else {
				scrollview = new ScrollView(context);
			}
			scrollview.setVerticalFadingEdgeEnabled(false);
			scrollview.setVerticalScrollBarEnabled(false);
			scrollview.setHorizontalFadingEdgeEnabled(false);
			scrollview.setHorizontalScrollBarEnabled(false);

			scrollview.setLayoutParams(
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			LinearLayout contentLy = new LinearLayout(context);
			contentLy.setLayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			contentLy.setOrientation(LinearLayout.VERTICAL);
			context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);

			int ITEM_HEIGHT = context.getResources()
					.getDimensionPixelSize(R.dimen.choice_dialog_item_height);
			int ITEM_LEFT_PADDING = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_item_left_margin);
			int ITEM_RIGHT_PADDING = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_item_right_margin);
			int CONTENT_LEFT_PADDING = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
			int CONTENT_RIGHT_PADDING = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
			int CONTENT_TOP_PADDING = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_header_top_padding);
			// The bottom padding reuses the right-margin dimension, while the top padding uses the
			// header top padding.
			int CONTENT_BOTTOM_PADDING = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);

			final TextView contentTextView = new TextView(context);
			contentTextView.setGravity(Gravity.CENTER);
			contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			contentTextView.setText(content);
			contentTextView.setMaxLines(2);
			contentTextView.setEllipsize(TextUtils.TruncateAt.END);
			contentTextView.setTextColor(context.getResources().getColor(R.color.main_content_text_color));

			final int ContentTextHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			contentTextView.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.pop_dialog_above_background));
			contentTextView.setPadding(CONTENT_LEFT_PADDING, CONTENT_TOP_PADDING, CONTENT_RIGHT_PADDING,
					CONTENT_BOTTOM_PADDING);
			LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ContentTextHeight);
			contentLy.addView(contentTextView, contentLp);

			for (int i = 0; i < menus.length; i++) {
				final MenuItem2 itemData = menus[i];
				final View childItemView;
				if (TextUtils.isEmpty(itemData.text) && itemData.view != null) {
					childItemView = itemData.view;
				} else {
					TextView childItemTextView = new TextView(context);
					if (dialog.builder.center) {
						childItemTextView.setGravity(Gravity.CENTER);
					} else {
						childItemTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					}
					childItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					childItemTextView.setText(itemData.text);
					childItemTextView.setMaxLines(1);
					childItemTextView.setEllipsize(TextUtils.TruncateAt.END);
					if (itemData.textColor != 0) {
						childItemTextView.setTextColor(itemData.textColor);
					} else {
						childItemTextView.setTextColor(context.getResources()
								.getColor(R.color.main_content_text_color));
					}

					childItemView = childItemTextView;
				}

				final int childItemHeight = ITEM_HEIGHT;
				if (i == menus.length - 1) {
					childItemView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.pop_dialog_following_background));
					childItemView.setPadding(ITEM_LEFT_PADDING, 0, ITEM_RIGHT_PADDING, 0);
				} else {
					childItemView.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.pop_dialog_middle_background));
					childItemView.setPadding(ITEM_LEFT_PADDING, 0, ITEM_RIGHT_PADDING, 0);
				}

				childItemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v)
					{
						if (dialog.builder.isAutoDismiss()) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}
						}
						if (listener != null) {
							if ((listener instanceof MenuItemClickListener)) {
								((MenuItemClickListener) listener).onMenuItemClick(itemData, childItemView);
							} else {
								listener.onChoiceClick(itemData.text, childItemView);
							}
						}
					}
				});
				LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, childItemHeight);
				contentLy.addView(childItemView, childLp);
			}
			scrollview.addView(contentLy);
			return scrollview;
		}
	}

	/**
	 * Contract for footer builders; it keeps the dialog so click handlers can read autoDismiss and
	 * close it.
	 */
	public static abstract class FootViewFactory {

		protected Context context;
		protected PromptDialog dialog;

		public FootViewFactory(Context context, PromptDialog dialog)
		{
			this.context = context;
			this.dialog = dialog;
		}

		public abstract ViewGroup createMidFootView(String midFootBtnText, int textColor, int footBackgroundColor,
				FootClickListener footClickListener);

		/**
		 * The slots are left, middle and right in parameter order; buildContentLayout passes
		 * btn1Text, btn2Text and footText into them.
		 */
		public abstract ViewGroup createButtonFootView(String btn2Text, String midBtnText, String btn1Text,
				ButtonClickListener listener);

	}

	/**
	 * 默认BUTTONlistener
	 */
	public interface ButtonClickListener {
		/**
		 * Each footer button calls this with exactly one flag true. As wired in
		 * DefaultFootViewFactory, the left slot reports isright, the middle slot ismid and the
		 * right slot isleft.
		 */
		void onButtonClick(boolean isleft, boolean ismid, boolean isright);
	}

	/**
	 * 默认FootListener
	 */
	public interface FootClickListener {
		void onFootClick(View view);
	}

	/**
	 * Default choice listener.
	 * 
	 */
	public interface ChoiceClickListener {
		/**
		 * Receives the item's text and its row view; for a view-only item the text may be null or
		 * empty.
		 */
		void onChoiceClick(String text, View view);
	}

	/**
	 * Default dismiss listener.
	 * 
	 */

	public interface DismissListener {
		/**
		 * view is the clicked menu row when the dialog is closed through createMenuContent, and
		 * null on every other path.
		 */
		void onDismiss(View view);
	}

	/**
	 * Default close listener.
	 * 
	 */
	public interface CloseClickListener {
		void onCloseClick(View view);
	}

	/**
	 * Menu item listener.
	 * 
	 */

	public interface MenuItemClickListener extends ChoiceClickListener {
		/**
		 * Extending ChoiceClickListener lets one listener slot hold either kind; the menu
		 * factories check for this subtype and call onMenuItemClick instead of onChoiceClick.
		 */
		void onMenuItemClick(MenuItem2 menuItem2, View view);
	}

	/**
	 * MenuItem.
	 * 
	 */
	public static final class MenuItem2 {
		/**
		 * Shown as the row when non-empty; when it is empty and view is set, view is shown
		 * instead.
		 */
		public String text;
		/**
		 * 0 means the default content colour is used.
		 */
		public int textColor;
		public View view;
		/**
		 * Not read by the dialog itself; it travels with the item to onMenuItemClick.
		 */
		public Object data;

		public static MenuItem2 createItem(String menuName)
		{
			return createItem(menuName, false);
		}

		/**
		 * With needColor set, the colour is taken from the application context obtained through
		 * CommonUtils rather than from a dialog context.
		 */
		public static MenuItem2 createItem(String menuName, boolean needColor)
		{
			MenuItem2 item = new MenuItem2();
			if (needColor)
				item.textColor = CommonUtils.getAppContext().getResources()
						.getColor(R.color.membership_name_text_color);
			item.text = menuName;
			return item;
		}

	}

	public static class DefaultFootViewFactory extends FootViewFactory {

		public DefaultFootViewFactory(Context context, PromptDialog dialog)
		{
			super(context, dialog);
		}

		@Override
		public ViewGroup createButtonFootView(String btn2Text, String midBtnText, String btn1Text,
				final ButtonClickListener listener)
		{
			// Builds the button footer: a divider line, then either a vertical stack when all
			// three slots have text or one horizontal row of equal-weight buttons for the slots
			// that have text.
			int buttonCount = 0;
			// A slot counts when its text is non-empty, so buttonCount ranges from 0 to 3.
			// Example: left "OK", an empty middle and right "Cancel" give buttonCount 2 and a
			// horizontal row.
			boolean hasLeftBtn = !TextUtils.isEmpty(btn2Text) ? true : false;// first
																				// btn
			boolean hasMidBtn = !TextUtils.isEmpty(midBtnText) ? true : false;// mid
																				// btn
			boolean hasRightBtn = !TextUtils.isEmpty(btn1Text) ? true : false;// second
																				// btn
			if (hasLeftBtn) {
				buttonCount++;
			}
			if (hasMidBtn) {
				buttonCount++;
			}
			if (hasRightBtn) {
				buttonCount++;
			}
			boolean isThreeButtonGroup = hasLeftBtn && hasMidBtn && hasRightBtn;

			LinearLayout footviewLy = new LinearLayout(context);
			footviewLy.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams footviewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			footviewLy.setLayoutParams(footviewLp);
			Drawable drawable = null;
			drawable = context.getResources().getDrawable(R.drawable.weibodialog_footview_background);
			footviewLy.setBackgroundDrawable(drawable);

			// HORIZIONTAL as divider
			TextView lineHoriziontal = new TextView(context);
			ViewGroup.LayoutParams lineHoriziontalLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_line_width));
			lineHoriziontal.setLayoutParams(lineHoriziontalLp);
			lineHoriziontal.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.weibodialog_span_line));
			footviewLy.addView(lineHoriziontal);

			LinearLayout buttonGroupLy = new LinearLayout(context);
			int buttonHeight = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_button_group_height);
			// Three buttons stack top to bottom as left, middle and right, each full width at the
			// button-group height, with a divider after the first two.
			if (isThreeButtonGroup) {
				buttonGroupLy.setOrientation(LinearLayout.VERTICAL);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				buttonGroupLy.setLayoutParams(lp);
				drawable = context.getResources().getDrawable(R.drawable.weibodialog_footview_background);
				buttonGroupLy.setBackgroundDrawable(drawable);
				buttonGroupLy.setPadding(0, 0, 0, 0);

				for (int i = 0; i < 3; i++) {
					final TextView buttonView = new TextView(context);
					buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					buttonView.setGravity(Gravity.CENTER);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
					buttonView.setLayoutParams(layoutParams);
					if (i == 0) {
						buttonView.setTextColor(context.getResources()
								.getColor(R.color.weibodialog_footview_cancle_selector));
						buttonView.setText(btn2Text);
						drawable = context.getResources()
								.getDrawable(R.drawable.weibodialog_canclebutton_three_background);
						buttonView.setBackgroundDrawable(drawable);
						// One specific resource string in the left slot switches that button to
						// the confirm colour.
						if (context.getString(R.string.dialog_find_psw_back).equals(btn2Text)) {
							buttonView.setTextColor(context.getResources()
									.getColor(R.color.weibodialog_footview_confirm_selector));
						}
						buttonView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v)
							{
								if (dialog.builder.isAutoDismiss()) {
									try {
										dialog.dismiss();
									} catch (Exception e) {
									}
								}
								if (listener != null) {
									listener.onButtonClick(false, false, true);
								}
							}
						});

						TextView lineHoriziontal_1 = new TextView(context);
						ViewGroup.LayoutParams line_horiziontalLp_1 = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, context.getResources()
										.getDimensionPixelSize(R.dimen.prompt_dialog_bg_line_width));
						lineHoriziontal_1.setLayoutParams(line_horiziontalLp_1);
						lineHoriziontal_1.setBackgroundDrawable(
								context.getResources().getDrawable(R.drawable.weibodialog_span_line));

						buttonGroupLy.addView(buttonView);
						buttonGroupLy.addView(lineHoriziontal_1);

					} else if (i == 1) {
						buttonView.setTextColor(context.getResources()
								.getColor(R.color.weibodialog_footview_mid_selector));
						drawable = context.getResources()
								.getDrawable(R.drawable.weibodialog_middlebutton_three_background);
						buttonView.setBackgroundDrawable(drawable);
						buttonView.setText(midBtnText);
						buttonView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v)
							{
								if (dialog.builder.isAutoDismiss()) {
									try {
										dialog.dismiss();
									} catch (Exception e) {
									}
								}
								if (listener != null) {
									listener.onButtonClick(false, true, false);
								}
							}
						});

						TextView lineHoriziontal_1 = new TextView(context);
						ViewGroup.LayoutParams line_horiziontalLp_1 = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, context.getResources()
										.getDimensionPixelSize(R.dimen.prompt_dialog_bg_line_width));
						lineHoriziontal_1.setLayoutParams(line_horiziontalLp_1);
						lineHoriziontal_1.setBackgroundDrawable(
								context.getResources().getDrawable(R.drawable.weibodialog_span_line));

						buttonGroupLy.addView(buttonView);
						buttonGroupLy.addView(lineHoriziontal_1);

					} else if (i == 2) {
						buttonView.setTextColor(context.getResources()
								.getColor(R.color.weibodialog_footview_confirm_selector));
						drawable = context.getResources()
								.getDrawable(R.drawable.weibodialog_middlebutton_background);
						buttonView.setBackgroundDrawable(drawable);
						// Label-specific colours for the right slot: one resource string turns
						// yellow, and the cancel string takes the cancel colour.
						if (context.getString(R.string.auto_rotate_set_tips_setting).equals(btn1Text)) {
							buttonView.setTextColor(context.getResources()
									.getColor(R.color.common_yellow));
						}
						if (context.getString(R.string.cancel).equals(btn1Text)) {
							buttonView.setTextColor(context.getResources()
									.getColor(R.color.weibodialog_footview_cancle_selector));
						}
						buttonView.setText(btn1Text);
						// Long labels shrink: more than 12 characters drops the text from 16 to 12
						// dp. btn1Text is non-null here because the three-button path requires it
						// to be non-empty.
						if (btn1Text.length() > 12) {
							buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						}
						buttonView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v)
							{
								if (dialog.builder.isAutoDismiss()) {
									try {
										dialog.dismiss();
									} catch (Exception e) {
									}
								}
								if (listener != null) {
									listener.onButtonClick(true, false, false);
								}
							}
						});
						buttonGroupLy.addView(buttonView);
					}
				}
			} else {
				// The row has a fixed button-group height; with buttonCount 0 it is still added
				// but holds no buttons.
				buttonGroupLy.setOrientation(LinearLayout.HORIZONTAL);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						buttonHeight);
				buttonGroupLy.setLayoutParams(lp);
				drawable = context.getResources().getDrawable(R.drawable.weibodialog_footview_background);
				buttonGroupLy.setBackgroundDrawable(drawable);
				buttonGroupLy.setPadding(0, 0, 0, 0);

				for (int i = 0; i < 3; i++) {
					final TextView buttonView = new TextView(context);
					buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					buttonView.setGravity(Gravity.CENTER);
					if (i == 0) {

						// Empty slots are skipped with continue before the view is added, so they
						// take no room in the row.
						if (TextUtils.isEmpty(btn2Text)) {
							continue;
						}

						buttonView.setTextColor(context.getResources()
								.getColor(R.color.weibodialog_footview_cancle_selector));
						buttonView.setText(btn2Text);
						drawable = context.getResources()
								.getDrawable(R.drawable.weibodialog_canclebutton_background);
						buttonView.setBackgroundDrawable(drawable);

						buttonView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v)
							{
								if (dialog.builder.isAutoDismiss()) {
									try {
										dialog.dismiss();
									} catch (Exception e) {
									}
								}
								if (listener != null) {
									listener.onButtonClick(false, false, true);
								}
							}
						});
					} else if (i == 1) {

						if (TextUtils.isEmpty(midBtnText)) {
							continue;
						}

						buttonView.setTextColor(context.getResources()
								.getColor(R.color.weibodialog_footview_confirm_selector));
						drawable = context.getResources()
								.getDrawable(R.drawable.weibodialog_middlebutton_background);
						buttonView.setBackgroundDrawable(drawable);
						buttonView.setText(midBtnText);

						buttonView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v)
							{
								if (dialog.builder.isAutoDismiss()) {
									try {
										dialog.dismiss();
									} catch (Exception e) {
									}
								}
								if (listener != null) {
									listener.onButtonClick(false, true, false);
								}
							}
						});
					} else if (i == 2) {

						if (TextUtils.isEmpty(btn1Text)) {
							continue;
						}

						buttonView.setTextColor(context.getResources()
								.getColor(R.color.weibodialog_footview_confirm_selector));
						drawable = context.getResources()
								.getDrawable(R.drawable.weibodialog_confirmbutton_background);
						buttonView.setBackgroundDrawable(drawable);

						if (context.getString(R.string.auto_rotate_set_tips_setting).equals(btn1Text)) {
							buttonView.setTextColor(context.getResources()
									.getColor(R.color.weibodialog_footview_confirm_selector));
						}

						buttonView.setText(btn1Text);

						if (btn1Text.length() > 12) {
							buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						}

						buttonView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v)
							{
								if (dialog.builder.isAutoDismiss()) {
									try {
										dialog.dismiss();
									} catch (Exception e) {
									}
								}
								if (listener != null) {
									listener.onButtonClick(true, false, false);
								}
							}
						});
					}

					LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					// Weight 1 splits the row evenly among the buttons present: two buttons each
					// take half the width, and one takes the full width.
					buttonLp.weight = 1;
					buttonGroupLy.addView(buttonView, buttonLp);

					// A lone button has its slot background replaced by the middle background,
					// whichever slot it came from.
					if (buttonCount == 1) {
						drawable = context.getResources()
								.getDrawable(R.drawable.weibodialog_middlebutton_background);
						buttonView.setBackgroundDrawable(drawable);
					} else if (buttonCount == 2) {
						// With two buttons, a vertical divider is inserted after the left button
						// only, so the pair is split by a line exactly when the left slot is one
						// of them.
						if (i == 0) {

							if (TextUtils.isEmpty(btn2Text)) {
								continue;
							}

							TextView textView = new TextView(context);
							drawable = context.getResources()
									.getDrawable(R.drawable.weibodialog_span_line);
							textView.setBackgroundDrawable(drawable);
							LinearLayout.LayoutParams buttonLp1 = new LinearLayout.LayoutParams(
									context.getResources().getDimensionPixelSize(
											R.dimen.prompt_dialog_bg_line_width),
									LinearLayout.LayoutParams.MATCH_PARENT);
							buttonGroupLy.addView(textView, buttonLp1);
						} else if (i == 1 && isThreeButtonGroup) {
							drawable = context.getResources()
									.getDrawable(R.drawable.weibodialog_middlebutton_three_background);
							buttonView.setBackgroundDrawable(drawable);

							TextView textView = new TextView(context);
							drawable = context.getResources()
									.getDrawable(R.drawable.weibodialog_span_line);
							textView.setBackgroundDrawable(drawable);
							LinearLayout.LayoutParams buttonLp1 = new LinearLayout.LayoutParams(
									context.getResources().getDimensionPixelSize(
											R.dimen.prompt_dialog_bg_line_width),
									LinearLayout.LayoutParams.MATCH_PARENT);
							buttonGroupLy.addView(textView, buttonLp1);
						}
					}
				}
			}
			footviewLy.addView(buttonGroupLy);
			return footviewLy;
		}

		@Override
		public ViewGroup createMidFootView(String midFootBtnText, int textColor, int footBackgroundColor,
				final FootClickListener listener)
		{
			// Builds the type 6 footer: one centred, single-line button on a fixed-height bar
			// coloured footBackgroundColor. It returns null when the text is empty.
			boolean hasMidFootBtn = !TextUtils.isEmpty(midFootBtnText) ? true : false;// mid
																						// btn
			LinearLayout footviewLy = null;
			if (!hasMidFootBtn) {
				return null;
			}
			footviewLy = new LinearLayout(context);
			int footHeight = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_height);
			LinearLayout.LayoutParams footviewLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, footHeight);
			footviewLy.setLayoutParams(footviewLp);
			Drawable drawable = null;
			drawable = context.getResources().getDrawable(R.drawable.weibodialog_footview_background);
			footviewLy.setBackgroundDrawable(drawable);

			// The footer background resource must be a GradientDrawable for this cast; its fill is
			// replaced with footBackgroundColor.
			GradientDrawable background = (GradientDrawable) footviewLy.getBackground();
			background.setColor(footBackgroundColor);

			final TextView button = new TextView(context);
			int buttonHeight = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_button_height);
			int buttonMinWidth = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_button_min_width);
			int buttonMaxWidth = context.getResources()
					.getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_button_max_width);
			LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					buttonHeight);
			button.setGravity(Gravity.CENTER);
			button.setMinWidth(buttonMinWidth);
			button.setMaxWidth(buttonMaxWidth);
			// Tabs on both sides widen the label, within the min and max width bounds.
			button.setText("\t\t" + midFootBtnText + "\t\t");
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			if (textColor != 0) {
				button.setTextColor(textColor);
			} else {
				button.setTextColor(context.getResources().getColor(R.color.white));
			}
			button.setMaxLines(1);
			button.setEllipsize(TextUtils.TruncateAt.END);
			drawable = context.getResources().getDrawable(R.drawable.weibodialog_footbutton_background);
			button.setBackgroundDrawable(drawable);
			// Reaches into the StateListDrawable's state through a reflected getChildren call to
			// recolour each state's shape. Each child must be a GradientDrawable, and the array
			// can hold unused null slots, so the loop stops at the first null.
			StateListDrawable stateListDrawable = (StateListDrawable) button.getBackground();
			Object drawableContainerState = stateListDrawable.getConstantState();
			try {
				// recolor the state drawables: first one pressed tint, the rest the foot background
				Method method = drawableContainerState.getClass().getMethod("getChildren");
				method.setAccessible(true);
				Drawable[] drawables = (Drawable[]) method.invoke(drawableContainerState);
				for (int i = 0; i < drawables.length; i++) {
					GradientDrawable gd = (GradientDrawable) drawables[i];
					if (gd == null) {
						break;
					}

					int red = Color.red(Color.BLACK);
					int green = Color.green(Color.BLACK);
					int blue = Color.blue(Color.BLACK);
					// Alpha 13 of 255 is about 5 percent black and goes to the first state in the
					// drawable resource. Every other state takes the foot background colour, so
					// the button blends with the bar.
					int selectedColor = Color.argb(13, red, green, blue);
					if (i == 0) {
						gd.setColor(selectedColor);
					} else {
						gd.setColor(footBackgroundColor);
					}

				}
			} catch (NoSuchMethodException e) {
				// A reflection failure is only logged, and the button keeps the resource colours.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if (dialog.builder.isAutoDismiss()) {
						try {
							dialog.dismiss();
						} catch (Exception e) {
						}
					}
					if (listener != null) {
						listener.onFootClick(v);
					}
				}
			});
			button.setLayoutParams(buttonLp);
			// Centres the button horizontally and vertically inside the bar.
			footviewLy.setGravity(Gravity.CENTER);
			footviewLy.addView(button);
			return footviewLy;
		}
	}

}

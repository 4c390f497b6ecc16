/*
 * Shows a bottom sheet of tappable text rows plus a cancel row over a translucent dimming view.
 * Callers set an optional title, fill the rows with showItems, then call showSheet. Showing first
 * adds a full-screen overlay view to the window manager, and dismissing removes it. A tap on a row
 * or on the cancel row, or the back key on the overlay, records whether the sheet was cancelled
 * and dismisses it. It then reports to the dismiss listener and, for rows, to the item click
 * listener. After layout, the scroll area is resized so that at most ten rows are visible at once.
 */
package com.quaralia.ui.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaralia.core.media.DensityUtil;
import com.quaralia.ui.R;

import java.util.Arrays;
import java.util.List;

public class ActionSheet extends PopupWindow implements View.OnClickListener {

  protected Activity activity;

  private LinearLayout itemContainer;
  private ScrollView scrollView;
  private TextView cancelView;
  private WindowManager windowManager;
  /**
   * Full-screen view added directly to the window manager while the sheet is showing; null
   * whenever it is not attached.
   */
  private View overlayView;
  private ItemClickListener itemClickListener;
  private DismissListener dismissListener;
  private String title;
  /**
   * Row height in pixels, converted from 45dp in the constructor and used for the title row and
   * every item row.
   */
  private int itemHeight;
  /**
   * Outcome passed to DismissListener. It becomes false only when a row carrying an index tag is
   * tapped, and showAtLocation and the back key set it back to true.
   */
  private boolean cancelled = true;

  public ActionSheet(Activity activity) {
    super(activity);

    this.activity = activity;
    this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    this.itemHeight = DensityUtil.dp2px(activity, 45);

    // Window type and soft input mode are configured before the content view is inflated and
    // installed.
    configureWindow();
    inflateContent();
  }

  /**
   * Adds the title row followed by a one-pixel divider. showItems calls this only for a non-empty
   * title, after the container has been cleared.
   */
  private void addTitleView() {
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
    TextView titleTextView = new TextView(activity);
    titleTextView.setGravity(Gravity.CENTER);
    titleTextView.setLayoutParams(param);
    titleTextView.setBackgroundResource(R.drawable.frm_click_cardtop_bg);
    titleTextView.setTextSize(14);
    titleTextView.setText(title);
    titleTextView.setTextColor(activity.getResources().getColor(R.color.text_grey));
    itemContainer.addView(titleTextView);

    LinearLayout line = new LinearLayout(activity);
    LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
    line.setLayoutParams(lineParam);
    line.setBackgroundResource(R.color.line);
    itemContainer.addView(line);
  }

  private void configureWindow() {
    // Above API 22 the popup uses the sub-panel window type, which the window manager layers above
    // the panel-type overlay added in addToWindow.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
      setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }
    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  private void removeOverlay() {
    if (overlayView != null && windowManager != null) {
      // Removing immediately and clearing the field means a second call, from dismiss or from
      // addToWindow, does nothing.
      windowManager.removeViewImmediate(overlayView);
      overlayView = null;
    }
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public void dismiss() {
    // The overlay goes before the popup itself. The listener then receives the cancelled value set
    // by whichever path led to this dismissal.
    removeOverlay();
    super.dismiss();

    if (dismissListener != null) {
      dismissListener.onDismiss(cancelled);
    }
  }

  @Override
  public void onClick(View v) {
    // Item rows carry their index as a tag. The cancel row has no tag, so tapping it yields
    // cancelled true and no item callback.
    int i = -1;
    if (v.getTag() != null) {
      i = (int) v.getTag();
      cancelled = false;
    } else {
      cancelled = true;
    }

    // Dismissal comes first, so DismissListener.onDismiss runs before
    // ItemClickListener.onItemClick.
    dismiss();

    if (itemClickListener != null && v.getTag() != null) {
      itemClickListener.onItemClick(i, v);
    }
  }

  @Override
  public void showAsDropDown(View anchor, int xoff, int yoff) {
    // The overlay is attached with the anchor's window token before the popup is shown.
    addToWindow(anchor.getWindowToken());
    super.showAsDropDown(anchor, xoff, yoff);
  }

  @Override
  public void showAtLocation(View parent, int gravity, int x, int y) {
    addToWindow(parent.getWindowToken());
    super.showAtLocation(parent, gravity, x, y);
    // Reset after showing, so any later dismissal that is not a row tap reports cancelled.
    cancelled = true;
  }

  public void showSheet() {
    // Does nothing until showItems has added at least one row. The sheet is placed against the
    // decor view at the bottom centre.
    if (itemContainer.getChildCount() > 0) {
      showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
  }

  /**
   * 声明popmenu
   */
  public View inflateContent() {
    // init main view
    View activityContent = LayoutInflater.from(activity).inflate(R.layout.frm_popup_actionsheet_menu, null);
    itemContainer = (LinearLayout) activityContent.findViewById(R.id.ll_item);
    scrollView = (ScrollView) activityContent.findViewById(R.id.sv);
    cancelView = (TextView) activityContent.findViewById(R.id.tv_cancel_item);
    // Only the cancel row is wired here; item rows get this listener as showItems creates them.
    cancelView.setOnClickListener(this);

    setContentView(activityContent);
    setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    setOutsideTouchable(true);
    setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
    setAnimationStyle(R.style.Animations_BottomPush);
    return activityContent;
  }

  /**
   * add items dynamic
   */
  public void showItems(String item1) {
    showItems(new String[] {item1});
  }

  public void showItems(String item1, String item2) {
    showItems(new String[] {item1, item2});
  }

  public void showItems(String item1, String item2, String item3) {
    showItems(new String[] {item1, item2, item3});
  }

  /**
   * add items dynamic
   *
   * @param items
   */
  public void showItems(String[] items) {
    // Registers a one-shot layout listener before the rows are rebuilt, so the rows are measured
    // on the next layout pass.
    adjustScrollHeight(scrollView);
    // Rows from any earlier call are cleared first. A null or empty array therefore leaves the
    // sheet empty, and showSheet will not show it.
    itemContainer.removeAllViews();
    if (items == null || items.length == 0) {
      return;
    }
    List<String> list = Arrays.asList(items);
    if (!TextUtils.isEmpty(title)) {
      addTitleView();
    }
    int size = list.size();
    for (int i = 0; i < size; i++) {
      if (i > 0) {
        // 添加分割线
        LinearLayout line = new LinearLayout(activity);
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(lineParam);
        line.setBackgroundResource(R.color.line);
        itemContainer.addView(line);
      }
      int bg = R.drawable.frm_click_item_bg;
      // With three items and no title, index 0 gets the card-top background, index 1 the plain
      // item one and index 2 the card-bottom one. With a title, the title row takes the top
      // background, the last item gets card-bottom and the rest plain. A lone item without a title
      // gets the action-sheet background.
      if (list.size() == 1 && TextUtils.isEmpty(title)) {
        bg = R.drawable.frm_actionsheet_click_bg;
      } else if (i == 0 && list.size() > 1 && TextUtils.isEmpty(title)) {
        bg = R.drawable.frm_click_cardtop_bg;
      } else if (i >= list.size() - 1) {
        bg = R.drawable.frm_click_cardbottom_bg;
      }
      LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);

      TextView textView = new TextView(activity);
      textView.setGravity(Gravity.CENTER);
      textView.setLayoutParams(param);
      textView.setBackgroundResource(bg);
      textView.setTextSize(16);
      textView.setText(list.get(i));
      textView.setTextColor(activity.getResources().getColor(R.color.text_blue));
      // The tag is the item's index in the array, which onClick reads back as the reported
      // position.
      textView.setTag(i);
      textView.setOnClickListener(this);
      itemContainer.addView(textView);
    }

  }

  public void setDismissListener(DismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  public void setItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * Builds a full-screen, translucent, panel-type view that shares the given token. Any earlier
   * overlay is removed first, so only one is attached at a time.
   */
  private void addToWindow(IBinder token) {
    removeOverlay();
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.format = PixelFormat.TRANSLUCENT;
    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
    layoutParams.token = token;
    layoutParams.windowAnimations = android.R.style.Animation_Toast;

    overlayView = new View(activity);
    overlayView.setBackgroundColor(0x7F000000);

    overlayView.setFitsSystemWindows(false);
    overlayView.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key marks the sheet cancelled and dismisses it; other keys are passed on
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          cancelled = true;
          dismiss();
          return true;
        } else {
          return false;
        }
      }
    });
    windowManager.addView(overlayView, layoutParams);
  }

  /**
   * Sizes the scroll view to its rows after layout, then unregisters itself, so it runs once per
   * showItems call.
   */
  private void adjustScrollHeight(final ScrollView sv) {
    ViewTreeObserver vto = sv.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        int height = 0;
        int childCount = itemContainer.getChildCount();
        int countText = 0;
        for (int ii = 0; ii < childCount; ii++) {
          // Counts every TextView child, which includes the title row but not the divider layouts.
          if (itemContainer.getChildAt(ii) instanceof TextView) {
            countText++;
          }
        }
        if (countText != 0) {
          height = itemContainer.getChildAt(0).getHeight();
          // The first child's height is used for every row, plus one pixel per counted row.
          // Example: 3 rows of 135px give 3*135+3 = 408px, while 12 rows are capped at 10*135 =
          // 1350px and the rest scroll.
          height = countText > 10 ? 10 * height : countText * height + countText;
        }

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        sv.setLayoutParams(param);
        sv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
    });
  }

  /**
   * Receives true when the sheet closed without a row being tapped.
   */
  public interface DismissListener {
    void onDismiss(boolean cancelled);
  }

  /**
   * position is the index into the array passed to showItems.
   */
  public interface ItemClickListener {
    void onItemClick(int position, View v);
  }
}

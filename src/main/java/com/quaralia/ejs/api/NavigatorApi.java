/*
 * Static bridge handlers that let page script drive the native navigation bar: its title, a
 * segmented title, the left and right buttons, the search field, bar and status-bar visibility,
 * and interception of back presses. Each handler takes the host, the web view, the JSON arguments
 * and a callback. Most of them first fetch the bar view from host.getNavBar().getNbView() and fail
 * through the callback when it is null. When a handler makes an element tappable, it stores the
 * callback's port in the page controller under an event key, and it removes that key when the
 * element is turned off. The back hooks instead write the port and key into the arguments and hand
 * them to EventApi.registerEvent.
 */
package com.quaralia.ejs.api;

import android.text.TextUtils;
import android.view.View;

import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.support.JsonUtils;
import com.quaralia.core.media.KeyboardUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSHost;
import com.quaralia.ui.baseactivity.control.NavBar;
import com.quaralia.ui.baseactivity.control.SearchNavBarImpl;
import com.quaralia.ui.widget.segbar.ActionBarSeg;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler is static and has the same (host, view, data, callback) signature; here only the
 * two back hooks pass the view on.
 */
public class NavigatorApi implements IBridgeImpl {

    public static String RegisterName = "navigator";

    public NavigatorApi() {
    }

    /**
     * 设置标题
     *
     * @param data     参数名：map, title, clickable, direction, subTitle
     * @param callback 成功失败回调方法
     */
    public static void setTitle(final EJSHost host, WebView view, final JSONObject data, final Callback callback) {
        // A null bar view ends the call with a failure before any argument is read; the same guard
        // opens most handlers below.
        NavBar pageContainer = host.getNavBar().getNbView();
        if (pageContainer == null) {
            callback.applyFail("设置失败");
            return;
        }

        String title = data.optString("title");
        String subTitle = data.optString("subTitle");
        // Only the value "1" makes the title clickable, and a missing key falls back to "0";
        // optString coerces a JSON number 1 to "1" as well.
        boolean clickable = "1".equals(data.optString("clickable", "0"));
        // Any value other than exactly "bottom", such as "top" or "left", selects the up arrow
        // further down.
        String direction = data.optString("direction", "bottom");//top(顶部),bottom(底部)

        // Emptying the custom title layout and showing titleLayout undoes an earlier
        // setMultiTitle, which does the opposite.
        pageContainer.getViews().customTitleLayout.removeAllViews();
        pageContainer.getViews().titleLayout.setVisibility(View.VISIBLE);

        pageContainer.setTitle(title, subTitle);

        if ("bottom".equals(direction)) {
            pageContainer.setTitleArrow(clickable, R.mipmap.img_arrow2_black_down);
        } else {
            pageContainer.setTitleArrow(clickable, R.mipmap.img_arrow2_black_up);
        }

        // The title port lives under OnClickNbTitle only while the title is clickable; a
        // non-clickable call drops any earlier registration, including one made by setMultiTitle.
        if (clickable) {
            host.getController().putPageParam("OnClickNbTitle", callback.getPort());
        } else {
            host.getController().removePageParam("OnClickNbTitle");
        }
    }

    /**
     * 设置多标签标题
     *
     * @param data     参数名map，titles
     * @param callback 成功失败回调方法
     */
    public static void setMultiTitle(final EJSHost host, WebView view, final JSONObject data, final Callback callback) {
        NavBar pageContainer = host.getNavBar().getNbView();
        if (pageContainer == null) {
            callback.applyFail("设置失败");
            return;
        }

        // The titles array becomes the segment labels of the ActionBarSeg built below.
        String[] titles = JsonUtils.toStringArray(data.optJSONArray("titles"), null);

        // This shares the OnClickNbTitle key with setTitle, so whichever of the two ran last owns
        // title-click events.
        host.getController().putPageParam("OnClickNbTitle", callback.getPort());

        // The plain title is hidden, and the custom layout is emptied before the new segment bar
        // is placed in it.
        pageContainer.getViews().titleLayout.setVisibility(View.GONE);
        pageContainer.getViews().customTitleLayout.removeAllViews();
        pageContainer.setCustomTitle(
                new ActionBarSeg(
                        host.getNavBar().getActivity(),
                        titles,
                        new ActionBarSeg.OnSegmentSelectedListener() {
                            @Override
                            public void onSelected(int index) {
                                // Selecting a segment dispatches its index through the
                                // controller's event dispatcher as a title click.
                                host.getController().eventDispatcher.dispatchTitleClick(index);
                            }
                        }).build()
        );
    }

    /**
     * 设置左侧按钮
     *
     * @param data     参数名：map, isShow, text, imageUrl, isShowArrow, direction
     * @param callback 成功失败回调方法
     */
    public static void setLeftBtn(final EJSHost host, WebView view, final JSONObject data, final Callback callback) {
        NavBar pageContainer = host.getNavBar().getNbView();
        if (pageContainer == null) {
            callback.applyFail("设置失败");
            return;
        }

        // isShow defaults to true: only the value "0" hides the button, and a missing key yields
        // "", which still shows it.
        boolean isShow = !"0".equals(data.optString("isShow"));

        String text = data.optString("text");
        String imageUrl = data.optString("imageUrl");
        boolean isShowArrow = "1".equals(data.optString("isShowArrow", "0")); //0为不显示，1为显示箭头
        String direction = data.optString("direction", "bottom");//top(顶部),bottom(底部)

        NavBar.NavBarViews views = pageContainer.getViews();

        if (isShow) {
            // There are three modes: an image when imageUrl is non-empty, otherwise text with an
            // arrow on leftText1, or plain text on leftText2. leftText2 and leftIcon2 are
            // null-checked everywhere, while leftText1 and backIcon are used directly.
            if (!TextUtils.isEmpty(imageUrl)) {
                //显示左侧图片
                if (null != views.leftText2) views.leftText2.setVisibility(View.GONE);
                views.leftText1.setVisibility(View.GONE);
                if (null != views.leftIcon2) {
                    views.leftIcon2.setVisibility(View.GONE);
                    // ImageLoader fetches the URL into leftIcon2 using the display options from
                    // AppContextHolder.getDisplayOptions(0).
                    ImageLoader.getInstance().displayImage(imageUrl, views.leftIcon2, AppContextHolder.getDisplayOptions(0));
                    views.leftIcon2.setVisibility(View.VISIBLE);
                }
            } else {
                //显示左侧文字
                if (null != views.leftIcon2) views.leftIcon2.setVisibility(View.GONE);

                if (isShowArrow) {
                    // Only the arrow mode hides the default back icon; neither the other modes nor
                    // the hide branch below change backIcon.
                    views.backIcon.setVisibility(View.GONE); //不使用默认返回按钮

                    views.leftText1.setText(text);
                    if ("bottom".equals(direction)) {
                        views.leftText1.setDrawable(R.mipmap.img_arrow_blue_down, 3);
                    } else {
                        views.leftText1.setDrawable(R.mipmap.img_arrow_blue_up, 3);
                    }
                    views.leftText1.setVisibility(View.VISIBLE);
                } else {
                    if (null != views.leftText2) {
                        views.leftText2.setVisibility(View.VISIBLE);
                        views.leftText2.setText(text);
                    }
                }
            }

            // The port is registered under OnClickNbLeft for every visible mode and removed in the
            // hide branch.
            host.getController().putPageParam("OnClickNbLeft", callback.getPort());
        } else {
            if (null != views.leftText2) views.leftText2.setVisibility(View.GONE);
            if (null != views.leftIcon2) views.leftIcon2.setVisibility(View.GONE);
            views.leftText1.setVisibility(View.GONE);

            host.getController().removePageParam("OnClickNbLeft");
        }
    }

    /**
     * 设置右侧按钮
     *
     * @param data     参数名：map, which, isShow, text, imageUrl
     * @param callback 成功失败回调方法
     */
    public static void setRightBtn(final EJSHost host, WebView view, final JSONObject data, final Callback callback) {
        NavBar pageContainer = host.getNavBar().getNbView();
        if (pageContainer == null) {
            callback.applyFail("设置失败");
            return;
        }

        // which selects a right-hand slot and defaults to 0. A negative value fails before any
        // view is touched, and the upper bound is checked against rightIcons in image mode and
        // against rightTexts in text mode.
        int which = data.optInt("which", 0);
        if (which < 0) {
            callback.applyFail("设置失败");
            return;
        }
        boolean isShow = !"0".equals(data.optString("isShow"));

        String text = data.optString("text");
        String imageUrl = data.optString("imageUrl");

        NavBar.NavBarViews views = pageContainer.getViews();
        if (isShow) {
            if (!TextUtils.isEmpty(imageUrl)) {
                //显示图片
                //先隐藏该位置的按钮
                if (which >= views.rightIcons.length) {
                    callback.applyFail("设置失败");
                    return;
                }
                // Both views in the slot are set INVISIBLE before the image loads, then only the
                // icon is shown, so a slot never displays text and image together.
                views.rightIcons[which].setVisibility(View.INVISIBLE);
                views.rightTexts[which].setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayImage(imageUrl, views.rightIcons[which], AppContextHolder.getDisplayOptions(0));
                views.rightIcons[which].setVisibility(View.VISIBLE);
            } else {
                //显示文字
                if (which >= views.rightTexts.length) {
                    callback.applyFail("设置失败");
                    return;
                }
                // Text mode makes the icon in the same slot invisible and shows the text in its
                // place.
                views.rightIcons[which].setVisibility(View.INVISIBLE);
                views.rightTexts[which].setVisibility(View.VISIBLE);
                views.rightTexts[which].setText(text);
            }

            // The key carries the slot index, so which = 2 registers "OnClickNbRight2" and each
            // slot has its own port.
            host.getController().putPageParam("OnClickNbRight" + which, callback.getPort());
        } else {
            // Each array is bounds-checked separately, so an out-of-range which still reaches the
            // key removal without touching any view.
            if (which < views.rightTexts.length) views.rightTexts[which].setVisibility(View.INVISIBLE);
            if (which < views.rightIcons.length) views.rightIcons[which].setVisibility(View.INVISIBLE);

            host.getController().removePageParam("OnClickNbRight" + which);
        }
    }

    /**
     * 设置导航搜索栏
     *
     * @param data     参数名map, isShow, keyword, placeholder, isSearchable
     * @param callback 成功失败回调方法
     */
    public static void setSearchBar(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        // Two search implementations are supported: a bar view that is a SearchNavBarImpl, which
        // wins, or host.getNavControl(). The call fails only when neither exists.
        SearchNavBarImpl searchNavBar = null;
        if (host.getNavBar().getNbView() instanceof SearchNavBarImpl) {
            searchNavBar = (SearchNavBarImpl) host.getNavBar().getNbView();
        }

        if (null == searchNavBar && host.getNavControl() == null) {
            callback.applyFail("设置失败");
            return;
        }

        // isShow affects only the nav-control search: 1 shows it, 0 hides it, and any other or
        // unparsable value (optInt default -1) changes nothing.
        if (data.has("isShow")) {
            int isShow = data.optInt("isShow", -1);
            if (null == searchNavBar) {
                if (isShow == 1) {
                    host.getNavControl().showSearch();
                } else if (isShow == 0) {
                    host.getNavControl().hideSearch();
                }
            }
        }
        // keyword and placeholder are applied only when their keys are present, so an absent key
        // leaves the current text or hint untouched.
        if (data.has("keyword")) {
            String keyword = data.optString("keyword");
            if (null == searchNavBar) {
                host.getNavControl().searchEditText.setText(keyword);
            } else {
                searchNavBar.searchEdit.setText(keyword);
            }
        }
        if (data.has("placeholder")) {
            String hint = data.optString("placeholder");
            if (null == searchNavBar) {
                host.getNavControl().searchEditText.setHint(hint);
            } else {
                searchNavBar.searchEdit.setHint(hint);
            }
        }
        // isSearchable defaults to 0, which selects the tap-only mode.
        int isSearchable = data.optInt("isSearchable", 0);

        if (null == searchNavBar) {
            // In searchable mode the field becomes focusable and editable, its click listener is
            // cleared, and the clear button is wired to the nav control. The OnClickSearch
            // registration is replaced by OnSearch.
            if (isSearchable == 1) { //点击后返回用户输入关键字
                host.getNavControl().searchEditText.setOnClickListener(null);
                host.getNavControl().searchEditText.setFocusable(true);
                host.getNavControl().searchEditText.setFocusableInTouchMode(true);
                host.getNavControl().clearButton.setOnClickListener(host.getNavControl());

                host.getController().removePageParam("OnClickSearch");
                host.getController().putPageParam("OnSearch", callback.getPort());
            } else { //点击后只回调，不返回输入关键字
                // In tap-only mode every tap dispatches a search click. isShowSpeech is "1" when
                // the tapped view is the clear button and "0" otherwise, and the port goes to
                // OnClickSearch; OnSearch is left as it was.
                host.getNavControl().setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("isShowSpeech", v == host.getNavControl().clearButton ? "1" : "0"); //是否展示语音图标

                        host.getController().eventDispatcher.dispatchSearchClick(map);
                    }
                });

                host.getController().putPageParam("OnClickSearch", callback.getPort());
            }
        } else {
            // Only the SearchNavBarImpl path reports success directly; the nav-control paths
            // register a port instead.
            callback.applySuccess();
        }
    }

    /**
     * 显示导航搜索栏
     *
     * @param data     参数名map
     * @param callback 成功失败回调方法
     */
    @Deprecated
    public static void showSearchBar(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        if (host.getNavControl() == null) {
            callback.applyFail("设置失败");
            return;
        }

        // This path shows the nav-control search and registers OnSearch without calling the
        // callback; hideSearchBar undoes both and reports success.
        host.getNavControl().showSearch();

        host.getController().putPageParam("OnSearch", callback.getPort());
    }

    /**
     * 设置导航搜索栏搜索关键字
     *
     * @param data     参数名map, keyword
     * @param callback 成功失败回调方法
     */
    public static void setSearchWord(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        String keyword = data.optString("keyword");
        SearchNavBarImpl searchNavBar = null;

        if (host.getNavBar().getNbView() instanceof SearchNavBarImpl) {
            searchNavBar = (SearchNavBarImpl) host.getNavBar().getNbView();
        }

        // As in setSearchBar, a SearchNavBarImpl bar view takes precedence over the nav control's
        // field.
        if (null != searchNavBar) {
            ((SearchNavBarImpl) host.getNavBar().getNbView()).searchEdit.setText(keyword);
            callback.applySuccess();
        } else if (host.getNavControl() != null) {
            host.getNavControl().searchEditText.setText(keyword);
            callback.applySuccess();
        }

        // Failure is reported only when neither search implementation exists, which is also the
        // only case where no success was sent above.
        if (null == searchNavBar && host.getNavControl() == null) {
            callback.applyFail("设置失败");
            return;
        }
    }

    /**
     * 隐藏导航搜索栏
     *
     * @param data     参数名map
     * @param callback 成功失败回调方法
     */
    @Deprecated
    public static void hideSearchBar(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        if (host.getNavControl() == null) {
            callback.applyFail("设置失败");
            return;
        }
        host.getNavControl().hideSearch();
        host.getController().removePageParam("OnSearch");
        callback.applySuccess();
    }

    /**
     * 获取导航搜索栏搜索关键字
     *
     * @param data     参数名：map
     * @param callback 成功失败回调方法
     */
    public static void getSearchWord(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        NavBar pageContainer = host.getNavBar().getNbView();

        String word = "";

        // The nav control's text is read first and is overwritten when the bar view is a
        // SearchNavBarImpl, so the search bar wins. With neither present, the result is keyword ""
        // and the call still succeeds.
        if (host.getNavControl() != null) {
            word = host.getNavControl().searchEditText.getText().toString();
        }

        if (pageContainer instanceof SearchNavBarImpl) {
            word = ((SearchNavBarImpl) host.getNavBar().getNbView()).searchEdit.getText().toString();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("keyword", word);
        callback.applySuccess(map);
    }

    /**
     * 显示导航栏
     *
     * @param data     参数名：map
     * @param callback 成功失败回调方法
     */
    public static void show(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        NavBar pageContainer = host.getNavBar().getNbView();
        if (pageContainer == null) {
            callback.applyFail("设置失败");
            return;
        }
        pageContainer.show();
        callback.applySuccess();
    }

    /**
     * 隐藏导航栏
     *
     * @param data     参数名：map
     * @param callback 成功失败回调方法
     */
    public static void hide(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        NavBar pageContainer = host.getNavBar().getNbView();
        if (pageContainer == null) {
            callback.applyFail("设置失败");
            return;
        }
        // Hiding goes through hideNavBar, while showing goes through show.
        pageContainer.hideNavBar();
        callback.applySuccess();
    }

    /**
     * 拦截原生系统的返回按钮(Android返回键)
     *
     * @param data     参数名：map
     * @param callback 成功失败回调方法
     */
    public static void hookSysBack(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        try {
            // The caller's data object is modified in place: the callback port and the system-back
            // key are added before EventApi registers the event with the same callback.
            data.put("port", callback.getPort());
            data.put("key", "OnClickBack");

            EventApi.registerEvent(host, view, data, callback);
        } catch (JSONException e) {
            // A JSONException from put is logged and returned to the script as a failure carrying
            // the exception text.
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    /**
     * 拦截导航栏的返回按钮
     *
     * @param data     参数名：map
     * @param callback 成功失败回调方法
     */
    public static void hookBackBtn(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        NavBar pageContainer = host.getNavBar().getNbView();
        if (pageContainer == null) {
            callback.applyFail("设置失败");
            return;
        }

        try {
            data.put("port", callback.getPort());
            // The navigation-bar back button uses the key OnClickNbBack, kept separate from
            // OnClickBack for the hardware back key. Unlike hookSysBack, this hook requires a bar
            // view.
            data.put("key", "OnClickNbBack");

            EventApi.registerEvent(host, view, data, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    /**
     * 隐藏状态栏
     *
     * @param data     参数名：map
     * @param callback 成功失败回调方法
     */
    public static void hideStatusBar(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        // The status bar is toggled on the host activity through KeyboardUtil without checking for
        // a bar view, so these two calls always report success.
        KeyboardUtil.setStatusBarVisible(host.getNavBar().getActivity(), false);
        callback.applySuccess();
    }

    /**
     * 显示状态栏
     *
     * @param data     参数名：map
     * @param callback 成功失败回调方法
     */
    public static void showStatusBar(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        KeyboardUtil.setStatusBarVisible(host.getNavBar().getActivity(), true);
        callback.applySuccess();
    }

    /**
     * 隐藏返回按钮
     *
     * @param data     参数名：map
     * @param callback 成功失败回调方法
     */
    public static void hideBackBtn(final EJSHost host, WebView view, JSONObject data, final Callback callback) {
        NavBar pageContainer = host.getNavBar().getNbView();
        if (pageContainer == null) {
            callback.applyFail("设置失败");
            return;
        }

        // Only the back icon is hidden; no event registration changes.
        pageContainer.hideBackIcon();
        callback.applySuccess();
    }

}

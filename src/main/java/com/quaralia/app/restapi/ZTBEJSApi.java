/*
 * JS-bridge handlers called from the hybrid web container. Each static method receives the host,
 * its web view, the page's JSON parameters and a callback, and answers through applySuccess. One
 * returns the session user's mobile number as a token. One sets the card's scroll view, content
 * frame, web layout and web view to a height given in dp. One deletes WebView databases, cache
 * directories and every cookie.
 */
package com.quaralia.app.restapi;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaralia.core.support.AppSession;
import com.quaralia.core.media.DensityUtil;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSCardView;
import com.quaralia.ejs.view.EJSHost;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.JsonObject;

import java.io.File;

import org.json.JSONObject;

public class ZTBEJSApi implements IBridgeImpl
{

    /**
     * 获取智慧投标token
     */
    public static void getZTBToken(EJSHost host, EJSWebView webView, JSONObject param, Callback callback){
        JsonObject jsonObject=new JsonObject();
        // optString returns an empty string when the user info has no "mobile" entry, so the token
        // is then empty rather than null.
        jsonObject.addProperty("token", AppSession.getInstance().getUserInfo().optString("mobile"));
        callback.applySuccess(jsonObject);
    }

    /**
     * 修改卡片的高度
     */
    public static void setCardHeigh(EJSHost host, EJSWebView webView, JSONObject params, Callback callback)
    {
        String heightparam= params.optString("height");//取出参数中的height
        int height=0;
        String heights="";
        // A missing or empty height shrinks every view to 1 px. Otherwise DensityUtil.dp2px
        // converts the value and 10 px are added: "100" at density 2.0 gives 200 + 10 = 210 px. A
        // non-numeric value makes parseFloat throw NumberFormatException.
        if (!TextUtils.equals("",heightparam))//heightparam不为空
        {
            height=DensityUtil.dp2px(webView.getContext(), Float.parseFloat(heightparam));
            heights=height+"";
            height+=10;
            heights+=10+"";
        }else
        {
            height=1;
        }
        ((EJSCardView)host.getCardView()).contentScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ((EJSCardView)host.getCardView()).contentFrame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        host.getWebLayout().setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        if (webView!=null)
        {
            webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        callback.applySuccess();

    }

    /**
     * 清除WebView缓存
     */
    public static void clearWebViewCache(EJSHost host, EJSWebView webView, JSONObject param, Callback callback)
    {
         //清理Webview缓存数据库
        try {
             webView.getContext().deleteDatabase("webview.db");
             webView.getContext().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
             e.printStackTrace();
         }
          //WebView 缓存文件
         File appCacheDir = new File(webView.getContext().getApplicationContext().getCacheDir().getAbsolutePath());
         File webviewCacheDir = new File(webView.getContext().getCacheDir().getAbsolutePath()+"/webviewCache");
          //删除应用缓存目录
         if(appCacheDir.exists()){
             FileUtil.deleteFile(appCacheDir);
         }
          //删除webview 缓存目录
         if(webviewCacheDir.exists()){
             FileUtil.deleteFile(webviewCacheDir);
         }
        // On older Android versions, a CookieSyncManager must exist before CookieManager is used.
        // removeAllCookie then clears every cookie held for the app's WebViews, not only this
        // page's.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager.getInstance().removeAllCookie();
        callback.applySuccess();
    }

}

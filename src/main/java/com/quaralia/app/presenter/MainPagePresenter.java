/*
 * Drives the tabbed main page: it returns page beans by tab index, refreshes tabs and page data
 * from the server while a user is logged in, and handles an expired session. refresh uses the
 * loading flag so that only one refresh cycle runs at a time. The flag is set again either by a
 * failure callback or by the handler 500 ms after success, which also posts MessageEvent 4098 on
 * the EventBus. start enables IntentKeys, checks for a forced password change and, when there is
 * no next page, for upgrades, then gives the model's pages to the view.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.app.bean.MainPageBean;
import com.quaralia.app.c.MainPageModel;
import com.quaralia.app.c.MainPageView;
import com.quaralia.app.c.PageTabView;
import com.quaralia.app.home.MainPresenter;
import com.quaralia.app.util.IntentKeys;
import com.quaralia.app.util.UpdateChecker;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.MessageEvent;
import com.quaralia.core.support.AppSession;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class MainPagePresenter implements PageTabView
{
    private PageControl view;
    private MainPageView mainView;

    private MainPageModel pageModel;
    /**
     * True means no refresh cycle is running. refresh clears it, and the handler or a failure
     * callback sets it back.
     */
    private boolean loading = true;

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that creates the
     * presenter.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Only message 0 is sent in this class. It arrives 500 ms after scheduling, posts the
            // event and reopens refresh.
            if (msg.what == 0)
            {
                EventBus.getDefault().post(new MessageEvent(4098));
                loading = true;
            }
        }
    };

    public MainPagePresenter(PageControl view, MainPageView pageListView)
    {
        this.view = view;
        this.mainView=pageListView;
        this.pageModel = new MainPresenter(view.getActivity().getIntent());
    }

    @Override
    public MainPageBean getPage(int mTabPos) {
        // Returns null for a null page list or an out-of-range index. For example, with 3 pages,
        // index 3 gives null and index 2 gives the third page.
        if(pageModel.getPages()==null||mTabPos<0||mTabPos>=pageModel.getPages().size())
            return null;
        return pageModel.getPages().get(mTabPos);
    }

    @Override
    public void refresh()
    {
    	if(!AppSession.getInstance().isLogin()){
    		return;
    	}
        if (loading)
        {
            loading = false;

            // When the model reports both hasNext and isLoaded, no request is made and only the
            // delayed event is scheduled.
            if (pageModel.hasNext() && pageModel.isLoaded())
            {
                handler.sendEmptyMessageDelayed(0, 500);
            }
            else
            {
                // Pages are requested only after the tab request succeeds, so the two requests
                // never run at the same time.
                pageModel.requestTabs(view.getContext(), new ResponseCallback()
                {
                    @Override
                    public void onResponse(Object result)
                    {
                        pageModel.requestPages(view.getContext(), new ResponseCallback()
                        {
                            @Override
                            public void onResponse(Object result)
                            {
                                handler.sendEmptyMessageDelayed(0, 500);
                            }

                            @Override
                            public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorDetail)
                            {
                                loading = true;
                                // A 401 from the pages request is treated as an expired login. Any
                                // other error still schedules the delayed event.
                                if (errorCode == 401)
                                {
                                    showLoginExpired(errorMessage);
                                }
                                else
                                {
                                    handler.sendEmptyMessageDelayed(0, 500);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject errorDetail)
                    {
                        // A tab request failure of any code goes to the login-expired dialog.
                        loading = true;
                        showLoginExpired(errorMessage);
                    }
                });
            }
        }
        // requestConfig runs on every logged-in call to refresh, even while a cycle is in
        // progress, and it has no callback.
        pageModel.requestConfig(view.getActivity(), null);
    }
    
    private void showLoginExpired(String errorMessage)
    {
        // Clearing the login flag straight away means only the first expiry shows the dialog.
        // Later failures find isLogin false, and later refresh calls return at the top. Confirming
        // the dialog calls onLoginExpired.
        if(AppSession.getInstance().isLogin()){
            AppSession.getInstance().setLogin(false);
            DialogHelper.showSingleButtonDialog(view.getContext(), view.getContext().getString(R.string.prompt), TextUtils.isEmpty(errorMessage) ? view.getContext().getString(R.string.login_expire) : errorMessage, false, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    FrmApplication.getInstance().onLoginExpired(view.getContext());
                }
            });
        }
    }

    @Override
    public void start()
    {
        IntentKeys.enabled = true;
        checkForceModifyPwd();
        if(!pageModel.hasNext())
        	checkUpgrade();
        mainView.setPages(pageModel.getPages(),pageModel.getPageCount());
    }
    
    public void checkUpgrade(){
    	UpdateChecker updateChecker = new UpdateChecker(view);
        updateChecker.setSilent(true);
        updateChecker.setShowDialog(false);
        updateChecker.check();
    }
    
    public void checkForceModifyPwd(){
    	String flag = AppSession.getInstance().getUserInfo().optString("forcemodifypwd");
    	// Only "1", or "true" in any letter case, triggers mainView.refresh. Any other value does
    	// not, including the empty string optString returns for a missing key.
    	if("1".equals(flag)||"true".equalsIgnoreCase(flag)){
    		mainView.refresh();
    	}
    }

	@Override
	public void showTabs(List<MainPageBean> tabs, int type) {
		// Stores the tabs and type in the model, which is where getPage and start later read pages
		// from.
		this.pageModel.setPages(tabs, type);
	}

}

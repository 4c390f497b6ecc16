/*
 * Loads the menu list through a TaskRunner task and callback, then fills a fixed array of icon
 * views in order. Each icon that has a matching menu gets its image loaded, the menu stored as its
 * tag and this binder as its click listener; icons past the end of the list are hidden. A click
 * reads the tag back and hands the menu's loadBean to ModuleLauncher. Nothing is bound until
 * loadMenus runs and its callback fires.
 */
package com.quaralia.app.widget.modulecard;

import android.view.View;
import android.widget.ImageView;

import com.quaralia.app.bean.MenuBean;
import com.quaralia.app.db.ModuleRegistry;
import com.quaralia.app.util.ModuleLauncher;
import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.task.Task;
import com.quaralia.core.task.ResultCallback;
import com.quaralia.core.task.TaskRunner;
import com.quaralia.ui.baseactivity.control.PageControl;
import com.quaralia.ui.widget.NbImageView;

import java.util.List;

public class MenuIconBinder implements View.OnClickListener {
    private ModuleLauncher menuOpener;
    private ImageView[] icons;

    private TaskRunner dataLoader;

    public MenuIconBinder(PageControl pageControl, ImageView[] icons) {
        menuOpener = new ModuleLauncher(pageControl);
        this.icons = icons;
        dataLoader = new TaskRunner();
    }

    @Override
    public void onClick(View v) {
        // Views whose tag is not a MenuBean are ignored, for example icons that were never bound.
        if (v.getTag() instanceof MenuBean) {
            MenuBean info = (MenuBean) v.getTag();
            menuOpener.launchModule(info.loadBean);
        }
    }


    public void loadMenus() {
        // The runner's task and callback fields are overwritten on each call, so the runner only
        // holds the most recent query.
        dataLoader.task = new Task() {
            @Override
            public List<MenuBean> run() {
                return ModuleRegistry.queryMenus();
            }
        };
        dataLoader.callback = new ResultCallback<List<MenuBean>>() {
            @Override
            public void onResult(List<MenuBean> menuBeans) {
                // A null result leaves every icon as it was, keeping its earlier visibility and
                // tag.
                if (menuBeans != null) {
                    bindMenus(menuBeans);
                }
            }
        };
        dataLoader.execute();
    }

    private void bindMenus(List<MenuBean> menuBeans) {
        if (icons != null) {
            for (int i = 0; i < icons.length; i++) {
                ImageView iconView = icons[i];
                // Example: with 4 icons and 2 menus, icons 0 and 1 are shown and bound to menus 0
                // and 1, and icons 2 and 3 become GONE. Menus beyond icons.length are never shown.
                if (i < menuBeans.size()) {
                    iconView.setVisibility(View.VISIBLE);
                    MenuBean menuBean = menuBeans.get(i);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(AppSession.getInstance().getFileDownloadUrl(menuBean.menulogo), iconView, AppContextHolder
                            .getImageOptions(0));
                    iconView.setTag(menuBean);
                    if (iconView instanceof NbImageView) {
                        //防双击
                        ((NbImageView) iconView).setSaveClickListener(this);
                    } else {
                        iconView.setOnClickListener(this);
                    }
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }
        }
    }
}

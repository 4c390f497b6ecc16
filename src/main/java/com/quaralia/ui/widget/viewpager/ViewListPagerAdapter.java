/*
 * Pager adapter over a list of page providers: instantiateItem asks the provider at a position for
 * its view, adds it to the pager and returns that view as the page key, so isViewFromObject is a
 * plain identity check.
 */
package com.quaralia.ui.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
	
	public interface PageViewProvider {
		View getView();
	}
	/** 列表 */
	private List<PageViewProvider> views;
	
	/**
	 * 构造
	 * @param views
	 */
	public ViewListPagerAdapter(List<PageViewProvider> views) {	
		this.views = views;
	}
	
	/**
	 * Returns the held list itself; after changing it, call notifyDataSetChanged so the pager
	 * rereads getCount.
	 */
	public List<PageViewProvider> getViews() {
		return views;
	}
	
	/**
	 *  销毁预加载以外的视图对象，会把需要销毁的对象的索引位置传进来就是position
	 * @param container 正在使用的ViewPager
	 * @param position 需要销毁的对象的索引
	 * @param object 当前需要销毁的对象
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removal calls getView() again, so a provider must return the same view instance each
		// time for the page to be removed.
		if(views.get(position) !=null)
			container.removeView(views.get(position).getView());
		else if(views.get(position) instanceof View)
			container.removeView( (View)( views.get(position)));
	}
	
	/*
	 * 获得当前要显示的view的数量，列表为空时返回0
	 */
	@Override
	public int getCount() {
		return views!=null?views.size():0;
	}
	
	/**
	 * 初始化出要显示的view，且view要add到container里面去
	 * @param container 装载view的容器
	 * @param position  当前要创建的view的索引
	 * @return 返回创建的新视图对象
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {	
		View view = null;
		if(views.get(position) !=null)
			view = views.get(position).getView();
		else if(views.get(position) instanceof View)
			view = (View) (views.get(position));
		container.addView(view, 0);
		return view;
	}
	
	/**
	 * 判断view是否就是instantiateItem返回的对象
	 * @param   view 现有的需要显示的view
	 * @param   object instantiateItem返回的对象
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

/*
 * Paging contract between a list screen and the object that loads, keeps and counts its items page
 * by page.
 */
package com.quaralia.ui.component.template.listview;

import okhttp3.ResponseBody;
import retrofit2.Call;

import java.lang.reflect.Type;
import java.util.List;

public interface ListViewControl {
    void loadData(Call<ResponseBody> call, Type type, boolean clear);

    void addData(List list);

    void setKeyword(String s);

    List getItems();

    int getPage();

    int getPageSize();

    void setPage(int i);
}

/*
 * Module record that sorts favourites before the rest and, within each group, higher order numbers
 * first. It also copies its stored fields into ContentValues for a database row. loadBean and
 * params are carried on the object but are not included in those values.
 */
package com.quaralia.app.bean;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import java.util.List;

public class ModuleBean implements Comparable<ModuleBean> {

    public String moduleguid;
    public String modulename;
    public String logo = "";
    public String type = "";
    public String forward = "";
    /**
     * Defaults to 1, so a new module counts as a favourite until it is set otherwise.
     */
    public int isFav = 1;
    public int orderNum = 0;
    public int tips = 0;
    public ModuleLoadBean loadBean;
    public List<ParamBean> params;

    /**
     * Both keys sort in descending order by subtraction. With isFav 1 against 0,
     * this.compareTo(other) gives 0-1=-1, so this module sorts first. With equal isFav and
     * orderNum 3 against 5, it gives 5-3=2, so the order-5 module comes first.
     */
    @Override
    public int compareTo(@NonNull ModuleBean o) {
        if (o.isFav == isFav) {
            return o.orderNum - orderNum;
        } else {
            return o.isFav - isFav;
        }
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ModuleId", moduleguid);
        values.put("Name", modulename);
        values.put("IconUrl", logo);
        values.put("Type", type);
        // The forward value is stored under the key spelled Froward.
        values.put("Froward", forward);
        values.put("OrderNum", orderNum);
        values.put("IsFav", isFav);
        values.put("Tips", tips);
        return values;
    }

    /**
     * Key:value pairs separated by spaces, in a different order from toContentValues. The Froward
     * entry shows type.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ModuleId");
        sb.append(":");
        sb.append(moduleguid);
        sb.append(" ");

        sb.append("Name");
        sb.append(":");
        sb.append(modulename);
        sb.append(" ");

        sb.append("IconUrl");
        sb.append(":");
        sb.append(logo);
        sb.append(" ");

        sb.append("Type");
        sb.append(":");
        sb.append(type);
        sb.append(" ");

        sb.append("Froward");
        sb.append(":");
        sb.append(type);
        sb.append(" ");

        sb.append("OrderNum");
        sb.append(":");
        sb.append(orderNum);
        sb.append(" ");

        sb.append("Tips");
        sb.append(":");
        sb.append(tips);
        sb.append(" ");

        sb.append("IsFav");
        sb.append(":");
        sb.append(isFav);

        return sb.toString();
    }
}

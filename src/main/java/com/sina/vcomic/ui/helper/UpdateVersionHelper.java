/*
 * Returns the first stored UpdateVersionBean, or null when no rows exist or the read throws. In
 * the throwing case, the exception message is logged under a fixed tag.
 */
package com.sina.vcomic.ui.helper;

import com.sina.vcomic.db.UpdateVersionBean;
import com.sina.vcomic.util.LogUtils;

import java.util.List;

/**
 * 处理版本更新相关 Helper
 */
public class UpdateVersionHelper {

    /**
     * 版本更新数据
     */
    public static UpdateVersionBean getUpdateVersion() {
        // from database
        try {
            List<UpdateVersionBean> updatesList = UpdateVersionBean.listAll(UpdateVersionBean.class);
            if (updatesList != null && !updatesList.isEmpty()) {
                return updatesList.get(0);
            }
        } catch (Exception e) {
            LogUtils.e("UpdateVersionHelper--getData()", e.getMessage());
        }

        return null;

    }
}

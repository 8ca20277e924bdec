/*
 * Reads the first stored GuideImageBean and turns it into an image URL and a click action.
 * findGuideImage returns the first row from listAll, or null when there are no rows or the query
 * throws. getImageUrl and handleGuideClick each query again through it.
 */
package com.sina.vcomic.ui.helper;

import android.content.Context;

import com.sina.vcomic.db.GuideImageBean;
import com.sina.vcomic.ui.activity.ComicDetailActivity;
import com.sina.vcomic.ui.activity.MainActivity;
import com.sina.vcomic.ui.activity.WebViewActivity;
import com.sina.vcomic.util.ActivityUtils;
import com.sina.vcomic.util.LogUtils;
import com.sina.vcomic.util.StringUtil;

import java.util.List;

public class GuideImageHelper {

    public static GuideImageBean findGuideImage() {
        try {
            List<GuideImageBean> imageBeanList = GuideImageBean.listAll(GuideImageBean.class);
            if(imageBeanList != null && !imageBeanList.isEmpty()){
                GuideImageBean imageBean = imageBeanList.get(0);
                if(imageBean != null){
                    return imageBean;
                }
            }
        } catch (Exception e) {
            // Any exception from the query is logged and then treated as no stored image.
            LogUtils.e(e.getMessage());
        }
        return null;
    }

    /**
     * Returns the first non-empty value of image_b, image_m and image_s, in that order; for
     * example, an empty b and a non-empty m gives m. Returns an empty string when there is no row
     * or all three are empty.
     */
    public static String getImageUrl() {
        GuideImageBean imageBean = findGuideImage();
        if(imageBean != null){
            if(!StringUtil.isEmpty(imageBean.getImage_b())){
                return imageBean.getImage_b();
            }else if(!StringUtil.isEmpty(imageBean.getImage_m())){
                return imageBean.getImage_m();
            }else if(!StringUtil.isEmpty(imageBean.getImage_s())){
                return imageBean.getImage_s();
            }
        }
        return "";
    }
    
    /**
     * With no stored row, nothing is started. Otherwise MainActivity is started first in each
     * case. click_type 2 then opens the comic by object_id, and 4 opens image_url in the
     * advertising web view when image_url is non-empty. Any other value opens only MainActivity.
     */
    public static void handleGuideClick(Context context) {
        GuideImageBean imageBean = findGuideImage();
        if(imageBean != null){
            switch (imageBean.getClick_type()) {
                case 2:
                    ActivityUtils.startActivity(context, MainActivity.class);
                    ComicDetailActivity.start(context,String.valueOf(imageBean.getObject_id()));
                    break;
                case 4:
                    if(!StringUtil.isEmpty(imageBean.getImage_url())){
                        ActivityUtils.startActivity(context, MainActivity.class);
                        WebViewActivity.startAdvertisingWebView(context,imageBean.getImage_url(),true);
                    }else {
                        ActivityUtils.startActivity(context, MainActivity.class);
                    }
                    break;
                default:
                    ActivityUtils.startActivity(context, MainActivity.class);
                    break;
            }
        }
    }
}

/*
 * Assorted text helpers: empty checks, colour spans for topics, mentions and prefixes, and image
 * URL rewriting for crop sizes. It also builds labels, id lists and price sums from ChapterBean
 * lists. The URL helpers rely on isEmpty, which also treats the literal text "null" as empty, and
 * resizeCropParam takes its target size from ScreenUtils. The price and label methods expect
 * non-empty lists and parsable price strings.
 */
package com.sina.vcomic.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.sina.vcomic.R;
import com.sina.vcomic.bean.comic.ChapterBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Returns true for null, for "" and for the four-letter text "null", so a value serialised
     * from a null counts as empty.
     */
    public static boolean isEmpty(String value) {
        return (value == null || TextUtils.isEmpty(value) || value.equals("null")) ? true : false;
    }
    /**
     * 高亮话题 内容
     *
     * @param ctx
     * @param refString
     * @return
     */
    public static SpannableString highlightTopics(Context ctx, String refString) {
        SpannableString ss = new SpannableString(refString);
        // Matches text wrapped in two # marks whose inner part is Chinese characters, word
        // characters or hyphens, such as "#topic-1#". The coloured span covers both # marks.
        Pattern p = Pattern.compile("#([\\u4e00-\\u9fa5\\w\\-]+)#");
        Matcher m = p.matcher(refString);
        while (m.find()) {
            String text = m.group();
            if (!TextUtils.isEmpty(text)) {
                ss.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.text_span_color)),
                        m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * 高亮 @ 内容
     *
     * @param ctx
     * @param refString
     * @return
     */
    public static SpannableString highlightMentions(Context ctx, String refString) {
        SpannableString ss = new SpannableString(refString);
        // Matches @ followed by the same character set, so a mention ends at the first space or
        // other punctuation.
        Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+");
        Matcher m = p.matcher(ss);
        while (m.find()) {
            String text = m.group();
            if (!TextUtils.isEmpty(text)) {
                ss.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.text_span_color)),
                        m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * 高亮id 前部分数字
     *
     * @param refString
     * @return
     */
    public static SpannableString highlightPrefix(String refString) {
        SpannableString ss = new SpannableString(refString);
        int highlightColor = Color.parseColor("#FB7279"); // 高亮色
        // Colours from the start through the first "/": for example, "12/30" highlights "12/".
        // Without a slash the end index is 0.
        ss.setSpan(new ForegroundColorSpan(highlightColor), 0, refString.indexOf("/") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Returns an empty string for empty input. For non-crop URLs, every path segment made only of
     * 5s and 0s, such as "/500/", is replaced with "/180/".
     */
    public static String getCompressedUrl(String imgUrl) {
        String blockParams = "";
        if (!isEmpty(imgUrl)) {
            if (imgUrl.contains("/crop")) { // 裁剪参数
                blockParams = resizeCropParam(imgUrl, "/crop");
            } else {
                blockParams = imgUrl.replaceAll("/[50]+/", "/180/");
            }
        }
        return blockParams;
    }

    /**
     * 按屏幕宽度调整图片裁剪参数
     *
     * @param imgUrl     图片地址
     * @param paramBegin 参数开始位置
     * @return
     */
    private static String resizeCropParam(String imgUrl, String paramBegin) {
        String des = "";
        // A quarter of the screen width becomes the new last crop value.
        int dstParam = ScreenUtils.getScreenWidth() / 4;
        String srcParam = "";
        int posPos1 = imgUrl.indexOf(paramBegin);// /crop的位置
        // The parameter block runs from /crop to the next slash, and all five dots found after
        // /crop must fall inside that block.
        int posPos2 = imgUrl.indexOf("/", posPos1 + 1); // 参数末尾的/位置
        int split1 = imgUrl.indexOf(".", posPos1);
        int split2 = imgUrl.indexOf(".", split1 + 1);
        int split3 = imgUrl.indexOf(".", split2 + 1);
        int split4 = imgUrl.indexOf(".", split3 + 1);
        int split5 = imgUrl.indexOf(".", split4 + 1);
        // 参数取值有效合理 且小于/后的位置
        if (split1 > 0 && split1 < posPos2) {
            if (split2 > 0 && split2 < posPos2) {
                if (!isEmpty(imgUrl.substring(split1 + 1, split2))) {
                    if (split3 > 0 && split3 < posPos2) {
                        if (!isEmpty(imgUrl.substring(split2 + 1, split3))) {
                            if (split4 > 0 && split4 < posPos2) {
                                if (!isEmpty(imgUrl.substring(split3 + 1, split4))) {
                                    if (split5 > 0 && split5 < posPos2) {
                                        if (!isEmpty(imgUrl.substring(split4 + 1, split5))) {
                                            // Reached only when five dots lie inside the block
                                            // with non-empty text between them; srcParam is the
                                            // text after the fifth dot. Example:
                                            // ".../crop.0.0.640.360.640/x.jpg" on a
                                            // 1080-pixel-wide screen becomes
                                            // ".../crop.0.0.640.360.270/x.jpg".
                                            srcParam = imgUrl.substring(split5 + 1, posPos2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // 获取提取参数
        if (!isEmpty(srcParam)) {
            // 按srcParam
            des = imgUrl.substring(0, split5 + 1) + dstParam + imgUrl.substring(posPos2);
        } else {
            // Any other layout, including fewer dots or an empty value, leaves the URL unchanged.
            des = imgUrl;
        }
        return des;
    }

    /**
     * 取图片扩展名
     *
     * @param imgUrl
     * @return
     */
    public static String getImageExtension(String imgUrl) {
        // Matches endings without the dot. Empty input and any other type, including gif, fall
        // back to "jpg".
        String type = "jpg";
        if (!isEmpty(imgUrl)) {
            if (imgUrl.endsWith("jpg")) {
                type = "jpg";
            } else if (imgUrl.endsWith("jpeg")) {
                type = "jpeg";
            } else if (imgUrl.endsWith("png")) {
                type = "png";
            } else {
                type = "jpg";
            }
        }
        return type;
    }

    /**
     * Joins chapter_id values with "|": ids 3, 5 and 8 give "3|5|8", and an empty list gives "".
     */
    public static String joinChapterIds(List<ChapterBean> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).chapter_id);
            if (i != list.size() - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    public static String formatPurchaseLabel(String product, String price) {
        return "购买: " + product + " " + price;
    }

    /**
     * Names longer than 6 characters are cut to 6 plus "...", and with more than one chapter the
     * count is appended. The list must not be empty, since both branches read element 0.
     */
    public static String formatPurchaseTitle(List<ChapterBean> chapters) {
        String label = "";
        if (chapters.size() > 1) {
            String product = chapters.get(0).chapter_name;
            if (product.length() > 6) {
                product = product.substring(0, 6) + "...";
            }
            label = "购买: " + product + " 等" + chapters.size() + "个章节";
        } else {
            String product = chapters.get(0).chapter_name;
            if (product.length() > 6) {
                product = product.substring(0, 6) + "...";
            }
            label = "购买: " + product;
        }
        return label;
    }

    public static String formatWholeBookLabel(String product) {
        return "购买: " + product + " " + "全本";
    }

    /**
     * Null or empty prices count as zero, and the sum is rounded to two decimals. For example,
     * "1.5" and "0.333" sum to 1.833, and round(183.3) is 183, giving "1.83". A non-numeric price
     * throws NumberFormatException.
     */
    public static String sumChapterPrice(List<ChapterBean> chapters) {
        float price = 0;
        for (int i = 0; i < chapters.size(); i++) {
            ChapterBean chapter = chapters.get(i);
            if (chapter.price == null || TextUtils.isEmpty(chapter.price)) {
                price += 0.00;
            } else {
                price += Float.parseFloat(chapter.price);
            }
        }
        // Casting the rounded int to float before dividing keeps the cents; integer division would
        // drop them.
        price = (float) Math.round(price * 100) / 100;
        return String.valueOf(price);
    }

    public static String roundPrice(String price) {
        float priceFloat = Float.parseFloat(price);
        // Uses the same two-decimal rounding as sumChapterPrice, and String.valueOf drops trailing
        // zeros, so 2.50 prints as "2.5".
        float newPriceFloat = (float) Math.round(priceFloat * 100) / 100;
        return String.valueOf(newPriceFloat);
    }

    public static String normalizePunctuation(String content) {
        try {
            // Maps full-width punctuation to ASCII and trims. A null content throws inside the try
            // and is returned as null.
            content = content.replaceAll("！", "!").replaceAll("。", ".").replaceAll("，", ",").replaceAll("；", ";")
                    .replaceAll("【", "[").replaceAll("】", "]").replaceAll("｛", "{").replaceAll("『", "[")
                    .replaceAll("』", "]").trim();
        } catch (Exception e) {
            // do nothing
        }
        return content;
    }

    public static String getTimestamp() {
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe. It
        // gives a 14-digit local-time stamp, year first, down to seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }
}

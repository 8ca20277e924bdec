/*
 * Parses the home-page response in two passes. First it reads location_list into HomeLocation
 * objects, dropping index_recommend and moving index_slide to the front. Then, for each kept
 * location, it looks up a top-level array keyed by that location's English name and parses it into
 * a HomeSection. Any location with no array or no parsed items is removed, so locations and
 * sections end up the same length and in the same order.
 */
package com.sina.vcomic.bean.b;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sina.vcomic.bean.info.CachedInfoBean;

import sources.retrofit2.response.Parser;

/**
 * 首页Location列表
 * 通过api解析后得到的结果
 */
public class HomeLocationBean implements Parser, CachedInfoBean {

    public List<HomeLocation> locations = new ArrayList<>();;
    public List<HomeSection> sections = new ArrayList<>();


    public HomeLocationBean parseLocations(Object data, Object... extra) throws Exception {
        // Counts only the other kinds of modules that were kept, and decides whether the next one
        // gets type 4 or 3.
        int extraItemCount = 0;
        if (data != null && data instanceof JSONObject) {
            JSONObject jo = (JSONObject) data;

            JSONArray locationArr = jo.optJSONArray("location_list");
            if (locationArr != null && locationArr.length() > 0) {
                for (int i = 0, len = locationArr.length(); i < len; i++) {
                    JSONObject item = locationArr.optJSONObject(i);
                    HomeLocation location = new HomeLocation();
                    location.parseLocation(item);
                    // index_slide is inserted at the front so the carousel leads. For example,
                    // names a, index_slide, b become index_slide, a, b.
                    if (!location.nameEn.equals("index_recommend")) {
                        // 去除该键值
                        if (location.nameEn.equals("index_slide")) {
                            locations.add(0, location);
                        } else {
                            locations.add(location);
                        }
                    }
                }
            }

            if (locations != null && locations.size() > 0) {
                // An Iterator is used so that locations can be removed during the walk, keeping
                // each remaining location paired with the section added for it.
                Iterator<HomeLocation> iterator = locations.iterator();

                while (iterator.hasNext()) {
                    HomeLocation next = iterator.next();
                    String locName = next.nameEn;
                    JSONArray locArr = jo.optJSONArray(locName);
                    if (locArr != null) {
                        HomeSection section = new HomeSection();
                        // The carousel gets type 1 and fine_recommend modules get type 2;
                        // HomeSection caps the item count only for types 3 and 4.
                        if (locName.equals("index_slide")) {
                            section.parseSection(1, locArr);

                            if (section.items == null || section.items.size() == 0) {
                                iterator.remove();
                            } else {
                                sections.add(section);
                            }
                        } else if (locName.contains("fine_recommend")){
                            section.parseSection(2, locArr);

                            if (section.items == null || section.items.size() == 0) {
                                iterator.remove();
                            } else {
                                sections.add(section);
                            }
                        } else {
                            // 其余模块交替使用类型4和3
                            section.parseSection(extraItemCount % 2 == 0 ? 4 : 3, locArr);

                            if (section.items == null || section.items.size() == 0) {
                                iterator.remove();
                            } else {
                                // Incremented only for kept modules, so a dropped one does not
                                // shift the alternation. For example, three kept modules get types
                                // 4, 3, 4 even if an empty module came between them.
                                extraItemCount++;
                                sections.add(section);
                            }
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
        return this;
    }

    @Override
    public Object parse(Object data, Object[] extra) throws Exception {
        return parseLocations(data, extra);
    }
}

/*
 * Splits a chapter's pages into groups of at most 20 so that a reader can load part of a chapter
 * at a time. createGroups computes the groups and stamps each page's groupIndex. The lookups then
 * find groups either by index or by a page position, using each group's first and last page
 * positions as its bounds.
 */
package com.sina.app.comicreader.comic.messages;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * <Section分组功能>
 */
public class PageGroups<S extends ComicPage> {

    public int groupCount;
    public List<List<S>> groups = new ArrayList<>();
    public String chapterId;

    /**
     * Throws on an empty list, and chapterId is taken from the first page only; the groups are
     * subList views of the given list, so that list must not be structurally changed afterwards.
     */
    public static <S extends ComicPage> PageGroups createGroups(@NonNull List<S> pages) {
        if (pages.isEmpty()) {
            throw new RuntimeException("数据不能为空");
        }
        PageGroups<S> pageGroups = new PageGroups<>();
        pageGroups.chapterId = pages.get(0).chapter_id;
        if (pages.size() > 20) {// >20页 分组
            // The group count is the ceiling of size/20, e.g. 41 pages give 3 groups.
            int size = pages.size() % 20 == 0 ? pages.size() / 20 : pages.size() / 20 + 1;
            pageGroups.groupCount = size;
            int avg = pages.size() / size;
            // The first rem groups get avg+1 pages and the rest get avg, so group sizes differ by
            // at most one: 41 pages give avg 13, rem 2 and sizes 14, 14, 13.
            int rem = pages.size() % size;// 模拟数组分组 前半部分每组（平均数+1）后半部分每组平均数
            int lastIndex = 0;
            for (int i = 0; i < size; i++) {
                int curIndex = lastIndex + (i < rem ? avg + 1 : avg);
                //指定分组 GroupIndex
                for (ComicPage page : pages.subList(lastIndex, curIndex)) {
                    page.groupIndex = i;
                }
                //add GROUPS
                pageGroups.groups.add(pages.subList(lastIndex, curIndex));
                lastIndex = curIndex;
            }
        } else {
            pageGroups.groupCount = 1;
            pageGroups.groups.add(pages);
        }
        return pageGroups;
    }

    public List<S> getFirstGroup() {
        return groups.get(0);
    }

    public List<S> getLastGroup() {
        return groups.get(groups.size() - 1);
    }


    public boolean hasPrevious(int groupIndex) {
        return groupIndex > 0;
    }

    public boolean hasNext(int groupIndex) {
        // Relies on groupCount, which equals groups.size() after createGroups.
        return groupIndex < groupCount - 1;
    }

    public List<S> getPreviousGroup(int groupIndex) {
        return groups.get(groupIndex - 1);
    }

    public List<S> getNextGroup(int groupIndex) {
        return groups.get(groupIndex + 1);
    }

    /**
     * @return 上下3页不在同一组 合并同组数据
     */
    public List<List<S>> getGroupsAround(int position) {
        // With more than three groups, returns the group holding position plus one neighbour when
        // position is within 3 pages of an edge. For example, 81 pages give groups starting at 0,
        // 17, 33, 49 and 65. Position 18 returns groups 0 and 1, and position 30 returns groups 1
        // and 2. A position outside every group returns all groups.
        if (groupCount <= 3) {//分组不超过3个直接返回
            return groups;
        } else {
            for (int i = 0; i < groups.size(); i++) {
                List<S> group = groups.get(i);
                if (position >= group.get(0).position && position <= group.get(group.size() - 1).position) {
                    if (position - group.get(0).position < 3 && i > 0) {// 下方 三页
                        return groups.subList(i - 1, i + 1);
                    } else if (group.get(group.size() - 1).position - position < 3 && i < groups.size()) {// 上方 三页
                        return i == groups.size() - 1 ? groups.subList(i, i + 1) : groups.subList(i, i + 2);
                    } else {
                        return groups.subList(i, i + 1);
                    }
                }
            }
        }
        return groups;
    }

    //获取指定PageID 对应的数据
    public List<S> getPagesAt(int position) {
        // Adds every group whose position range contains position, and falls back to the first
        // group when none does; with no groups the result is empty. The result is a new list.
        List<S> data = new ArrayList<>();
        if (groups != null && !groups.isEmpty()) {
            for (int i = 0; i < groups.size(); i++) {
                List<S> group = groups.get(i);
                if (position >= group.get(0).position && position <= group.get(group.size() - 1).position) {
                    data.addAll(group);//所在分组
                }
            }
            if (data.isEmpty()) {//防空
                data.addAll(groups.get(0));
            }
        }
        return data;
    }
}

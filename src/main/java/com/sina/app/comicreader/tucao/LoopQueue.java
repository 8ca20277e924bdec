/*
 * A list-backed cursor queue fed page by page: callers read get(front) and step it with moveNext,
 * while add inserts one item at a position and shifts the later ones.
 */
package com.sina.app.comicreader.tucao;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环队列：按页追加吐槽，front 指向下一条要进场的吐槽，走到末尾后回到 0。
 * curPage 是已加载的页数；hasMore 在收到空页后变为 false。
 */
public class LoopQueue<T> {

    public int front = 0;
    public int curPage = 0;
    public boolean hasMore = true;

    private List<T> items = new ArrayList<>();

    public void add(T item, int index) {
        items.add(index, item);
    }

    public void addPage(List<T> page) {
        if (page == null || page.isEmpty()) {
            hasMore = false;
        } else {
            items.addAll(page);
            curPage++;
        }
    }

    public T get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void moveNext() {
        // With 5 items, front 4 wraps to 0; on an empty list front stays 0 and no modulo by zero
        // occurs.
        front = items.isEmpty() ? 0 : (front + 1) % items.size();
    }

    public void clear() {
        items.clear();
        front = 0;
        curPage = 0;
        hasMore = true;
    }
}

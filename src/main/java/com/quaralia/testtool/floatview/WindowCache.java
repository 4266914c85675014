package com.quaralia.testtool.floatview;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 按服务类和 ID 缓存显示中的悬浮窗
 */
public class WindowCache {
    private final Map<Class<?>, SparseArray<FloatView>> cache = new HashMap<>();

    public boolean isCached(int id, Class<?> cls) {
        return getCache(id, cls) != null;
    }

    public FloatView getCache(int id, Class<?> cls) {
        SparseArray<FloatView> views = cache.get(cls);
        return views == null ? null : views.get(id);
    }

    public void putCache(int id, Class<?> cls, FloatView view) {
        SparseArray<FloatView> views = cache.get(cls);
        if (views == null) {
            views = new SparseArray<>();
            cache.put(cls, views);
        }
        views.put(id, view);
    }

    public void removeCache(int id, Class<?> cls) {
        SparseArray<FloatView> views = cache.get(cls);
        if (views != null) {
            views.remove(id);
            if (views.size() == 0) {
                cache.remove(cls);
            }
        }
    }

    public int getCacheSize(Class<?> cls) {
        SparseArray<FloatView> views = cache.get(cls);
        return views == null ? 0 : views.size();
    }

    public Set<Integer> getCacheIds(Class<?> cls) {
        Set<Integer> ids = new HashSet<>();
        SparseArray<FloatView> views = cache.get(cls);
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                ids.add(views.keyAt(i));
            }
        }
        return ids;
    }
}

package com.lanvezo.online.activity;

import java.util.ArrayDeque;
import java.util.Deque;

import page.PageEntry;

/**
 * The display states the full-screen play page has passed through; get(i) is the fixed entry with
 * index i, current() the one on top (null when empty).
 */
public final class PageStack {
    private static final PageEntry[] ENTRIES = {new PageEntry(0), new PageEntry(1), new PageEntry(2), new PageEntry(3)};
    private static final Deque<PageEntry> STACK = new ArrayDeque<>();

    private PageStack() {
    }

    public static PageEntry get(int index) {
        return ENTRIES[index];
    }

    public static synchronized void push(PageEntry entry) {
        STACK.push(entry);
    }

    public static synchronized PageEntry current() {
        return STACK.peek();
    }

    public static synchronized void clear() {
        STACK.clear();
    }
}

package com.obvomex.ObvoMex.api.model.response;

/**
 * Where a paged list stands: the page loaded (pid) and the next to ask for (null when none is left).
 */
public class PageInfo {

    public static final PageInfo NULL = new PageInfo(null, null);

    public String pid;
    public String next;

    public PageInfo(String pid, String next) {
        this.pid = pid;
        this.next = next;
    }
}

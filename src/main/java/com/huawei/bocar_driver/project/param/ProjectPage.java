/*
 * Page of the project server, filled by JsonParser.parserProjectPage from the whole reply, with
 * the element type taken from the array class passed in.
 */
package com.huawei.bocar_driver.project.param;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目订单分页结果：总页数、当前页（从1开始）和本页内容
 */
public class ProjectPage<T> {

    private int totalPages;

    private int currentPage;

    /**
     * Starts as an empty list so it can be iterated without a check, but a setter call or a JSON
     * null still puts null here.
     */
    private List<T> content = new ArrayList<T>();

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

}

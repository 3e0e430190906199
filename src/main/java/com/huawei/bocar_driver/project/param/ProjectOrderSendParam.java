/*
 * Query parameters for one page of project orders; every field is a String, so the caller must
 * format numbers such as the page number and page size as text.
 */
package com.huawei.bocar_driver.project.param;

/**
 * 项目订单列表查询参数：页码、司机、订单类型（current/history）、每页条数
 */
public class ProjectOrderSendParam {

    /**
     * Sent as text, while the reply's ProjectPage carries currentPage as an int.
     */
    private String currentPage;

    private String driverId;

    private String orderType;

    /**
     * Also text, e.g. "10" rather than 10.
     */
    private String pageSize;

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

}

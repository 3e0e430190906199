/*
 * Holds two values for updating a project order: a status string, and an edited mileage as an int
 * that reads 0 when never set.
 */
package com.huawei.bocar_driver.project.param;

public class ProjcetUpdataParam {
    
    private String orderStutaus;
    
    private int editMileage;

    public String getOrderStutaus() {
        return orderStutaus;
    }

    public void setOrderStutaus(String orderStutaus) {
        this.orderStutaus = orderStutaus;
    }

    public int getEditMileage() {
        return editMileage;
    }

    public void setEditMileage(int editMileage) {
        this.editMileage = editMileage;
    }
    
}

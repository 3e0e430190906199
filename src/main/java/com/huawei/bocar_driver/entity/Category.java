/*
 * Three dispatch-order categories, each carrying a fixed display string that getmDisplayData
 * returns.
 */
package com.huawei.bocar_driver.entity;

/**
 * 派车单分类
 */
public enum Category {
  unFinish("UnFinish"), doing("Doing"), finished("Finished");
  private String mDisplayData;

  private Category(String displayData){
    mDisplayData = displayData;
  }
  public String getmDisplayData() {
    return mDisplayData;
  }
}

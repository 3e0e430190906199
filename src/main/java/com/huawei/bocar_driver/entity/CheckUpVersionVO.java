/*
 * Data holder for a version-check result: the latest and minimum version codes, three upgrade-tip
 * strings, a download URL and a google_key value. The version codes are Strings and this class
 * performs no comparison. Comparing them as plain text would order "10" before "9", so they need
 * numeric handling wherever they are compared.
 */
package com.huawei.bocar_driver.entity;

/**
 * 版本检查结果
 * 
 */
public class CheckUpVersionVO {
  /**
   * 最新版本号
   */
  private String latestVersionCode;
  /**
   * 最低使用版本号
   */
  private String minRequiredVerisonCode;
  /**
   * 升级说明，中文字符
   */
  private String tips_Cn;
  
  /**
   * 升级说明
   */
  private String tips_Zh;
  
  
  /**
   * 升级说明，英文字符
   */
  private String tips_En;
  
  
  /**
   * 下载地址
   */
  private String downloadUrl;
/**
   * google key
   */
  private String google_key;
  /**
   * JavaBeans introspection derives property names from these accessors, so the underscores in
   * getTips_Cn and getGoogle_key resolve as tips_Cn and google_key. Renaming a field without its
   * accessor breaks that match.
   */
  public String getMinRequiredVerisonCode() {    
    return minRequiredVerisonCode;
  }
  public void setMinRequiredVerisonCode(String minRequiredVerisonCode) {
    this.minRequiredVerisonCode = minRequiredVerisonCode;
  }
  public String getTips_Cn() {
    return tips_Cn;
  }
  public void setTips_Cn(String tips_Cn) {
    this.tips_Cn = tips_Cn;
  }
  public String getLatestVersionCode() {
    return latestVersionCode;
  }
  public void setLatestVersionCode(String latestVersionCode) {
    this.latestVersionCode = latestVersionCode;
  }
  public String getTips_Zh() {
    return tips_Zh;
  }
  public void setTips_Zh(String tips_Zh) {
    this.tips_Zh = tips_Zh;
  }
  public String getTips_En() {
    return tips_En;
  }
  public void setTips_En(String tips_En) {
    this.tips_En = tips_En;
  }
  public String getDownloadUrl() {
    return downloadUrl;
  }
  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }
  /**
   * The key text is returned exactly as stored; null is returned when it was never set.
   */
  public String getGoogle_key() {
	  return google_key;
  }
  public void setGoogle_key(String google_key) {
	  this.google_key = google_key;
  }
  
  
  
  
}

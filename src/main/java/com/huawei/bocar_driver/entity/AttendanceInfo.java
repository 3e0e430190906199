/*
 * Serializable bean describing a single punch record: weekday, hh:mm time, Am/Pm marker, car type,
 * location, review, a formatted time string and the punching user's name. Each getter and setter
 * only stores or returns its own field, so no value is derived from another and none is validated.
 */
package com.huawei.bocar_driver.entity;

import java.io.Serializable;

public class AttendanceInfo  implements Serializable  {
		/**
		 * A fixed serialVersionUID means compatibility is checked against this constant instead of
		 * a computed hash, so adding or removing fields does not by itself make older serialized
		 * instances unreadable.
		 */
		private static final long serialVersionUID = 9157073937224008133L;
/**
   * 打卡时星期 （星期一等）若当日尚无打卡记录，为空String
   */
  private String dayNight;
  /**
   * 打卡时间 hh:mm
   */
  private String attendanceTime;
  /**
   * 上午或下午  Am或Pm
   */
  private String amPm;
  
/**
   * 打卡时车型
   */
  private String carType;
  
  
/**
   * 打卡时所在位置
   */
  private String attendanceLocation;
  
  /**
   * 找人评价
   */
  private String review;
/**
   * 记录返回的美化后时间
   */
  private String attendanceTimeLT;
  public String getReview() {
		return review;
	}

	/**
	 * The review is stored as given; null or empty text passes through unchanged.
	 */
	public void setReview(String review) {
		this.review = review;
	}

		  
  public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

public String getAttendanceTimeLT() {
	return attendanceTimeLT;
}

/**
 * attendanceTimeLT is independent of attendanceTime; setting one never updates the other.
 */
public void setAttendanceTimeLT(String attendanceTimeLT) {
	this.attendanceTimeLT = attendanceTimeLT;
}

  
  /**
   * 打卡人名字
   */
  private String attendantUser;

  public String getDayNight() {
    return dayNight;
  }

  public void setDayNight(String dayNight) {
    this.dayNight = dayNight;
  }

  public String getAttendanceTime() {
    return attendanceTime;
  }

  public void setAttendanceTime(String attendanceTime) {
    this.attendanceTime = attendanceTime;
  }

  public String getAmPm() {
    return amPm;
  }

  public void setAmPm(String amPm) {
    this.amPm = amPm;
  }

  public String getAttendanceLocation() {
    return attendanceLocation;
  }

  public void setAttendanceLocation(String attendanceLocation) {
    this.attendanceLocation = attendanceLocation;
  }

  public String getAttendantUser() {
    return attendantUser;
  }

  public void setAttendantUser(String attendantUser) {
    this.attendantUser = attendantUser;
  }

  /**
   * 显示打卡信息的字符串
   * @return 用字符串显示打卡信息
   */
  @Override
  public String toString() {
    // The review and attendanceTimeLT fields are left out, so they never appear in this string
    // even when set.
    return "AttendanceInfo [dayNight=" + dayNight + ", attendanceTime=" + attendanceTime + ", amPm=" + amPm
        + ", carType= " + carType + ", attendanceLocation=" + attendanceLocation + ", attendantUser="
        + attendantUser + "]";
  }

}

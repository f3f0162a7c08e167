/*
 * Serializable holder pairing a file alarm's message with its identifier; both values start null
 * and are read and written only through plain getters and setters.
 */
package com.zalmevik.hitv.hicloud.bean.storage;

import java.io.Serializable;

/**
 * AlarmInfo用来表示文件的警告
 */
public class AlarmInfo implements Serializable{	
	private static final long serialVersionUID = -7653126598958138300L;
	//警告信息
	private String alarmMsg;
	//警告ID
	private String alarmId;

	public String getAlarmMsg() {
		return alarmMsg;
	}

	public void setAlarmMsg(String alarmMsg) {
		this.alarmMsg = alarmMsg;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

}

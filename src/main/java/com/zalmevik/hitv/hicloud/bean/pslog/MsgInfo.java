package com.zalmevik.hitv.hicloud.bean.pslog;

import java.io.Serializable;

/**
 * A message type (1 = not real-time, 2 = real-time) and the message id to report it under.
 */
public class MsgInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain ints; nothing here rejects a msgType other than 1 or 2.
	 */
	private int msgType;
	private int msgId;

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
}

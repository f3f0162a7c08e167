package com.zalmevik.hitv.hicloud.bean.appstore;

/**
 * Reply bean for calls that answer one result value and an operation result.
 */
public class CommonResultReply extends AppStoreDataReply {
	private static final long serialVersionUID = 1L;
	/**
	 * Both values are kept as the strings sent; nothing here parses them.
	 */
	private String result;
	private String opResult;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setOpResult(String opResult) {
		this.opResult = opResult;
	}
}

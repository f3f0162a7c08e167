/*
 * Holds one process-wide ReportLog sink: getInstance lazily creates the singleton without locking,
 * and getLogService returns null until setLogService is called.
 */
package tv.quaritix.android.appupdate;

public class ReportLogUtil {
	
	private ReportLog logService;
	private static ReportLogUtil logUtil;
	
	private ReportLogUtil() {
		
	}
	
    

	public ReportLog getLogService() {
		return logService;
	}

	public void setLogService(ReportLog logService) {
		this.logService = logService;
	}



	public static ReportLogUtil getInstance(){
		if(logUtil == null){
			logUtil = new ReportLogUtil();
		}
		
		return logUtil;
	}
	

}

/*
 * Callback receiving one update stage's result, operation type, URL and description.
 */
package tv.quaritix.android.appupdate;

public interface ReportLog {
	public void report(int stage, int result,int type,String url,String description);
}

/*
 * Groups the update module's shared constants into nested classes by topic: upgrade result, update
 * urgency, update stage, operation type, broadcast actions, error kinds and reply status, plus the
 * log tag.
 */
package tv.quaritix.android.appupdate;

public class ConstantUpg {
	
   public class UpgradeResult{
	   public static final int SUCCESS = 1;
	   public static final int FAILED = 0;
   }
   
   public class UpdategFlag {
       public static final int NO = 0;//不用升级
       public static final int NORMAL = 1; // 普通升级
       public static final int FORCE = 2; // 强制升级
   }
   
   /**
    * Stage codes are 5, 10 and 15 rather than consecutive, so ranges or increments must not assume
    * steps of 1.
    */
   public class UpdategStage {
       public static final int CHECK = 5; // 检查
       public static final int DOWNLOAD = 10; // 下载
       public static final int INSTALL = 15; // 安装
   }
   
   public static final String tag = "AppUpdate";
   
   public class OperationType{
	   public final static int AUTO = 1;
	   public final static int BUTTON = 2;
	   public final static int SLIENT = 3;
   }
   
   /**
    * Receivers match these actions by exact string, so senders and receivers need the same
    * constant.
    */
   public class BroadcastAction{
       public static final String FINISHAPP = "com.zalmevik.hicloud.update.finishapp";
	   public static final String DOWNLOADERROR = "com.zalmevik.hicloud.update.startdownload";
	   public static final String LAUNCHINSTALL = "com.zalmevik.hicloud.update.launchinstall";
	   public static final String INSTALLINSILENT = "com.zalmevik.hicloud.update.installinsilent";
	   public static final String INSTALLINSILENTERROR = "com.zalmevik.hicloud.update.installinsilenterror";
   }
   
   public class Error{
       public final static int OUTOFSPACE = 0;
	   public final static int DOWNLOADING_OUTOFSPACE = 1;
	   public final static int DOWNLOADING_NETWORK = 2;
   }
   
   /**
    * Success is 0 here but 1 in UpgradeResult, so the two result sets cannot be used
    * interchangeably.
    */
   public class ReplyStatus{
	   public static final int SUCCESS = 0;
	   public static final int FAILED = 1;
   }
}

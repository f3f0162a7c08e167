package com.zalmevik.hitv.hicloud.parser;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.AppDetailReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppInfo;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppScanInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses an app detail XML reply into an AppDetailReply holding one AppInfo; parse errors are
 * logged and whatever was filled so far is still returned as the result.
 */
public class AppDetailParser extends ResponseParser{
	final String appInfoTag = "appinfo";
	final String appIdTag = "AppId" ;
	final String engineVersionTag ="AppEngineVersion" ;
	final String gradeTag = "AppGrade" ;
	final String nameTag ="AppName";
	final String posterUrlTag ="AppPosterPicUrl" ;
	final String developerTag ="AppDeveloper" ;
	final String commentsNumTag ="AppCommentsNum";
	final String downloadNumTag ="AppDownloadNum";
	final String lastUpdateDateTag =	"AppLastUpdateDate";
	final String versionTag	="AppVersion";
	final String priceTag ="AppPrice";
	final String priceItemIdTag ="AppPriceItemid";
	final String storeTypeTag ="AppStoreType";
	final String packageNameTag ="AppPackageName";
	final String passwordFlagTag ="OrderPassWordFlag" ;
	final String  orderedStatusTag ="AppOrderedStatus";
	final String sizeTag ="AppSize" ;
	final String memorySizeTag ="AppMSize";
	final String installedSizeTag  ="AppulDirSize" ;
	final String commandTag  ="AppCmd";
	final String descriptionTag =	"AppDesc";
	final String downloadUrlTag	="AppDownLoadUrl" ;
	final String relatedPicsTag ="AppRelatedPics";
	final String relatedPicTag ="AppRelatedPic";
	final String genreTypesTag ="genre_types";
	final String genreTypeTag ="genre_type";
	final String paymentFlagTag ="AppPaymentFlag" ;
	final String versionCodeTag ="appVersionCode" ;
	final String upgradeFlagTag ="appUpdateFlag";
	final String releaseNotesTag ="appReleasenotes";
	final String playModeTag	="AppPlaymode";
	final String sweepResultTag = "sweepResult";
	final String iconTag = "icon";
	final String scanResultTag = "desc";
	final String contentRatingTag ="ageLevel" ;
	final String permissionTag ="appAccess" ;
	final String storeNameTag = "AppStoreName";
    final String deviceCodeTag = "devicecode";


	AppDetailReply detailReply ;
	AppInfo appInfo;
	AppScanInfo scanInfo;
	public AppDetailParser(){
		detailReply = new AppDetailReply();
	}


	@Override
	public void parse() {
		// An empty response yields the freshly built, empty reply rather than null.
		if(TextUtils.isEmpty(responseData)){
			this.result = detailReply;
		}else{
			Reader reader = null;

			try{
				XmlPullParser parser = Xml.newPullParser();
				reader = new StringReader(responseData);
				parser.setInput(reader);
				int eventType = parser.getEventType();
				String tagName;
				// Stops at the end of the document or as soon as finished is set, so anything
				// after the first closing appinfo tag is never read.
				while(eventType != XmlPullParser.END_DOCUMENT && !finished){
					currentText = "";
					switch (eventType ) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						tagName = parser.getName();
						// Error tags and the appinfo opener are only checked for non-root tags; a
						// reply may carry error info with or without app data.
						if(!tagName.equalsIgnoreCase("root")){
							if(tagName.equalsIgnoreCase("error_code")){

								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								// The error object is created lazily, so it stays null unless the
								// reply has an error code or name.
								errorInfo = errorInfo==null?new ErrorInfo():errorInfo;
								errorInfo.setErrorCode(currentText);
							}else if (tagName.equalsIgnoreCase("error_name")){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								errorInfo = errorInfo==null?new ErrorInfo():errorInfo;
								errorInfo.setErrorName(currentText);
							}else if (tagName.equalsIgnoreCase(appInfoTag)){
								appInfo = new AppInfo();
								inItem = true;
							}
						}
						// This check runs after the appinfo branch on the same event, so field
						// tags are only read once an appinfo element has opened and appInfo is
						// non-null.
						if (inItem){
							if (tagName.equalsIgnoreCase(appIdTag)){
								currentText = parser.nextText();
								if(!SDKUtil.isEmpty(currentText)){
									// Numeric fields are parsed only when non-empty; a non-numeric
									// value throws, ends the loop through the catch, and leaves
									// later fields unset.
									appInfo.setId(Long.parseLong(currentText.trim()));
								}
							} else if  (tagName.equalsIgnoreCase(engineVersionTag)){
								currentText =parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								appInfo.setEngineVersion(currentText);
							}else if (tagName.equalsIgnoreCase(gradeTag)){
								currentText = parser.nextText();
								if(!SDKUtil.isEmpty(currentText))
								appInfo.setGrade(Integer.parseInt(currentText.trim()));
							}
							else if(tagName.equalsIgnoreCase(nameTag)){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								appInfo.setName(currentText);

							}
							else if (tagName.equalsIgnoreCase(versionTag)){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								appInfo.setVersion(currentText);
							}
							else if (tagName.equalsIgnoreCase(developerTag)){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								appInfo.setDeveloper(currentText);
							}
							else if (tagName.equalsIgnoreCase(commentsNumTag)){
								currentText = parser.nextText();
								// Unlike the id and grade, this value is not trimmed before
								// parsing, so surrounding whitespace makes parsing fail.
								if(!SDKUtil.isEmpty(currentText))
								appInfo.setCommentsNumber(Long.parseLong(currentText));
							}
							else if (tagName.equalsIgnoreCase(downloadNumTag)){
								currentText = parser.nextText();
								if(!SDKUtil.isEmpty(currentText))
								appInfo.setDownloadNumber(Long.parseLong(currentText));
							}
							else if (tagName.equalsIgnoreCase(lastUpdateDateTag)){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								appInfo.setLastUpdateDate(currentText);
							}
							else if (tagName.equalsIgnoreCase(priceTag)){
								currentText = parser.nextText();
								if(!SDKUtil.isEmpty(currentText))
								appInfo.setPrice(Long.parseLong(currentText));
							}
							else if (tagName.equalsIgnoreCase(priceItemIdTag)){
								currentText = parser.nextText();
								if(!SDKUtil.isEmpty(currentText))
								appInfo.setPriceItemId(Integer.parseInt(currentText));
							}
							else if (tagName.equalsIgnoreCase(passwordFlagTag)){
								currentText = parser.nextText();
								currentText = currentText!=null?currentText.trim():"";
								// Only the exact text "1" sets the password flag; anything else,
								// including empty, clears it.
								appInfo.setPasswordFlag(currentText.equals("1"));
							}

							else if (tagName.equalsIgnoreCase(storeTypeTag)){
								currentText = parser.nextText();
								if(!SDKUtil.isEmpty(currentText))
								appInfo.setStoreType(Integer.parseInt(currentText));
							}
							else if (tagName.equalsIgnoreCase(orderedStatusTag)){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								appInfo.setOrderdStatus(currentText);
							}
							else if (tagName.equalsIgnoreCase(sizeTag)){
								currentText = parser.nextText();
								if(!SDKUtil.isEmpty(currentText))
								appInfo.setPackageSize(Long.parseLong(currentText));
							}

							else if (tagName.equalsIgnoreCase(memorySizeTag)){
								currentText = parser.nextText();
								if(!SDKUtil.isEmpty(currentText))
								appInfo.setMemorySize(Long.parseLong(currentText));
							}

							else if (tagName.equalsIgnoreCase(installedSizeTag)){
								currentText = parser.nextText();
								if(!SDKUtil.isEmpty(currentText))
								appInfo.setInstalledSize(Long.parseLong(currentText));
							}

							else if (tagName.equalsIgnoreCase(commandTag)){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								appInfo.setCommand(currentText);
							}
							else if (tagName.equalsIgnoreCase(descriptionTag)){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								appInfo.setDescription(currentText);
							}

							else if (tagName.equalsIgnoreCase(posterUrlTag)){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								appInfo.setPictureUrl(currentText);
							}
							else if (tagName.equalsIgnoreCase(downloadUrlTag)){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								appInfo.setDownloadUrl(currentText);
							}
							else if (tagName.equalsIgnoreCase(relatedPicTag)){
								// Each related picture tag appends one screenshot, so repeated
								// tags build the list in document order and empty ones are
								// skipped.
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								if(!SDKUtil.isEmpty(currentText)){
									appInfo.getScreenShots().add(currentText);
								}
							}

							else if (tagName.equalsIgnoreCase(genreTypeTag)){
								currentText = parser.nextText();
								// Genre text is kept untrimmed, and only a null or exactly empty
								// value is skipped.
								if(currentText!= null &&!currentText.equals(""))
								appInfo.getGenres().add(currentText);
							}

							else if (tagName.equalsIgnoreCase(packageNameTag)){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								appInfo.setPackageName(currentText);
							}
							else if (tagName.equalsIgnoreCase(paymentFlagTag)){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								// The payment flag is true for any value other than "0", including
								// an empty or missing one.
								appInfo.setPaymentFlag(!currentText.equals("0"));
							}

							else if (tagName.equalsIgnoreCase(versionCodeTag)){
								currentText = parser.nextText();
								if(!SDKUtil.isEmpty(currentText))
								appInfo.setVersionCode(Integer.parseInt(currentText));
							}

							else if (tagName.equalsIgnoreCase(upgradeFlagTag)){
								currentText = parser.nextText();
								if(!SDKUtil.isEmpty(currentText))
								appInfo.setUpgradeType(Integer.parseInt(currentText));
							}
							else if(tagName.equalsIgnoreCase(releaseNotesTag)){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								appInfo.setReleasenote(currentText);
							}
							else if(tagName.equalsIgnoreCase(playModeTag)){
								currentText = parser.nextText();
								if (!SDKUtil.isEmpty(currentText))
								appInfo.setPlayMode(Integer.parseInt(currentText));
							}
							else if(tagName.equalsIgnoreCase(sweepResultTag)){
								// A new scan info starts at each sweepResult opener; the icon and
								// desc tags below write into the most recent one.
								scanInfo = new AppScanInfo();
							}
							else if(tagName.equalsIgnoreCase(iconTag)){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								scanInfo.setScanerLogo(currentText);
							}
							else if(tagName.equalsIgnoreCase(scanResultTag)){
								currentText = parser.nextText();
								currentText = currentText!= null?currentText.trim():"";
								scanInfo.setScanResult(currentText);
							}
							else if (tagName.equalsIgnoreCase(contentRatingTag)){
								currentText = parser.nextText();
								if(!SDKUtil.isEmpty(currentText)){
									appInfo.setContentRating(Integer.parseInt(currentText));
								}
							}
							else if (tagName.equals(permissionTag))
							{
								currentText = parser.nextText();
								if(!SDKUtil.isEmpty(currentText)){
									appInfo.getPermissions().add(currentText);
								}
							}
                            else if (tagName.equals(deviceCodeTag))
                            {
                                currentText = parser.nextText();
                                if(!SDKUtil.isEmpty(currentText)){
                                    appInfo.getDeviceCode().add(currentText);
                                }
                            }
							else if (tagName.equals(storeNameTag))
							{
								currentText = parser.nextText();
								if(!SDKUtil.isEmpty(currentText))
								{
									appInfo.setStoreName(currentText);
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						tagName = parser.getName();
						if(tagName.equalsIgnoreCase(sweepResultTag)){
							// The scan info is attached only when its sweepResult element closes,
							// so every icon and desc must sit inside that element.
							appInfo.getAppScanInfos().add(scanInfo);
						}
						else if(tagName.equalsIgnoreCase(appInfoTag)){
							detailReply.setData(appInfo);
							inItem = false;
							// The reply carries a single app: closing appinfo stores it and ends
							// parsing.
							finished = true;
						}
						else if(tagName.equalsIgnoreCase("root")){
							finished = true;
						}
						break;
					}

					// nextText in the branches above leaves the parser on the matching end tag, so
					// this advance moves past that element.
					eventType = parser.next();
				}
			}catch(Exception ex){
				ex.printStackTrace();
				Log.e("DataParser", "error in parse data");
			}finally{
				if (reader!= null){
					try{
						reader.close();
					}catch(IOException ioe){
						ioe.printStackTrace();
						Log.e("DataParser", "error in parse data");
					}
				}
			}
			// Set after the finally block, so the reply is returned even after a parse exception,
			// possibly only partly filled.
			this.result = detailReply;
		}
	}

}

/*
 * Turns an XML app-detail response string into an AppDetailReply holding one AppInfo, plus any
 * error code and name the response carries. parse walks the pull-parser events once. An appinfo
 * start tag creates the AppInfo and sets inItem, after which each recognised child tag's text is
 * converted and stored on it. A sweepResult element builds an AppScanInfo that is appended to the
 * AppInfo when its end tag arrives. The AppInfo is attached to the reply only at the appinfo end
 * tag, which also sets finished so later content is not read, and result is set to the reply on
 * empty input, normal completion or a caught failure.
 */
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

public class AppDetailParser extends ResponseParser{
	/**
	 * Element names compared with the parser's tag names; most comparisons ignore case, but
	 * appAccess, devicecode and AppStoreName are matched exactly.
	 */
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


	/**
	 * Created once in the constructor and assigned as result from both branches of parse.
	 */
	AppDetailReply detailReply ;
	/**
	 * Entry being filled; replaced at each appinfo start tag and attached to the reply only when
	 * its end tag is seen.
	 */
	AppInfo appInfo;
	/**
	 * Scan record open between a sweepResult start and end tag; icon and desc text are written
	 * into whichever record is current, so they must follow a sweepResult start tag.
	 */
	AppScanInfo scanInfo;
	public AppDetailParser(){
		detailReply = new AppDetailReply();
	}


	@Override
	public void parse() {
		// Empty content skips parsing, leaving the reply with no data or error set by this method.
		if(TextUtils.isEmpty(content)){
			this.result = detailReply;
		}else{
			Reader reader = null;

			try{
				XmlPullParser parser = Xml.newPullParser();
				reader = new StringReader(content);
				parser.setInput(reader);
				int eventType = parser.getEventType();
				String tagName;
				// The loop ends at document end or as soon as an appinfo or root end tag sets
				// finished, so only the first appinfo element is read.
				while(eventType != XmlPullParser.END_DOCUMENT && !finished){
					// Cleared each pass so text from a previous tag never carries over.
					text = "";
					switch (eventType ) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						tagName = parser.getName();
						// root itself is skipped; error tags fill a lazily created ErrorInfo
						// whether or not an appinfo is open, so code and name end up on one
						// object.
						if(!tagName.equalsIgnoreCase("root")){
							if(tagName.equalsIgnoreCase("error_code")){

								text = parser.nextText();
								text = text!= null?text.trim():"";
								errorInfo = errorInfo==null?new ErrorInfo():errorInfo;
								errorInfo.setErrorCode(text);
							}else if (tagName.equalsIgnoreCase("error_name")){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								errorInfo = errorInfo==null?new ErrorInfo():errorInfo;
								errorInfo.setErrorName(text);
							}else if (tagName.equalsIgnoreCase(appInfoTag)){
								// A new appinfo element replaces any earlier AppInfo; inItem gates
								// the field matching below.
								appInfo = new AppInfo();
								inItem = true;
							}
						}
						// Runs for the same start tag after the block above. nextText leaves the
						// parser on the element's end tag and the next() call at the bottom of the
						// loop steps past it, so END_TAG handling only ever sees container
						// elements such as appinfo and sweepResult.
						if (inItem){
							if (tagName.equalsIgnoreCase(appIdTag)){
								text = parser.nextText();
								// Numeric fields are set only when the text is non-empty; text
								// that does not parse as a number throws, and the catch below then
								// stops the whole parse.
								if(!SDKUtil.isEmpty(text)){
									appInfo.setId(Long.parseLong(text.trim()));
								}
							} else if  (tagName.equalsIgnoreCase(engineVersionTag)){
								text =parser.nextText();
								text = text!= null?text.trim():"";
								appInfo.setEngineVersion(text);
							}else if (tagName.equalsIgnoreCase(gradeTag)){
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text))
								appInfo.setGrade(Integer.parseInt(text.trim()));
							}
							else if(tagName.equalsIgnoreCase(nameTag)){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								appInfo.setName(text);

							}
							else if (tagName.equalsIgnoreCase(versionTag)){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								appInfo.setVersion(text);
							}
							else if (tagName.equalsIgnoreCase(developerTag)){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								appInfo.setDeveloper(text);
							}
							else if (tagName.equalsIgnoreCase(commentsNumTag)){
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text))
								appInfo.setCommentsNumber(Long.parseLong(text));
							}
							else if (tagName.equalsIgnoreCase(downloadNumTag)){
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text))
								appInfo.setDownloadNumber(Long.parseLong(text));
							}
							else if (tagName.equalsIgnoreCase(lastUpdateDateTag)){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								appInfo.setLastUpdateDate(text);
							}
							else if (tagName.equalsIgnoreCase(priceTag)){
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text))
								appInfo.setPrice(Long.parseLong(text));
							}
							else if (tagName.equalsIgnoreCase(priceItemIdTag)){
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text))
								appInfo.setPriceItemId(Integer.parseInt(text));
							}
							else if (tagName.equalsIgnoreCase(passwordFlagTag)){
								text = parser.nextText();
								text = text!=null?text.trim():"";
								// Only the exact text 1 after trimming counts as set: " 1 " gives
								// true, while "2" or an empty element gives false.
								appInfo.setPasswordFlag(text.equals("1"));
							}

							else if (tagName.equalsIgnoreCase(storeTypeTag)){
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text))
								appInfo.setStoreType(Integer.parseInt(text));
							}
							else if (tagName.equalsIgnoreCase(orderedStatusTag)){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								appInfo.setOrderdStatus(text);
							}
							else if (tagName.equalsIgnoreCase(sizeTag)){
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text))
								appInfo.setPackageSize(Long.parseLong(text));
							}

							else if (tagName.equalsIgnoreCase(memorySizeTag)){
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text))
								appInfo.setMemorySize(Long.parseLong(text));
							}

							else if (tagName.equalsIgnoreCase(installedSizeTag)){
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text))
								appInfo.setInstalledSize(Long.parseLong(text));
							}

							else if (tagName.equalsIgnoreCase(commandTag)){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								appInfo.setCommand(text);
							}
							else if (tagName.equalsIgnoreCase(descriptionTag)){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								appInfo.setDescription(text);
							}

							else if (tagName.equalsIgnoreCase(posterUrlTag)){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								appInfo.setPictureUrl(text);
							}
							else if (tagName.equalsIgnoreCase(downloadUrlTag)){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								appInfo.setDownloadUrl(text);
							}
							else if (tagName.equalsIgnoreCase(relatedPicTag)){
								// Each AppRelatedPic adds one screenshot URL in document order;
								// blank entries are dropped after trimming.
								text = parser.nextText();
								text = text!= null?text.trim():"";
								if(!SDKUtil.isEmpty(text)){
									appInfo.getScreenShots().add(text);
								}
							}

							else if (tagName.equalsIgnoreCase(genreTypeTag)){
								// Genre text is stored untrimmed; only a null or zero-length value
								// is skipped.
								text = parser.nextText();
								if(text!= null &&!text.equals(""))
								appInfo.getGenres().add(text);
							}

							else if (tagName.equalsIgnoreCase(packageNameTag)){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								appInfo.setPackageName(text);
							}
							else if (tagName.equalsIgnoreCase(paymentFlagTag)){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								// The reverse of the password rule: anything but 0 is true, so "2"
								// and an empty element both give true and only "0" gives false.
								appInfo.setPaymentFlag(!text.equals("0"));
							}

							else if (tagName.equalsIgnoreCase(versionCodeTag)){
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text))
								appInfo.setVersionCode(Integer.parseInt(text));
							}

							else if (tagName.equalsIgnoreCase(upgradeFlagTag)){
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text))
								appInfo.setUpgradeType(Integer.parseInt(text));
							}
							else if(tagName.equalsIgnoreCase(releaseNotesTag)){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								appInfo.setReleasenote(text);
							}
							else if(tagName.equalsIgnoreCase(playModeTag)){
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
								appInfo.setPlayMode(Integer.parseInt(text));
							}
							else if(tagName.equalsIgnoreCase(sweepResultTag)){
								// Starts a new scan record; it is attached to appInfo only at the
								// matching end tag.
								scanInfo = new AppScanInfo();
							}
							else if(tagName.equalsIgnoreCase(iconTag)){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								scanInfo.setScanerLogo(text);
							}
							else if(tagName.equalsIgnoreCase(scanResultTag)){
								text = parser.nextText();
								text = text!= null?text.trim():"";
								scanInfo.setScanResult(text);
							}
							else if (tagName.equalsIgnoreCase(contentRatingTag)){
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text)){
									appInfo.setContentRating(Integer.parseInt(text));
								}
							}
							else if (tagName.equals(permissionTag))
							{
								// Each appAccess element appends one permission, so repeated
								// elements build the full list.
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text)){
									appInfo.getPermissions().add(text);
								}
							}
                            else if (tagName.equals(deviceCodeTag))
                            {
                                // Repeated devicecode elements likewise accumulate, one entry per
                                // non-empty element.
                                text = parser.nextText();
                                if(!SDKUtil.isEmpty(text)){
                                    appInfo.getDeviceCode().add(text);
                                }
                            }
							else if (tagName.equals(storeNameTag))
							{
								// An empty store name element leaves the stored name untouched
								// rather than clearing it.
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text))
								{
									appInfo.setStoreName(text);
								}
							}
						}
						break;
					// Leaf elements read with nextText are stepped past before reaching here, so
					// only container end tags are handled.
					case XmlPullParser.END_TAG:
						tagName = parser.getName();
						if(tagName.equalsIgnoreCase(sweepResultTag)){
							// Each completed scan record joins the app's list, so several
							// sweepResult elements give several entries.
							appInfo.getAppScanInfos().add(scanInfo);
						}
						else if(tagName.equalsIgnoreCase(appInfoTag)){
							// Because attachment happens only here, an AppInfo whose end tag is
							// never reached, for example after an exception, is not placed on the
							// reply.
							detailReply.setData(appInfo);
							inItem = false;
							finished = true;
						}
						else if(tagName.equalsIgnoreCase("root")){
							finished = true;
						}
						break;
					}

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
			// Set after both normal completion and a caught exception, so callers must check the
			// reply's data and error info rather than rely on an exception.
			this.result = detailReply;
		}
	}

}

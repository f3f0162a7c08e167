/*
 * Turns an app-list XML reply into an AppListReply by walking it with an Android pull parser. A
 * single parse() pass matches element names case-insensitively: top-level elements fill error
 * details, the total count, breadcrumb links and the banner picture, while elements between an
 * AppList start and end tag fill the current AppInfo, which is added to the reply list when that
 * AppList closes. The reply is created once per instance and never cleared, so a second parse() on
 * the same instance adds to the same lists. The inherited content, text, errorInfo, inItem,
 * finished and result fields carry input, progress and output.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.AppListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppInfo;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.Link;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.LinkType;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * App列表分析器
 */
public class AppListParser extends ResponseParser {
	// 应用列表响应xml的TAG
	final String listsTag = "AppLists";
	final String listTag = "AppList";
	final String numTag = "AppNum";
	final String idTag = "AppId";
	final String gradeTag = "AppGrade";
	final String nameTag = "AppName";
	final String pictureUrlTag = "AppPictureUrl";
	final String developerTag = "AppDeveloper";
	final String commentsNumTag = "AppCommentsNum";
	final String downloadNumTag = "AppDownloadNum";
	final String lastUpdateDateTag = "AppLastUpdateDate";
	final String versionTag = "AppVersion";
	final String priceTag = "AppPrice";
	final String priceItemIdTag = "AppPriceItemid";
	final String storeTypeTag = "AppStoretype";
	final String packageNameTag = "AppPackageName";
	final String relatedPicTag = "AppRelatedPic";
	final String orderedStatusTag = "AppOrderedStatus";
	final String versionCodeTag = "appVersionCode";
	final String genreTypeTag = "genre_type";
	final String downloadUrlTag = "AppDownLoadUrl";
	final String genreTag = "appGenre";
	final String sizeTag = "appSize";
	final String upgradeTypeTag = "appUpdateFlag";
	final String releaseNotesTag = "appReleasenotes";
	final String highLightStartTag = "HighLightStart";
	final String highLightEndTag = "HighLightEnd";
	final String playModeTag = "AppPlaymode";
	final String bannerPicTag = "AppBannerPic";
	final String updateFlagTag = "updateFlag";
	final String runFlagTag = "runFlag";
	final String uninstallFlagTag = "uninstallFlag";
	final String manageFlagTag = "manageFlag";
	final String rankRuleTag = "rankRule";
	final String parentCategoryNameTag = "parentcategoryname";
	final String categoryNameTag = "categoryname";
	final String topicNameTag = "TopicName";
	// xml分析后的应用列表响应对象
	AppListReply reply = new AppListReply();
	/**
	 * Item currently being filled; replaced at each AppList start tag and read again by the
	 * END_TAG branch, so it must not be reset between those two events.
	 */
	AppInfo appInfo;

	/**
	 * Reads the inherited content string and always ends by setting result to reply, whether the
	 * input is empty, parses fully, or throws part-way; in the last case reply holds whatever was
	 * collected before the failure.
	 */
	@Override
	public void parse() {
		// xml为空时，直接返回空对象
		if (SDKUtil.isEmpty(content)) {
			result = reply;
		} else {
			XmlPullParser parser = null;
			Reader reader = null;
			try {
				// 新建分析器
				parser = Xml.newPullParser();
				reader = new StringReader(content);
				// 设置解析源
				parser.setInput(reader);
				int eventType = parser.getEventType();
				// Applies to every item closed after a rankRule element is read; items closed
				// before it keep 0. Example: AppList, AppList, rankRule 2 gives rank types 0, 0.
				int rankType = 0;
				while (eventType != XmlPullParser.END_DOCUMENT
						&& !finished) {
					// Cleared on every event, so a value read for one element never leaks into the
					// next one.
					text = "";
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						// The root element and the AppLists wrapper only open the document and
						// carry no value, so they fall through without action.
						if (!tag.equalsIgnoreCase("root")) {
							if (tag.equalsIgnoreCase("error_code")) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								errorInfo = errorInfo == null ? new ErrorInfo()
										: errorInfo;
								errorInfo.setErrorCode(text);
							} else if (tag.equalsIgnoreCase("error_name")) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								errorInfo = errorInfo == null ? new ErrorInfo()
										: errorInfo;
								errorInfo.setErrorName(text);
							} else if (tag.equalsIgnoreCase(numTag)) {
								// Numeric values are parsed without trimming; text that is not a
								// plain number throws, which jumps to the catch below and stops
								// the whole parse.
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									reply.setTotalCount(Integer.parseInt(text));
							} else if (!tag.equalsIgnoreCase(listsTag)) {
								if (tag.equalsIgnoreCase(listTag)) {
									// 创建集合里的条目对象
									appInfo = new AppInfo();
									// Opens item mode; the inItem block below then routes field
									// elements into appInfo until the matching end tag.
									inItem = true;
								} else if (tag.equalsIgnoreCase(rankRuleTag)) {
									text = parser.nextText();
									if (!SDKUtil.isEmpty(text))
										rankType = Integer.parseInt(text);
								} else if (tag
										.equalsIgnoreCase(parentCategoryNameTag)) {
									// The parent category is inserted at position 0 so it precedes
									// the category link whatever order the two elements arrive in:
									// categoryname Games then parentcategoryname Apps yields links
									// [Apps, Games]. Empty names add no link.
									text = parser.nextText();
									text = text != null ? text.trim() : "";
									Link link = new Link();
									link.setName(text);
									link.setIndex(0);
									link.setType(LinkType.CATEGORY);
									if (!"".equals(text) && text != null) {
										reply.getLinks().add(0, link);
									}
								} else if (tag
										.equalsIgnoreCase(categoryNameTag)) {
									text = parser.nextText();
									text = text != null ? text.trim() : "";
									Link link = new Link();
									link.setName(text);
									link.setIndex(1);
									link.setType(LinkType.CATEGORY);
									if (!"".equals(text) && text != null) {
										reply.getLinks().add(link);
									}
								} else if (tag.equalsIgnoreCase(topicNameTag)) {
									// Topic links are appended after any category links and carry
									// the ALBUM type instead of CATEGORY.
									text = parser.nextText();
									text = text != null ? text.trim() : "";
									Link link = new Link();
									link.setName(text);
									link.setIndex(0);
									link.setType(LinkType.ALBUM);
									if (!"".equals(text) && text != null) {
										reply.getLinks().add(link);
									}
								} else if (tag.equalsIgnoreCase(bannerPicTag)) {
									text = parser.nextText();
									text = text != null ? text.trim() : "";
									reply.setBannerPic(text);
								}
							}
						}
						// 解析列表中的内容
						if (inItem) {
							// Runs for the same tag right after the block above; the item field
							// names do not overlap the top-level ones, so each element is consumed
							// by at most one branch. Field elements that appear outside an AppList
							// are skipped.
							if (tag.equalsIgnoreCase(idTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setId(Long.parseLong(text));
							} else if (tag.equalsIgnoreCase(gradeTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setGrade(Integer.parseInt(text));
							} else if (tag.equalsIgnoreCase(nameTag)) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								appInfo.setName(text);
							} else if (tag.equalsIgnoreCase(pictureUrlTag)) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								appInfo.setPictureUrl(text);
							} else if (tag.equalsIgnoreCase(developerTag)) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								appInfo.setDeveloper(text);
							} else if (tag.equalsIgnoreCase(commentsNumTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setCommentsNumber(Long
											.parseLong(text));
							} else if (tag.equalsIgnoreCase(downloadNumTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setDownloadNumber(Long
											.parseLong(text));
							} else if (tag.equalsIgnoreCase(lastUpdateDateTag)) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								appInfo.setLastUpdateDate(text);
							} else if (tag.equalsIgnoreCase(versionTag)) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								appInfo.setVersion(text);
							} else if (tag.equalsIgnoreCase(priceTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setPrice(Long.parseLong(text));
							} else if (tag.equalsIgnoreCase(priceItemIdTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setPriceItemId(Integer
											.parseInt(text));
							} else if (tag.equalsIgnoreCase(orderedStatusTag)) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								appInfo.setOrderdStatus(text);
							} else if (tag.equalsIgnoreCase(storeTypeTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setStoreType(Integer
											.parseInt(text));
							} else if (tag.equalsIgnoreCase(packageNameTag)) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								appInfo.setPackageName(text);
							} else if (tag.equalsIgnoreCase(relatedPicTag)) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								// Each related picture element adds one more screenshot entry, so
								// repeated elements build a list and a duplicate URL is stored
								// twice.
								appInfo.getScreenShots().add(text);
							} else if (tag.equalsIgnoreCase(versionCodeTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setVersionCode(Integer
											.parseInt(text));
							} else if (tag.equalsIgnoreCase(genreTypeTag)
									|| tag.equalsIgnoreCase(genreTag)) {
								// Both genre element names feed the same genre list, one entry per
								// element.
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								appInfo.getGenres().add(text);
							} else if (tag.equalsIgnoreCase(downloadUrlTag)) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								appInfo.setDownloadUrl(text);
							} else if (tag.equalsIgnoreCase(sizeTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setPackageSize(Long
											.parseLong(text));
							} else if (tag.equalsIgnoreCase(upgradeTypeTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setUpgradeType(Integer
											.parseInt(text));
							} else if (tag
									.equalsIgnoreCase(releaseNotesTag)) {
								text = parser.nextText();
								text = text != null ? text.trim() : "";
								appInfo.setReleasenote(text);
							} else if (tag
									.equalsIgnoreCase(highLightStartTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setKeywordStartPos(Integer
											.parseInt(text));
							} else if (tag.equalsIgnoreCase(highLightEndTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setKeywordEndPos(Integer
											.parseInt(text));
							} else if (tag.equalsIgnoreCase(playModeTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setPlayMode(Integer
											.parseInt(text));
							} else if (tag.equalsIgnoreCase(updateFlagTag)) {
								// Any non-empty value other than exactly "0" counts as true: "1"
								// or "yes" set the flag, "0" clears it, and an empty element
								// leaves it untouched.
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setUpdateFlag(!text
											.equals("0"));
							} else if (tag.equalsIgnoreCase(runFlagTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setRunFlag(!text
											.equals("0"));
							}  else if (tag.equalsIgnoreCase(uninstallFlagTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setUninstallFlag(!text
											.equals("0"));
							} else if (tag.equalsIgnoreCase(manageFlagTag)) {
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
									appInfo.setManageFlag(!text
											.equals("0"));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// nextText() already consumed the end tags of value elements, so only
						// container end tags such as AppList and root reach this branch.
						tag = parser.getName();
						// 如果是列表条目结束标签，将该列表条目加入响应集合中
						if (tag.equalsIgnoreCase(listTag)) {
							// The last seen rankRule value is copied in only now, at the close of
							// the item.
							appInfo.setRankType(rankType);
							reply.getList().add(appInfo);
							inItem = false;
						}  else if (tag.equalsIgnoreCase("root")) {
							// 如果是根节点结束标签，说明分析完毕
							finished = true;
						}
						break;
					default:
						break;
					}
					// After a nextText() call the parser sits on that element's end tag, so this
					// step moves past it.
					eventType = parser.next();
				}
			} catch (Exception e) {
				// Any parse or number-format failure lands here and is only logged, so callers
				// detect a broken reply only by its content, not by an exception.
				e.printStackTrace();
				Log.e("DataParser", "error in parse data");
			}  finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("DataParser", "error in parse data");
					}
				}
			}
			// Set after the finally block so the partially or fully filled reply is returned in
			// every non-empty case.
			result = reply;
		}
	}

}

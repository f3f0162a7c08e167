/*
 * Builds a PictureListReply from the XML string in content with an Android pull parser and stores
 * it in result. Each picInfo element opens a new PictureInfo, which its pictureName and pictureUrl
 * children fill, and its closing tag appends it to the list. picNum sets the total count, and the
 * error tags fill one shared ErrorInfo.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.PictureListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.PictureInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class PictureListParser extends ResponseParser {
	final String picInfosTag = "picInfos";
	final String picInfoTag = "picInfo";
	final String picNumTag = "picNum";
	final String pictureUrlTag = "pictureUrl";
	final String pictureNameTag = "pictureName";
	/**
	 * Set as result on every path, including empty content or an exception mid-document.
	 */
	PictureListReply reply = new PictureListReply();
	PictureInfo currentPicture;

	public PictureListParser() {

	}

	@Override
	public void parse() {
		if (SDKUtil.isEmpty(content)) {
			result = reply;
			return;
		}
		Reader reader = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			reader = new StringReader(content);
			parser.setInput(reader);

			int eventType = parser.getEventType();
			// Runs until the document ends, or until finished is set by a closing picInfos or root
			// tag or by a picNum of zero.
			while (eventType != XmlPullParser.END_DOCUMENT && !finished) {
				text = "";
				switch (eventType) {
				case XmlPullParser.END_TAG:
					String name_end = parser.getName();
					// Leaf elements never reach this branch because nextText already consumed
					// their end tags, so only container tags are matched here.
					if (name_end.equalsIgnoreCase(picInfoTag)) {
						reply.getList().add(currentPicture);
						inItem = false;
					} else if (name_end.equalsIgnoreCase(picInfosTag)) {
						finished = true;
						break;
					} else if (name_end.equalsIgnoreCase("root")) {

						finished = true;
					}
					break;
				case XmlPullParser.START_TAG:
					String name_start = parser.getName();
					if (name_start.equalsIgnoreCase("root"))
						;
					else if (name_start.equalsIgnoreCase("error_code")) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						errorInfo = errorInfo == null ? new ErrorInfo()
								: errorInfo;
						errorInfo.setErrorCode(text);
					} else if (name_start.equalsIgnoreCase("error_name")) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						errorInfo = errorInfo == null ? new ErrorInfo()
								: errorInfo;
						errorInfo.setErrorName(text);
					} else if (name_start.equalsIgnoreCase(picNumTag)) {
						// A picNum of 0 stops the loop and leaves the list empty, while
						// non-numeric text throws into the catch.
						text = parser.nextText();
						if (!SDKUtil.isEmpty(text))
							reply.setTotalCount(Integer.parseInt(text));
						if (reply.getTotalCount() == 0)
							finished = true;
					} else if (name_start.equalsIgnoreCase(picInfosTag)) {
						;
					} else if (name_start.equalsIgnoreCase(picInfoTag)) {
						currentPicture = new PictureInfo();
						inItem = true;
					}

					// Picture fields are applied only while an open picInfo has set inItem, so a
					// pictureUrl after a closing picInfo is skipped.
					if (inItem) {

						if (name_start.equalsIgnoreCase(pictureNameTag)) {
							text = parser.nextText();
							text = text != null ? text.trim() : "";
							currentPicture.setPictureName(text);
						} else if (name_start.equalsIgnoreCase(pictureUrlTag)) {
							text = parser.nextText();
							text = text != null ? text.trim() : "";
							currentPicture.setPictureUrl(text);

						}
					}

					break;
				}

				eventType = parser.next();
			}

		} catch (Exception e) {
			// Pictures appended before the failure remain in the reply.
			e.printStackTrace();
			Log.e("DataParser", "error in parse data");

		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("DataParser", "error in parse data");
				}
		}
		result = reply;
	}

}

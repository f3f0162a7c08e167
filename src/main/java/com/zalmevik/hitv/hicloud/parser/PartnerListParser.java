/*
 * Builds a PartnerListReply from the XML string in content by walking it with an Android pull
 * parser, then stores it in result. Each StoreType element opens a fresh Partner, which its
 * TypeId, TypeName and TypePic children fill. Its closing tag appends that Partner to the reply's
 * list. StoreNum sets the total, and the error tags fill one shared ErrorInfo.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.PartnerListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.Partner;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class PartnerListParser extends ResponseParser {

	final String storeTypesTag = "StoreTypes";
	final String storeTypeTag = "StoreType";
	final String storeNumTag = "StoreNum";
	final String typeIdTag = "TypeId";
	final String typeNameTag = "TypeName";
	final String typePicTag = "TypePic";

	/**
	 * Set as result on every path, including empty content and a mid-document failure, so the
	 * caller still gets each partner appended before that point.
	 */
	PartnerListReply reply = new PartnerListReply();
	Partner currentPartner;

	public PartnerListParser() {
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
			// Tag names are matched ignoring case, so StoreType and storetype are treated alike.
			// The loop also ends once finished is set by a closing StoreTypes or root tag or by a
			// zero count.
			while (eventType != XmlPullParser.END_DOCUMENT && !finished) {
				text = "";
				switch (eventType) {
				case XmlPullParser.END_TAG:
					String name_end = parser.getName();
					if (name_end.equalsIgnoreCase(storeTypeTag)) {
						reply.getList().add(currentPartner);
						inItem = false;
					} else if (name_end.equalsIgnoreCase(storeTypesTag)) {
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
						// Created on the first error tag and then reused, so error_code and
						// error_name land in the same ErrorInfo.
						errorInfo = errorInfo == null ? new ErrorInfo()
								: errorInfo;
						errorInfo.setErrorCode(text);
					} else if (name_start.equalsIgnoreCase("error_name")) {
						text = parser.nextText();
						text = text != null ? text.trim() : "";
						errorInfo = errorInfo == null ? new ErrorInfo()
								: errorInfo;
						errorInfo.setErrorName(text);
					} else if (name_start.equalsIgnoreCase(storeNumTag)) {
						// With a StoreNum of 0 the loop stops right here and the list stays empty.
						// Non-numeric text such as "five" makes parseInt throw, which ends parsing
						// through the catch.
						text = parser.nextText();
						if (!SDKUtil.isEmpty(text))
							reply.setTotalCount(Integer.parseInt(text));
						if (reply.getTotalCount() == 0)
							finished = true;
					} else if (name_start.equalsIgnoreCase(storeTypesTag)) {
						;
					} else if (name_start.equalsIgnoreCase(storeTypeTag)) {
						currentPartner = new Partner();
						inItem = true;
					}

					// Field tags are applied only while inItem is set by an open StoreType, so a
					// TypeId after a StoreType has closed is ignored until the next one opens.
					if (inItem) {

						if (name_start.equalsIgnoreCase(typeIdTag)) {
							text = parser.nextText();
							if (!SDKUtil.isEmpty(text))
								currentPartner.setPartnerId(Long
										.parseLong(text));
						} else if (name_start.equalsIgnoreCase(typeNameTag)) {
							text = parser.nextText();
							text = text != null ? text.trim() : "";
							currentPartner.setPartnerName(text);
						} else if (name_start.equalsIgnoreCase(typePicTag)) {
							text = parser.nextText();
							text = text != null ? text.trim() : "";
							currentPartner.setPartnerPic(text);
						}
					}

					break;
				}

				eventType = parser.next();
			}

		} catch (Exception e) {
			// Any failure ends the loop; for example, a TypeId of "12a" makes parseLong throw.
			// Partners already appended stay in the reply, but the half-filled current one is not
			// added.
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

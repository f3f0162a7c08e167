/*
 * Reads the XML text in the inherited content field into a CreditsRuleReply with a single
 * XmlPullParser loop. The result code, description and purpose are set directly on the reply. Each
 * scoreTaskInfo element creates a CreditsRule in currentRule, which is filled from its child tags
 * and appended to the reply's list when the element closes. Error tags fill a shared ErrorInfo,
 * and a closing root tag sets the inherited finished flag, which ends the loop.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.CreditsRuleReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.CreditsRule;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class CreditsRuleParser extends ResponseParser {
	final String resultCodeTag = "resultCode";
	final String scoreDescTag = "scoreDesc";
	final String scorePurposeTag = "scorePurpose";
	final String scoreTaskTypeTag = "scoreTaskType";
	final String scoreTaskDescTag = "scoreTaskDesc";
	final String scoreTaskInfoTag = "scoreTaskInfo";
	
	/**
	 * Holds the rule being filled and stays null until the first scoreTaskInfo start tag.
	 */
	CreditsRule currentRule;
	CreditsRuleReply reply;

	public CreditsRuleParser()
	{
		reply = new CreditsRuleReply();
	}
	
	@Override
	public void parse()
	{
		// Empty content skips parsing but still publishes the empty reply.
		if( SDKUtil.isEmpty(content))
		{
			result = reply;            
		}
		else
		{
			XmlPullParser pullParser=null;
			Reader in = null;
			try
			{
				pullParser = Xml.newPullParser();
				in = new StringReader(content);
				pullParser.setInput( in );

				int event = pullParser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT  && !finished)
				{
					text= "";
					switch ( event )
					{
					case XmlPullParser.START_TAG:
						String name = pullParser.getName();
						if(name. equalsIgnoreCase("error_code"))
						{
							text = pullParser.nextText();
							text = text != null ? text.trim() : "";
							// The ErrorInfo is created on the first error tag and reused by the
							// second.
							errorInfo=errorInfo==null?new ErrorInfo():errorInfo;
							errorInfo.setErrorCode(text);
						}
						else if(name. equalsIgnoreCase("error_name"))
						{
							text = pullParser.nextText();
							text = text != null ? text.trim() : "";
							errorInfo=errorInfo==null?new ErrorInfo():errorInfo;
							errorInfo.setErrorName(text);
						}
						else if(name.equalsIgnoreCase(resultCodeTag))
						{
							// Shadows the inherited result field only within this branch, so the
							// later assignment still targets the field.
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							reply.setResult(text);
						}
						else if(name.equalsIgnoreCase(scoreDescTag))
						{
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							reply.setCreditsDesc(text);
						}
						else if(name.equalsIgnoreCase(scorePurposeTag))
						{
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							reply.setCreditsPurpose(text);
						}
						else if(name.equalsIgnoreCase(scoreTaskInfoTag))
						{
							currentRule = new CreditsRule();
						}
						else if(name.equalsIgnoreCase(scoreTaskTypeTag))
						{
							// A scoreTaskType or scoreTaskDesc tag that appears before any
							// scoreTaskInfo hits a null currentRule, and the catch below then ends
							// the parse.
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							currentRule.setCreditsTaskName(text);
						}
						else if(name.equalsIgnoreCase(scoreTaskDescTag))
						{
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							currentRule.setCreditsTaskDesc(text);
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = pullParser.getName();
						if(endTag.equalsIgnoreCase("root"))
						{
							finished=true;
						}
						else if(endTag.equalsIgnoreCase(scoreTaskInfoTag))
						{
							// A fresh CreditsRule is created at each start tag, so each list
							// element is a separate object, kept in document order.
							reply.getCreditsRuleList().add(currentRule);
						}
						break;
					default:
						break;
					}
					event = pullParser.next();
				}

			}
			catch(Exception e)
			{
				e.printStackTrace();
				Log.e("DataParser","error in parse data" );
			}
			finally
			{
				if(in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
						Log.e("DataParser","error in parse data" );
					}
				}
			}
			// Runs after success and after a caught exception alike, so rules read before a
			// failure are kept.
			result = reply;
		}
	}
}

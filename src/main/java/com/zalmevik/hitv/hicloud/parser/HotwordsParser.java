/*
 * Collects hot search keywords from the XML text in the inherited content field into a
 * HotwordsListReply. A keyCount tag sets the reply's total. A count of zero ends parsing at once,
 * and otherwise each non-blank searchKey text is appended to the reply's list. Parsing stops at
 * the close of searchKeyinfo or root, and the same reply is published whether or not an exception
 * occurred.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.HotwordsListReply;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class HotwordsParser extends ResponseParser {
	final String searchKeyInfoTag = "searchKeyinfo";
	final String searchKeyTag = "searchKey";
	final String keyCountTag = "keyCount";
	
	HotwordsListReply reply;
	public HotwordsParser()
	{
		reply = new HotwordsListReply();
	}

	@Override
	public void parse()
	{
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
						// The empty statement makes the root start tag a no-op while keeping it
						// from matching any later branch.
						if(name. equalsIgnoreCase("root"));
						else if(name. equalsIgnoreCase("error_code"))
						{
							text = pullParser.nextText();
							text = text != null ? text.trim() : "";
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
						else if(name.equalsIgnoreCase(keyCountTag))
						{
							// The total is set only when the text is non-empty. If it ends up 0,
							// as with "<keyCount>0</keyCount>", finished is set and no searchKey
							// after it is read.
							text = pullParser.nextText();
							if(!SDKUtil.isEmpty(text))
								reply.setTotalCount(Integer.parseInt(text));
							
							// no hot words: stop parsing
							if(reply.getTotalCount() ==0)
								finished = true;
						}
						else if(name.equalsIgnoreCase(searchKeyInfoTag))
						{
							// container element, its children are read below
						}
						else if(name.equalsIgnoreCase(searchKeyTag))
						{
							text = pullParser.nextText();
							text = text != null ? text.trim() : "";
							// Keys that are empty after trimming are dropped, so the list can be
							// shorter than the reported total.
							if(!SDKUtil.isEmpty(text))
								reply.getList().add(text);
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = pullParser.getName();
						if(endTag.equalsIgnoreCase(searchKeyTag))
						{
							// keep reading the next key
						}
						else if(endTag.equalsIgnoreCase(searchKeyInfoTag))
						{
							// Closing the first searchKeyinfo block ends the loop, so keys in any
							// later block are never collected.
							finished=true;
						}
						else if(endTag.equalsIgnoreCase("root"))
						{
							finished=true;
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
			// Set after the finally block, so keys read before a parse error remain in the
			// published reply.
			result = reply;
		}
	}
}

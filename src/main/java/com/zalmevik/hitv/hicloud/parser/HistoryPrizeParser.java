/*
 * Converts the XML text in the inherited content field into a HistoryPrizeListReply using one
 * XmlPullParser event loop. Each winnerList element starts a new HistoryPrize in currentPrize. Its
 * child tags fill that object, and the closing winnerList tag appends it to the reply's list. The
 * result code and the error tags are handled outside entries, and the closing root tag sets the
 * inherited finished flag, which stops the loop.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.HistoryPrizeListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.HistoryPrize;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class HistoryPrizeParser extends ResponseParser {
	final String resultCodeTag = "resultCode";
	final String winnerListIdTag = "winnerListId";
	final String activityNameTag = "activityName";
	final String activityTimeTag = "activityTime";
	final String rewardsTag = "rewards";
	final String infoTag = "info";
	final String statusTag = "status";
	final String winnerListTag = "winnerList";
	
	/**
	 * Holds the entry being filled, which is null until the first winnerList start tag.
	 */
	HistoryPrize currentPrize;
	HistoryPrizeListReply reply;

	public HistoryPrizeParser()
	{
		reply = new HistoryPrizeListReply();
	}
	
	@Override
	public void parse()
	{
		// Empty content publishes the reply with no entries instead of leaving result unset.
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
							// The two error tags share one ErrorInfo, which is created on
							// whichever of them comes first.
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
							// This local shadows the inherited result field only inside the
							// branch.
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							reply.setResult(text);
						}
						else if(name.equalsIgnoreCase(winnerListTag))
						{
							currentPrize = new HistoryPrize();
						}
						else if(name.equalsIgnoreCase(winnerListIdTag))
						{
							// Child fields must follow a winnerList start tag, because before it
							// currentPrize is null and the exception ends parsing through the
							// catch.
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							currentPrize.setPrizeId(text);
						}
						else if(name.equalsIgnoreCase(activityNameTag))
						{
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							currentPrize.setActivityName(text);
						}
						else if(name.equalsIgnoreCase(activityTimeTag))
						{
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							// The activity time is stored as the trimmed string, without any date
							// parsing.
							currentPrize.setActivityTime(text);
						}
						else if(name.equalsIgnoreCase(rewardsTag))
						{
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							currentPrize.setPrizeName(text);
						}
						else if(name.equalsIgnoreCase(infoTag))
						{
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							currentPrize.setInfo(text);
						}
						else if(name.equalsIgnoreCase(statusTag))
						{
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							// Status must be an integer. Text such as "done" throws
							// NumberFormatException, which stops parsing with the entries read so
							// far.
							int status = Integer.parseInt(text);
							currentPrize.setStatus(status);
						}
						
						break;
					case XmlPullParser.END_TAG:
						String endTag = pullParser.getName();
						if(endTag.equalsIgnoreCase("root"))
						{
							finished=true;
						}
						else if(endTag.equalsIgnoreCase(winnerListTag))
						{
							// Only closed winnerList elements reach the list, so an entry whose
							// end tag never arrives is left out.
							reply.getHistoryPrizeList().add(currentPrize);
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
			// Assigned whether the loop finished or an exception was caught, so partial results
			// are still returned.
			result = reply;
		}
	}
}

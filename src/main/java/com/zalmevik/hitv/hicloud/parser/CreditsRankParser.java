/*
 * Turns the XML text in the inherited content field into a CreditsRankReply by walking Android
 * XmlPullParser events in one loop. Top-level values go straight onto the reply. Each
 * scoreRankInfo element is built up in currentRank and appended to the reply's list at its end
 * tag. The constructor creates the reply once, and parse publishes it through the inherited result
 * field.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.CreditsRankReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.CreditsRank;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class CreditsRankParser extends ResponseParser {
	final String resultCodeTag = "resultCode";
	final String userNickNameTag = "userNickName";
	final String userRankIndexTag = "userRankIndex";
	final String nickNameTag = "nickName";
	final String needShowTag = "needShow";
	final String levelTag = "level";
	final String rankIndexTag = "rankIndex";
	final String totalScoreTag = "totalScore";
	final String scoreRankInfoTag = "scoreRankInfo";
	
	/**
	 * Holds the entry being filled between a scoreRankInfo start tag and its end tag, and is null
	 * before the first one.
	 */
	CreditsRank currentRank;
	CreditsRankReply reply;

	public CreditsRankParser()
	{
		reply = new CreditsRankReply();
	}
	
	@Override
	public void parse()
	{
		// With empty content the untouched reply is still published, so callers get an object with
		// an empty list rather than null.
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
						// Both error tags share one lazily created ErrorInfo, so a reply carrying
						// error_code and error_name fills a single object.
						if(name. equalsIgnoreCase("error_code"))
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
						else if(name.equalsIgnoreCase(resultCodeTag))
						{
							// This local shadows the inherited result field only inside this
							// branch. nextText leaves the parser on the element's end tag and the
							// loop's next() steps past it, so only container end tags such as
							// scoreRankInfo and root reach the END_TAG case.
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							reply.setResult(text);
						}
						else if(name.equalsIgnoreCase(userNickNameTag))
						{
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							reply.setUserNickName(text);
						}
						else if(name.equalsIgnoreCase(userRankIndexTag))
						{
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							// A blank or non-numeric value throws NumberFormatException, which the
							// catch below absorbs, and parsing stops there.
							int rankIndex = Integer.parseInt(text);
							reply.setUserRankLevel(rankIndex);
						}
						else if(name.equalsIgnoreCase(scoreRankInfoTag))
						{
							currentRank = new CreditsRank();
						}
						else if(name.equalsIgnoreCase(nickNameTag))
						{
							// Per-entry fields must sit inside a scoreRankInfo element, because
							// before the first one currentRank is null and the resulting exception
							// ends the parse.
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							currentRank.setNickName(text);
						}
						else if(name.equalsIgnoreCase(needShowTag))
						{
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							// Only the exact text "1" sets highlight, so "0", "true" or an empty
							// value all give false.
							boolean highlight = "1".equals(text);
							currentRank.setHighlight(highlight);
						}
						else if(name.equalsIgnoreCase(levelTag))
						{
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							int level = Integer.parseInt(text);
							currentRank.setLevel(level);
						}
						else if(name.equalsIgnoreCase(rankIndexTag))
						{
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							// Rank index and total score are read as long, so a value such as
							// 3000000000, beyond int range, still parses.
							long rankIndex = Long.parseLong(text);
							currentRank.setRankIndex(rankIndex);
						}
						else if(name.equalsIgnoreCase(totalScoreTag))
						{
							String result = pullParser.nextText();
							text =  result != null ? result.trim() : "";
							long totalCredits = Long.parseLong(text);
							currentRank.setTotalCredis(totalCredits);
						}
						break;
					case XmlPullParser.END_TAG:
						String endTag = pullParser.getName();
						if(endTag.equalsIgnoreCase("root"))
						{
							finished=true;
						}
						else if(endTag.equalsIgnoreCase(scoreRankInfoTag))
						{
							reply.getCreditsRankList().add(currentRank);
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
			// This is reached both after a full parse and after a caught exception, so broken
			// input yields a partly filled reply.
			result = reply;
		}
	}
}

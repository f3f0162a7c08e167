/*
 * Turns an XML genre-list response into an AppGenreListReply whose list holds one AppGenre per
 * Genre element, with any error code and name recorded alongside. A Genre start tag opens a new
 * entry and sets inItem, Genreid and GenreName fill it, and the Genre end tag appends it. A
 * GenreNum of zero, or the end of Genres or root, sets finished and stops the loop; result is the
 * same reply object on empty input, success or a caught failure.
 */
package com.zalmevik.hitv.hicloud.parser;

import android.util.Log;
import android.util.Xml;

import com.zalmevik.hitv.hicloud.bean.appstore.AppGenreListReply;
import com.zalmevik.hitv.hicloud.bean.appstore.entity.AppGenre;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.request.ResponseParser;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class AppGenreListParser extends ResponseParser{
	final String genresTag = "Genres";
	final String genreTag = "Genre";
	final String genreNumTag = "GenreNum" ;
	final String genreIdTag = "Genreid" ;
	final String genreNameTag = "GenreName";
	AppGenreListReply genreListReply;
	/**
	 * Genre being filled; replaced at each Genre start tag and added to the list at its end tag.
	 */
	AppGenre currentGenre;
	public AppGenreListParser(){
		genreListReply = new AppGenreListReply();
	}

	@Override
	public void parse() {
		if(SDKUtil.isEmpty(content)){
			this.result = genreListReply;
		}else{
			Reader reader = null;

			try{
				XmlPullParser parser = Xml.newPullParser();
				reader = new StringReader(content);
				parser.setInput(reader);
				int eventType = parser.getEventType();
				String tagName ;
				while (eventType != XmlPullParser.END_DOCUMENT &&  ! finished){
					this.text = "";
					switch (eventType){
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						tagName = parser.getName();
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
							}else if (tagName.equalsIgnoreCase(genreNumTag)){
								text = parser.nextText();
								if(!SDKUtil.isEmpty(text)){
									genreListReply.setTotalCount(Integer.parseInt(text));
								}
								// Checked even when GenreNum text is empty, so the stored count
								// decides; for example a GenreNum of 0 stops the loop before any
								// Genre element is read.
								if (genreListReply.getTotalCount()==0){
									finished = true;
								}
							}
							else if (tagName.equalsIgnoreCase(genresTag)){

							}else if (tagName.equalsIgnoreCase(genreTag)){
								// inItem limits the Genreid and GenreName matching below to tags
								// inside a Genre element.
								currentGenre = new AppGenre();
								inItem = true;
							}
						}
						if (inItem){
							if (tagName.equalsIgnoreCase(genreIdTag)){
								// Genre id text is parsed untrimmed; a value that is not a number
								// throws and the catch below ends parsing.
								text = parser.nextText();
								if (!SDKUtil.isEmpty(text))
								currentGenre.setGenreId(Long.parseLong(text));
							}
							else if (tagName.equalsIgnoreCase(genreNameTag)){
								text = parser.nextText();
								text = text!=null?text.trim():"";
								currentGenre.setGenreName(text);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						tagName = parser.getName();
						if(tagName.equalsIgnoreCase(genreTag)){
							// Entries are appended in document order; inItem is cleared so id and
							// name tags outside a Genre are ignored.
							genreListReply.getList().add(currentGenre);
							inItem = false;
						}else if(tagName.equalsIgnoreCase(genresTag)){
							finished = true;
						}else if(tagName.equalsIgnoreCase("root")){
							finished= true;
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
			// Set after both normal completion and a caught exception, so the list may hold only
			// the genres read before a failure.
			this.result = genreListReply;
		}
	}

}

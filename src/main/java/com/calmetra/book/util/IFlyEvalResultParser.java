/*
 * Turns an XML evaluation result into a ReadScoreBean by streaming it with a pull parser and
 * reading five score attributes from the second read_chapter element. It returns null for empty
 * input, for XML or IO errors, and for a document with fewer than two read_chapter tags. Any score
 * attribute that is missing reads as 0.
 */
package com.calmetra.book.util;

import android.text.TextUtils;
import android.util.Xml;

import com.calmetra.book.model.bean.course.ReadScoreBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xml解析
 *
 */
public class IFlyEvalResultParser {
	/**
	 * Counts the read_chapter start tags seen so far; parse resets it at the start of each call.
	 */
	private int count=0;


	/**
	 * parse xml
	 * @param result
	 */
	public ReadScoreBean parse(String result){
		if(TextUtils.isEmpty(result)){
			return null;
		}
		count = 0;
		XmlPullParser xmlPullParser= Xml.newPullParser();
		try {
			xmlPullParser.setInput(new ByteArrayInputStream(result.getBytes()), "utf-8");
			int eventType = xmlPullParser.getEventType();
			ReadScoreBean data = new ReadScoreBean();

			while(XmlPullParser.END_DOCUMENT != eventType){
				switch(eventType){
					case XmlPullParser.START_DOCUMENT: //文档开始
						break;
					case XmlPullParser.START_TAG: //标签开始

						if("read_chapter".equals(xmlPullParser.getName())){
							// The first read_chapter is skipped: count is 0 there and 1 on the
							// second, whose attributes are returned.
							if(count == 1){
								data.setFluencyScore(getFloat(xmlPullParser, "fluency_score"));
								data.setIntegrityScore(getFloat(xmlPullParser, "integrity_score"));
								data.setPhoneScore(getFloat(xmlPullParser, "phone_score"));
								data.setToneScore(getFloat(xmlPullParser, "tone_score"));
								data.setTotalScore(getFloat(xmlPullParser, "total_score"));
								return data;
							}
							count ++;
						}
						break;
					case XmlPullParser.TEXT: //文本内容
						break;
					case XmlPullParser.END_TAG: //标签结束
						break;
					default:
						break;
				}
				eventType=xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private float getFloat(XmlPullParser xmlPullParser, String name){
		String value = xmlPullParser.getAttributeValue(null, name);
		if(value==null){
			return 0;
		}
		// A value that is not numeric throws NumberFormatException, which neither catch block
		// handles, so it propagates out of parse.
		return Float.parseFloat(value);
	}

}

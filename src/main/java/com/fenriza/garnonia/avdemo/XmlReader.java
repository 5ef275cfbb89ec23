package com.fenriza.garnonia.avdemo;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Wraps an XmlPullParser over one XML string, as jniBaseMedia reads callback headers with it.
 */
public class XmlReader {
    private XmlPullParser parser;

    public void setXML(String xml) throws XmlPullParserException {
        parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
    }

    public int getEventType() throws XmlPullParserException {
        return parser.getEventType();
    }

    /**
     * The current tag's name (null outside tags).
     */
    public String getName() {
        return parser.getName();
    }

    /**
     * At a start tag: the element's text, leaving the parser on its end tag.
     */
    public String getNextText() throws XmlPullParserException, IOException {
        return parser.nextText();
    }

    public int getNextEvent() throws XmlPullParserException, IOException {
        return parser.next();
    }
}

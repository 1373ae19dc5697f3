package com.sina.weibochaohua.sdk.models;

import android.util.Xml;

import com.sina.weibo.wcff.exception.WeiboParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Base of models read from XML. A subclass reads its fields in parse() from the pull parser set by
 * initFromString or initFromParser.
 */
public abstract class BaseXmlModel implements Serializable {

    private static final long serialVersionUID = 2724372386046208049L;

    public static final String PARSE_ERROR = "PARSE_ERROR";

    /**
     * The parser is not serialized, so it is null in a deserialized model.
     */
    protected transient XmlPullParser parser;

    public BaseXmlModel() {
        parser = Xml.newPullParser();
    }

    public BaseXmlModel(String xmlStr) throws WeiboParseException {
        // This creates the pull parser before initFromString can use it.
        this();
        initFromString(xmlStr);
    }

    /**
     * initFrom* runs before subclass field initializers, so a parsed field that has an initializer
     * is reset afterwards.
     */
    public BaseXmlModel(XmlPullParser parser) throws WeiboParseException {
        this.parser = parser;
        initFromParser(parser);
    }

    public abstract BaseXmlModel initFromString(String xmlStr) throws WeiboParseException;

    public abstract BaseXmlModel initFromParser(XmlPullParser parser) throws WeiboParseException;

    protected abstract BaseXmlModel parse() throws WeiboParseException;

    /** Text of the current element; the parser is left on its end tag. */
    protected String parseText(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The parser must be on a START_TAG, or nextText throws. The empty string is never
        // replaced by null.
        String text = parser.nextText();
        return text == null ? "" : text;
    }
}

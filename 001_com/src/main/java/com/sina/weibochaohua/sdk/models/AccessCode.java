/*
 * Holds a verification-code challenge: the code, its detail text, a picture url, a question, the
 * type, an entry value and a title. It can be filled from XML by a pull parser or from JSON, and
 * the Gson names map pic and q onto cptUrl and cptTitle. For XML, initFromString or initFromParser
 * first sets the parser. parse then walks the tags until the closing annotations tag or the end of
 * the document, and drops the parser afterwards.
 */
package com.sina.weibochaohua.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccessCode extends BaseXmlModel implements Serializable {
    private static final long serialVersionUID = -710742306827240265L;

    /**
     * 验证码
     **/
    public String code;

    /**
     * 验证码详细
     **/
    public String cpt;


    /**
     * 验证码图片url*
     **/
    @SerializedName("pic")
    public String cptUrl;

    /**
     * 验证码问题*
     **/
    @SerializedName("q")
    public String cptTitle;

    /**
     * 验证码类型(pic:0短信：1)*
     **/
    public int type;

    /**
     * 客户端场景搜集*
     **/
    public String entry;

    /**
     * 验证码标题*
     **/
    public String title;

    public boolean isWeiKey;

    @Override
    public BaseXmlModel initFromString(String xmlStr) throws WeiboParseException {
        try {
            // A setInput failure is rethrown as a WeiboParseException, so callers only handle that
            // one exception type.
            parser.setInput(new StringReader(xmlStr));
        } catch (XmlPullParserException ex) {
            throw new WeiboParseException(ex);
        }
        return parse();
    }

    @Override
    public BaseXmlModel initFromParser(XmlPullParser _parser) throws WeiboParseException {
        // Parsing continues from the parser's current position.
        parser = _parser;
        return parse();
    }

    public AccessCode() {
    }

    public AccessCode(String xmlStr) throws WeiboParseException {
        super(xmlStr);
    }

    public AccessCode(XmlPullParser _parser) throws WeiboParseException {
        super(_parser);
    }

    public AccessCode(JSONObject json) {
        // json must be non-null. Only code, cpt, pic, q and entry are read here, so type, title
        // and isWeiKey keep their defaults of 0, null and false.
        code = json.optString("code");
        cpt = json.optString("cpt");
        cptUrl = json.optString("pic");
        cptTitle = json.optString("q");
        entry = json.optString("entry");
    }

    @Override
    protected BaseXmlModel parse() throws WeiboParseException {
        try {
            // This local type holds the parser event and shadows the type field, which parse never
            // sets.
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        // Only the cpt, pic, q and entry tags are stored. Any other start tag is
                        // passed over as the loop reads on.
                        if (parser.getName().equals("cpt")) {
                            cpt = parseText(parser);
                        } else if (parser.getName().equals("pic")) {
                            cptUrl = parseText(parser);
                        } else if (parser.getName().equals("q")) {
                            cptTitle = parseText(parser);
                        } else if (parser.getName().equals("entry")) {
                            entry = parseText(parser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The closing annotations tag ends parsing early, so anything after it is
                        // left unread on a shared parser.
                        if (parser.getName().equals("annotations")) {
                            return this;
                        }
                }
            }
        } catch (XmlPullParserException xe) {
            throw new WeiboParseException(PARSE_ERROR, xe);
        } catch (IOException oe) {
            throw new WeiboParseException(PARSE_ERROR, oe);
        } finally {
            // Runs both on return and on exceptions, so the model keeps no parser once parse ends.
            parser = null;
        }
        return this;
    }

    /**
     * 验证码类型
     **/
    public static final int PIC = 0;
    /**
     * 短信验证类型
     **/
    public static final int SMS = 1;
}

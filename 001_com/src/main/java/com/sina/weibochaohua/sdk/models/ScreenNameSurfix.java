/*
 * Models a suffix drawn after a nickname inside a chain of text, where the caller supplies the
 * width of each character. init stores those widths, sums the ones that belong to this suffix and
 * sets its drawing rectangle. ellipsis then shortens textForShow by cutting characters from the
 * end and adding "..." until the chain fits a width limit, and reset restores the full text.
 * firstCharIndexInChain must be set before init so that the right slice of widths is used.
 */
package com.sina.weibochaohua.sdk.models;

import com.sina.weibochaohua.sdk.utils.WeiboUtils;

import java.io.Serializable;

/**
 * 昵称后缀文案
 */
public class ScreenNameSurfix implements Serializable {

    /**
     * 昵称后缀内容的字段
     */
    // 内容 
    public String text;
    // 类型 
    public int type;
    // 跳转scheme
    public String scheme;

    /**
     * 画布判断是否可点击区域需要的字段
     */
    // 描述一切字符显示宽度的矩形 
    private final LocalRect drawArea;
    // 在一个文字链中的首个字符的index 
    private int firstCharIndexInChain;
    // 昵称后缀的总宽度 
    private int nickNameSurfixWidth;
    // 文字链中每个字符的宽度 
    private float[] nickNameSurfixWidthArray;

    /**
     * 画布绘制所需要的字段
     */
    // 不能被显示出来的文字链宽度
    private int cutNickNameSurfixWidth;
    // 目前绘制时候昵称后缀显示的文案
    private String textForShow;
    // 文字链的绘制高度
    private int textHeight;
    // 省略号绘制宽度
    private int ellipsisWidth;

    /**
     * ellipsis refuses to cut only when type equals UN_CUT_TYPE, so any other value, not just
     * CUTABLE_TYPE, allows shortening.
     */
    private static final int UN_CUT_TYPE = 0x00;
    public static final int CUTABLE_TYPE = 0x01;
    public static final String ELLIPSIS = "...";

    public static final String MBLOG_SCREEN_NANE_SURFIX_CONTENT = "screen_name_surfix_content";
    public static final String MBLOG_SCREEN_NANE_SURFIX_TYPE = "screen_name_surfix_type";
    public static final String MBLOG_SCREEN_NANE_SURFIX_SCHEME = "screen_name_surfix_scheme";

    public ScreenNameSurfix() {
        this.drawArea = new LocalRect();
    }

    public String getText() {
        return text;
    }

    public void setText(String content) {
        this.text = content;
    }

    public String getTextForShow() {
        return textForShow;
    }

    public void setTextForShow(String text) {
        this.textForShow = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getFirstCharIndexInChain() {
        return firstCharIndexInChain;
    }

    /**
     * 最后一个字符在自身的index（不考虑ellipsis情况下）
     * 返回值可能会超过自身text最大下标
     */
    public int getLastCharIndexInSelfText() {
        // For null or empty text this gives firstCharIndexInChain minus one, so loops that end
        // here run zero times.
        return firstCharIndexInChain + (text == null ? 0 : text.length()) - 1;
    }

    /**
     * 最后一个字符在Chain Text中的index(Chain Text可能经过ellipsis）
     * 返回值可能会超过自身textForShow最大下标
     */
    public int getLastCharIndexInChainText() {
        return firstCharIndexInChain + (textForShow == null ? 0 : textForShow.length()) - 1;
    }

    public int getCutNickNameSurfixWidth() {
        return cutNickNameSurfixWidth;
    }

    public int getNickNameSurfixWidth() {
        return nickNameSurfixWidth;
    }

    /**
     * 获取此昵称本身的绘制宽度（在做过分割之后）
     */
    public int getNickNameDrawWidth() {
        // A negative cut width counts as zero, so the result never exceeds the full suffix width.
        return nickNameSurfixWidth - (cutNickNameSurfixWidth > 0 ? cutNickNameSurfixWidth : 0);
    }

    public void setFirstCharIndexInChain(int firstCharIndexInChain) {
        this.firstCharIndexInChain = firstCharIndexInChain;
    }

    public LocalRect getDrawArea() {
        return drawArea;
    }

    /**
     * 初始化，需要计算正常情况下的宽度
     * @param nickNameSurfixWidthArray 文字链中每个字符的宽度
     * @param textHeight 文字链的绘制高度
     * @param ellipsisWidth 省略号绘制宽度
     * @return 昵称后缀的总宽度
     */
    public int init(float[] nickNameSurfixWidthArray, int left, int top, int textHeight,
            int ellipsisWidth) {
        int width = 0;
        if (nickNameSurfixWidthArray == null) {
            return width;
        }
        this.nickNameSurfixWidthArray = nickNameSurfixWidthArray;

        cutNickNameSurfixWidth = 0;
        // textForShow is reset first because the summing loop below takes its bound from
        // getLastCharIndexInChainText, which reads textForShow.
        textForShow = text;
        this.textHeight = textHeight;
        this.ellipsisWidth = ellipsisWidth;
        nickNameSurfixWidth = 0;
        for (int i = firstCharIndexInChain; i < nickNameSurfixWidthArray.length
                && i <= getLastCharIndexInChainText(); i++) {
            // The int += float assignment truncates after each step: widths 10.5 and 10.5 give 10
            // and then 20, not 21.
            nickNameSurfixWidth += nickNameSurfixWidthArray[i];
        }
        drawArea.set(left, top, nickNameSurfixWidth + left, top + textHeight);
        width = nickNameSurfixWidth;
        return width;
    }

    /**
     * 尝试进行压缩，不保留被优化掉的数据
     * @param ellipsisMaxWidth 允许的最大宽度
     * @param wordChainWidth 文字链的当前宽度
     * @param ellateMinLen 需要保留的原先文案的最小长度，
     *                     保留原先文案是经过this.text处理，而不是 textForShow处理
     * @return true是压缩成功，false不成功
     */
    public boolean ellipsis(int ellipsisMaxWidth, int wordChainWidth, int ellateMinLen) {
        // Without widths, for an uncuttable type, or when the chain already fits, the full text is
        // restored and the method returns false.
        if (nickNameSurfixWidthArray == null || getType() == UN_CUT_TYPE
                || wordChainWidth <= ellipsisMaxWidth) {
            reset();
            return false;
        }

        boolean result = true;
        // When the text's half-byte length is above the requested minimum, the minimum is lowered
        // by one, then clamped at zero.
        int halfByteLength = WeiboUtils.getHalfByteLength(text);
        if (halfByteLength > ellateMinLen) {
            ellateMinLen--;
        }
        if (ellateMinLen < 0) {
            ellateMinLen = 0;
        }
        // 计算需要保留的最少字符个数
        int minCharLen = 0;
        int curCharLenSum = 0;
        // Counts the leading characters whose summed getChineseAwareLength stays within twice the
        // kept length. minCharLen stops at the first character that pushes the sum over.
        for (int i = 0, length = text.length(); i < length; i++) {
            curCharLenSum += WeiboUtils.getChineseAwareLength("" + text.charAt(i));
            if (curCharLenSum > ellateMinLen * 2) {
                break;
            }
            minCharLen = i + 1;
        }

        cutNickNameSurfixWidth = 0;
        int lastCharIndex = getLastCharIndexInSelfText();
        if (lastCharIndex >= nickNameSurfixWidthArray.length) {
            lastCharIndex = nickNameSurfixWidthArray.length - 1;
        }
        // Walks back from the last character and adds each width to the cut. Example: four
        // characters of width 10 starting at chain index 0, chain width 100, limit 85, ellipsis
        // 12. At index 2 the net cut is 8, and 92 is still over 85. At index 1 the net cut is 18
        // and 82 fits, so the first character plus "..." is shown with a cut of 18.
        for (int i = lastCharIndex; i >= firstCharIndexInChain + minCharLen; i--) {
            cutNickNameSurfixWidth += nickNameSurfixWidthArray[i];
            if ((cutNickNameSurfixWidth - ellipsisWidth) >= 0
                    && wordChainWidth - (cutNickNameSurfixWidth - ellipsisWidth) <= ellipsisMaxWidth) {
                // 找到可以显示下的切断位置
                if (text != null && i > firstCharIndexInChain) {
                    textForShow = text.substring(0, i - firstCharIndexInChain) + ELLIPSIS;
                    cutNickNameSurfixWidth -= ellipsisWidth;
                } else {
                    textForShow = "";
                }
                return result;
            } else if (i == firstCharIndexInChain + minCharLen) {
                if (i <= firstCharIndexInChain) {
                    textForShow = "";
                } else {
                    if (cutNickNameSurfixWidth - ellipsisWidth < 0) {
                        textForShow = text == null ? "" : text;
                        cutNickNameSurfixWidth = 0;
                    } else {
                        if (text != null && i > firstCharIndexInChain) {
                            textForShow = text.substring(0, i - firstCharIndexInChain) + ELLIPSIS;
                            cutNickNameSurfixWidth -= ellipsisWidth;
                        } else {
                            textForShow = "";
                        }
                    }
                }
                result = false;
                break;
            }
        }
        // Reached only when no fitting cut was found; if the loop never ran, textForShow keeps its
        // previous value. The entry check has already ensured the chain is too wide, so this
        // returns false.
        if (wordChainWidth > ellipsisMaxWidth) {
            result = false;
        }
        return result;
    }

    /**
     * Drops any cut and shows the full text again. The stored widths and drawing area stay as init
     * set them.
     */
    public void reset() {
        cutNickNameSurfixWidth = 0;
        textForShow = text;
    }

    /**
     * @return the textHeight
     */
    public int getTextHeight() {
        return textHeight;
    }

}

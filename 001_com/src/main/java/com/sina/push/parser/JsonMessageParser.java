/*
 * Builds a PushDataPacket from the JSON of a pushed message: app-id and mps are required, and acts
 * and extra are optional. The mps fields fill an MpsData. Title and content are each accepted as a
 * structured object or a plain string, with fallbacks in catch blocks. The content type code
 * combines a tens part from the MIME type with a units part from the payload field used. Other
 * JSONExceptions propagate to the caller.
 */
package com.sina.push.parser;

import com.sina.push.packet.Acts;
import com.sina.push.packet.MpsData;
import com.sina.push.packet.PushDataPacket;
import com.sina.push.util.PushLog;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: JsonMessageParser
 * @Description: Json数据解析类
 */
public class JsonMessageParser {
	
	/**
	 * 解析应用服务器下行到终端设备上json格式消息
	 * @param jStr  json格式消息
	 * @return  json格式消息类
     * @throws org.json.JSONException
     */
	public static PushDataPacket parseMps(String msgID,String jStr) throws JSONException {

		// The raw JSON and msgID are stored first, but nothing is returned if a later required
		// read throws.
		PushDataPacket packet=new PushDataPacket();
		packet.setSrcJson(jStr);
		packet.setMsgID(msgID);
		// mps and app-id are read with throwing getters, so a missing key or non-integer app-id
		// fails the whole parse.
		JSONObject jPushMps=new JSONObject(jStr);
		//推送消息内容
		JSONObject jMps=jPushMps.getJSONObject("mps");
		//应用id
		packet.setAppId(jPushMps.getInt("app-id"));

		//消息属性
		MpsData objMPS=new MpsData();
		packet.setMps(objMPS);

		objMPS.setBadge(jMps.optString("badge"));
		objMPS.setSound(jMps.optString("sound"));
		objMPS.setIcon(jMps.optString("icon"));
		objMPS.setLaunchImage(jMps.optString("launch-image"));

		objMPS.setDisplay(jMps.optString("display"));
		// act-button is set only when present and not JSON null; otherwise the MpsData keeps its
		// own default.
		if(!jMps.isNull("act-button")) {
			String temp=jMps.getString("act-button");
			temp=temp==null?"":temp;
			objMPS.setActButton(temp);
		}
		objMPS.setUniqId(jMps.optString("uniq_id"));

		//消息标题转换
		try{
			// The object form maps loc-key to the format and loc-args to arguments. If either is
			// missing, or title is a plain string, the catch uses format "normal" with the whole
			// title as one argument. A missing title throws again there.
			JSONObject jTitle=jMps.getJSONObject("title");

			objMPS.setTitleFormat(jTitle.getString("loc-key"));

			JSONArray jArgs=jTitle.getJSONArray("loc-args");
			for(int index=0;index<jArgs.length();index++){
				objMPS.addTitleArg(jArgs.getString(index));
			}
		}catch(JSONException ex){
			objMPS.setTitleFormat("normal");
			objMPS.addTitleArg(jMps.getString("title"));
		}
	
		//通知类型(1拉取消息内容,2直接取json消息内容,3通知内容中包含文本TTS转换材料)
		int mpsType=0;
		//消息内容
		try{
            // Type code example: "image/png" with a url gives 20 + 1 = 21, and "text/html" with
            // text gives 0 + 3 = 3. An unrecognised MIME type adds 0.
            JSONObject jContent=jMps.getJSONObject("content");

            if (!jContent.isNull("type")){
                String type=jContent.getString("type");
                if("text/html".equals(type)){
                    mpsType+=0;
                }else if("image/png".equals(type)){
                    mpsType+=20;
                }else if("audio/x-wav".equals(type)){
                    mpsType+=30;
                }else if("video/mp4".equals(type)){
                    mpsType+=40;
                }else if("application/zip".equals(type)){
                    mpsType+=50;
                }

                if(!jContent.isNull("desc"))
                    objMPS.setDesc(jContent.getString("desc"));

                // Only the first present of url, bin or text is used, in that order.
                if (!jContent.isNull("url")) {
                    mpsType+=1;
                    objMPS.setData(jContent.getString("url"));
                } else if(!jContent.isNull("bin")) {
                    mpsType+=2;
                    objMPS.setData(jContent.getString("bin"));
                } else if(!jContent.isNull("text")) {
                    mpsType+=3;
                    objMPS.setData(jContent.getString("text"));
                    // tts is optional and is set only when present.
                    if(!jContent.isNull("tts"))
                        objMPS.setTts(jContent.getString("tts"));
                }

                objMPS.setType(mpsType);
            } else  {
                //无类型时按格式化内容处理
                mpsType+=10;
                objMPS.setType(mpsType);
                if(!jContent.isNull("loc-key"))
                    objMPS.setContentFormat(jContent.getString("loc-key"));
                if(!jContent.isNull("loc-args")) {
                    JSONArray jCntArgs = jContent.getJSONArray("loc-args");
                    for (int index = 0; index < jCntArgs.length(); index++) {
                        objMPS.addContentArg(jCntArgs.getString(index));
                    }
                }
            }
		}catch(JSONException ex){
            // When content is not an object, the raw string becomes the data. The type is whatever
            // has accumulated, which is 0 when getJSONObject itself failed.
            String contentStr=jMps.getString("content");
            objMPS.setData(contentStr);
			objMPS.setType(mpsType);
		}
	
		//活动
		if(!jPushMps.isNull("acts")){
			JSONArray acts= jPushMps.getJSONArray("acts");
			int size=acts.length();

			PushLog.warn("act.length=" + size);
			for(int index=0;index<size;index++){
				Acts objAct=new Acts();
				// Each act is a comma-separated string: the first piece names the function and the
				// rest are arguments. E.g. "open,a,b" gives open with args a and b.
				String[] strArr=acts.getString(index).split(",");
				PushLog.warn("strArr[0]=" + strArr[0]);
				objAct.setFunName(strArr[0]);
				int j=strArr.length;
				for(int i=1;i<j;i++){
					PushLog.warn("strArr["+ i +"]=" + strArr[i]);
					objAct.addArg(strArr[i]);
				}

				packet.addAct(objAct);
			}
		}

		//扩展项
		if(!jPushMps.isNull("extra")){
			JSONObject extra = jPushMps.getJSONObject("extra");
			// Every key in extra is copied into the packet, read with getString.
			Iterator<String> vIt = extra.keys();
			while (vIt.hasNext()){
				String key = vIt.next();
				packet.putExtra(key, extra.getString(key));
			}
		}
		return packet;
	}
}

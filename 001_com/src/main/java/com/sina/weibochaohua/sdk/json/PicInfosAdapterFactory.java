/*
 * Gives Gson a PicInfos adapter that accepts two JSON shapes on read and writes in Gson's default
 * reflective form. create applies only to PicInfos. Its delegate is the adapter Gson would have
 * used without this factory, and writeInfos passes straight through to it. readInfos tells the two
 * shapes apart by the first key of the object. For non-null input it sets the resulting list on a
 * new PicInfos.
 */
package com.sina.weibochaohua.sdk.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.models.PicInfos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义PicInfos中部分字段的JsonParser<br/>
 */
public class PicInfosAdapterFactory implements TypeAdapterFactory {
	@Override
	public TypeAdapter create(Gson gson, TypeToken typeToken) {
        if(typeToken.getRawType().equals(PicInfos.class)){
            return new PicInfosAdapter(gson,gson.getDelegateAdapter(this,typeToken));
        }else{
            return null;
        }
	}

	private static class PicInfosAdapter extends TypeAdapter{
        private TypeAdapter<PicInfos> delegate;
        private Gson gson;
        private TypeAdapter<PicInfo> picInfoAdapter;

        @Override
        public Object read(final JsonReader jsonReader) throws IOException {
            return readInfos(jsonReader);
        }

        @Override
        public void write(final JsonWriter jsonWriter,final Object value) throws IOException {
            writeInfos(jsonWriter, (PicInfos) value);
        }

        PicInfosAdapter(Gson gson, TypeAdapter<PicInfos> delegateAdapter){
            this.gson = gson;
            this.delegate = delegateAdapter;
            // Looked up once here, so each map entry in the keyed shape is read without a new
            // adapter lookup.
            this.picInfoAdapter = gson.getAdapter(PicInfo.class);
        }

	    public void writeInfos(final JsonWriter jsonWriter, final PicInfos value) throws IOException{
            delegate.write(jsonWriter, value);
        }

        /**
         * mPicInfos字段可能是json数组格式，也可能是以picId为key的Map格式json
         */
        public PicInfos readInfos(final JsonReader in) throws IOException{
            PicInfos read;
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                read = null;
            }else{
                read = new PicInfos();
                List<PicInfo> infoList = new ArrayList<PicInfo>(9);
                // PicInfos为一个JsonObject
                in.beginObject();
                try{
                    if(in.hasNext()){
                        String existKey = in.nextName();
                        if(existKey.equals("mPicInfos")){
                            //新格式,不设置picId
                            infoList = gson.fromJson(in, new TypeToken<List<PicInfo>>(){}.getType());
                        }else{
                            //旧的格式，第一个key是picId,read首先处理第一个数据，然后处理剩余的数据
                            PicInfo picInfo = picInfoAdapter.read(in);
                            picInfo.setPicId(existKey);
                            infoList.add(picInfo);
                            //剩下的字段格式相同
                            while (in.hasNext()){
                                String picId = in.nextName();
                                PicInfo info = picInfoAdapter.read(in);
                                info.setPicId(picId);
                                infoList.add(info);
                            }
                        }

                    }
                }catch (IllegalStateException e){
                    // Wrong token types from the stream reader come out as JsonSyntaxException,
                    // the same error Gson uses for malformed JSON.
                    throw new JsonSyntaxException(e);
                }
                // The object must end right after the entries read above; endObject throws if
                // another key follows the mPicInfos array.
                in.endObject();
                read.setmPicInfos(infoList);
            }
            return read;
        }
    }


}

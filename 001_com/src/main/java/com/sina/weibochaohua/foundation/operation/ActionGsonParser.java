/*
 * Gson adapter that maps the string "type" field of an action to a concrete CommonAction subclass
 * in both directions. deserialize reads "type", turns the whole object back into text and parses
 * it again as the chosen subclass, while serialize converts the object using the subclass chosen
 * by its type field. Both methods test the same type strings in the same order, so a new action
 * type must be added to both. A missing, empty or unmatched type yields null.
 */
package com.sina.weibochaohua.foundation.operation;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sina.weibo.wcfc.util.GsonUtils;
import com.sina.weibochaohua.foundation.operation.actions.CollectAction;
import com.sina.weibochaohua.foundation.operation.actions.CommonAction;
import com.sina.weibochaohua.foundation.operation.actions.CommonClickAction;
import com.sina.weibochaohua.foundation.operation.actions.CopyAction;
import com.sina.weibochaohua.foundation.operation.actions.DefaultAction;
import com.sina.weibochaohua.foundation.operation.actions.DeleteCommentAction;
import com.sina.weibochaohua.foundation.operation.actions.DeleteMblogAction;
import com.sina.weibochaohua.foundation.operation.actions.DialogAction;
import com.sina.weibochaohua.foundation.operation.actions.FeedbackAction;
import com.sina.weibochaohua.foundation.operation.actions.FollowAction;
import com.sina.weibochaohua.foundation.operation.actions.LikeAction;
import com.sina.weibochaohua.foundation.operation.actions.LinkAction;
import com.sina.weibochaohua.foundation.operation.actions.VideoAction;
import com.sina.weibochaohua.foundation.operation.actions.ViewAction;

import java.lang.reflect.Type;

public class ActionGsonParser implements JsonDeserializer<CommonAction>, JsonSerializer<CommonAction> {

	@Override
	public JsonElement serialize(CommonAction src, Type typeOfSrc, JsonSerializationContext context) {

		// TextUtils.isEmpty returns true for null, so a null type gives a null result.
		String type = src.type;
		if (!TextUtils.isEmpty(type) && !"".equals(type)) {
			if ("link".equals(type)) {
				// Passing the subclass as the type makes Gson write the fields that subclass
				// declares as well as the inherited ones.
				return GsonUtils.getGson().toJsonTree(src, LinkAction.class);
			}
			// view
			if ("view".equals(type)) {
				return GsonUtils.getGson().toJsonTree(src,  ViewAction.class);
			}

			if ("follow".equals(type)) {
				return GsonUtils.getGson().toJsonTree(src,  FollowAction.class);
			}
			// like unlike
			if ("like".equals(type)) {
				return GsonUtils.getGson().toJsonTree(src,  LikeAction.class);
			}

			if ("default".equals(type)) {
				return GsonUtils.getGson().toJsonTree(src,  DefaultAction.class);
			}

			if ("dialog".equals(type)) {
				return GsonUtils.getGson().toJsonTree(src,  DialogAction.class);
			}

			if ("delete_mblog".equals(type)) {
				return GsonUtils.getGson().toJsonTree(src,  DeleteMblogAction.class);
			}

			if ("delete_comment".equals(type)) {
				return GsonUtils.getGson().toJsonTree(src,  DeleteCommentAction.class);
			}
			if ("share".equals(type)) {
			}

			if ("share_direct".equals(type)) {
			}
			if ("collect".equals(type)) {
				return GsonUtils.getGson().toJsonTree(src,  CollectAction.class);
			}
			//添加客服反馈
			if ("feedback".equals(type)) {
				return GsonUtils.getGson().toJsonTree(src, FeedbackAction.class);
			}

			// 通用行为采集
			if ("click".equals(type)) {
				return GsonUtils.getGson().toJsonTree(src, CommonClickAction.class);
			}
			if ("copy".equals(type)) {
				return GsonUtils.getGson().toJsonTree(src, CopyAction.class);
			}
			if ("video".equals(type)) {
				return GsonUtils.getGson().toJsonTree(src, VideoAction.class);
			}
		}
		// Reached for an empty type or any type string that no branch matched.
		return null;
	}
	@Override
	public CommonAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		JsonObject jsonObject;
		try {
			// getAsJsonObject throws IllegalStateException for arrays and primitives; it is
			// rethrown as JsonParseException, the error Gson callers expect from a failed parse.
			jsonObject = json.getAsJsonObject();
		} catch (IllegalStateException e) {
			throw new JsonParseException(e);
		}
		if (jsonObject == null) {
			throw new JsonParseException("Invalid JsonObject");
		}
		JsonElement typeJsonElement = jsonObject.get("type");
		// An object without a "type" key deserializes to null instead of failing.
		if (typeJsonElement == null) {
			return null;
		}
		// getAsString throws for a nested object such as "type":{}; a number such as 5 becomes "5"
		// and matches no branch.
		String type = typeJsonElement.getAsString();
		// The whole object, type included, is parsed again as the chosen subclass, so
		// {"type":"link",...} becomes a LinkAction filled from the same JSON.
		String jsonStr = jsonObject.toString();
		if (!TextUtils.isEmpty(type) && !"".equals(type)) {
			// link
			if ("link".equals(type)) {
				return GsonUtils.getGson().fromJson(jsonStr, LinkAction.class);
			}
			// view
			if ("view".equals(type)) {
				return GsonUtils.getGson().fromJson(jsonStr, ViewAction.class);
			}

			if ("follow".equals(type)) {
				return GsonUtils.getGson().fromJson(jsonStr, FollowAction.class);
			}
			// like unlike
			if ("like".equals(type)) {
				return GsonUtils.getGson().fromJson(jsonStr, LikeAction.class);
			}

			if ("default".equals(type)) {
				return GsonUtils.getGson().fromJson(jsonStr, DefaultAction.class);
			}

			if ("dialog".equals(type)) {
				return GsonUtils.getGson().fromJson(jsonStr, DialogAction.class);
			}

			if ("delete_mblog".equals(type)) {
				return GsonUtils.getGson().fromJson(jsonStr, DeleteMblogAction.class);
			}

			if ("delete_comment".equals(type)) {
				return GsonUtils.getGson().fromJson(jsonStr, DeleteCommentAction.class);
			}
			if ("share".equals(type)) {
			}

			if ("share_direct".equals(type)) {
			}
			if ("collect".equals(type)) {
				return GsonUtils.getGson().fromJson(jsonStr, CollectAction.class);
			}
			//添加客服反馈
			if ("feedback".equals(type)) {
				return GsonUtils.getGson().fromJson(jsonStr, FeedbackAction.class);
			}

			// 通用行为采集
			if ("click".equals(type)) {
				return GsonUtils.getGson().fromJson(jsonStr, CommonClickAction.class);
			}
			if ("copy".equals(type)) {
				return GsonUtils.getGson().fromJson(jsonStr, CopyAction.class);
			}
			if ("video".equals(type)) {
				return GsonUtils.getGson().fromJson(jsonStr, VideoAction.class);
			}
		}
		return null;
	}

}

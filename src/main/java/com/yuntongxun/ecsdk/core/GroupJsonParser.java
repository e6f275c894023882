/*
 * Turns JSON text from group queries into ECGroup and ECGroupMember objects. The list parsers read
 * the "groups" or "members" array and turn each element back into a string for the single-object
 * parsers, which copy only the keys that are present. parseGroups also stores the reply's "total"
 * in the static totalCount, which all callers share. A JSONException during a list parse is
 * logged, and the elements parsed before it are still returned.
 */
package com.yuntongxun.ecsdk.core;

import android.text.TextUtils;
import android.util.Base64;

import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupJsonParser { 

	private static  final String   TAG = LogUtil.getLogTag(GroupJsonParser.class) ;
	
	/**
	 * Holds the last "total" seen by parseGroups. It is never reset, so a reply without "total"
	 * leaves the previous count in place.
	 */
	public static int totalCount = 0 ;
	
	/**解析群组列表数据*/
	public static List<ECGroup> parseGroups(String value) {
		List<ECGroup> groups = null ;
		// Empty input gives null, not an empty list, so callers must check for null; a reply with
		// no "groups" key gives an empty list.
		if(TextUtils.isEmpty(value)) {
			return groups ;
		}
		groups = new ArrayList<ECGroup>();
		try {
			JSONObject jsonObject = new JSONObject(value) ;
			if(jsonObject.has("groups")) {
				JSONArray array = jsonObject.getJSONArray("groups") ;
				for (int i = 0; i < array.length(); i++) {
					// A non-object element makes getJSONObject throw, which ends the loop and
					// keeps only the groups already added.
					ECGroup group = parseGroup(array.getJSONObject(i).toString());
					groups.add(group) ;
				}
			}
			if(jsonObject.has("total")) {
				totalCount = jsonObject.getInt("total") ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e(TAG , "[getGroups] parser groups error : "+e.getMessage()) ;
		}
		return groups ;
	}
	
	/**解析群组成员列表数据*/
	public static List<ECGroupMember> parseGroupMembers(String groupId ,String value) {
		List<ECGroupMember> members = null ;
		if(TextUtils.isEmpty(value)) {
			return members ;
		}
		members = new ArrayList<ECGroupMember>();
		try {
			JSONObject jsonObject = new JSONObject(value) ;
			if(jsonObject.has("members")) {
				JSONArray array = jsonObject.getJSONArray("members") ;
				for (int i = 0; i < array.length(); i++) {
					ECGroupMember groupMember = parseGroupMember(array.getJSONObject(i).toString());
					// Every member is tagged with the requesting groupId, since parseGroupMember
					// reads no group field.
					groupMember.setBelong(groupId) ;
					members.add(groupMember) ;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e(TAG , "[getGroupMembers] parser groupmember error : "+e.getMessage()) ;
		}
		return members ;
	}
	
	/**
	 * Absent keys leave the ECGroup field at its default, while a present key of the wrong type
	 * throws JSONException to the caller.
	 */
	public static ECGroup parseGroup(String json) throws JSONException {
		if(StringUtils.isEmpty(json)) {
			return null ;
		}
		ECGroup group = new ECGroup();
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject.has("groupId")) {
			group.setGroupId(jsonObject.getString("groupId"));
		}
		if (jsonObject.has("name")) {
			group.setName(jsonObject.getString("name"));
		}
		if (jsonObject.has("city")) {
			group.setCity(jsonObject.getString("city"));
		}
		if (jsonObject.has("province")) {
			group.setProvince(jsonObject.getString("province"));
		}
		if (jsonObject.has("owner")) {
			group.setOwner(jsonObject.getString("owner"));
		}
		if (jsonObject.has("remark")) {
			String groupDomain = jsonObject.getString("remark");
			if(!StringUtils.isEmpty(groupDomain)) {
				// The remark is Base64-decoded, read with the platform default charset and stored
				// as the group domain; an empty remark is stored unchanged.
				byte[] bytes = Base64.decode(groupDomain.getBytes(), Base64.DEFAULT);
				groupDomain = new String(bytes);
			}
			group.setGroupDomain(groupDomain);
		}
		if (jsonObject.has("permission")) {
			// The number indexes the Permission enum and is capped at 3: a value of 7 becomes
			// index 3, while 2 stays 2. Scope below is capped at 5 in the same way.
			int per =(jsonObject.getInt("permission") > 3) ? 3 : jsonObject.getInt("permission");
			group.setPermission(ECGroup.Permission.values()[per]);
		}
		if (jsonObject.has("declared")) {
			group.setDeclare(jsonObject.getString("declared"));
		}
		if (jsonObject.has("scope")) {
			int scope = (jsonObject.getInt("scope") > 5) ? 5 : jsonObject.getInt("scope");
			group.setScope(ECGroup.Scope.values()[scope]);
		}
		if (jsonObject.has("type")) {
			group.setGroupType(jsonObject.getInt("type"));
		}
		if (jsonObject.has("numbers")) {
			group.setCount(jsonObject.getInt("numbers"));
		}
		if (jsonObject.has("createdate")) {
			group.setDateCreated(jsonObject.getString("createdate"));
		}
		if (jsonObject.has("isNotice")) {
			// Only 1 counts as true; 0, 2 or any other number sets isNotice to false.
			group.setIsNotice(jsonObject.getInt("isNotice") == 1);
		}
		return group ;
	}
	
	/**
	 * Follows the same copy-if-present rule as parseGroup.
	 */
	public static ECGroupMember parseGroupMember(String json) throws JSONException {
		if(StringUtils.isEmpty(json)) {
			return null ;
		}
		ECGroupMember groupMember = new ECGroupMember();
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject.has("member")) {
			groupMember.setVoipAccount(jsonObject.getString("member"));
		}
		if (jsonObject.has("phone")) {
			groupMember.setTel(jsonObject.getString("phone"));
		}
		
		if (jsonObject.has("remark")) {
			groupMember.setRemark(jsonObject.getString("remark"));
		}
		if (jsonObject.has("display")) {
			groupMember.setDisplayName(jsonObject.getString("display"));
		}
		
		// When both "display" and "nickName" are present, nickName is applied second and wins as
		// the display name.
		if (jsonObject.has("nickName")) {
			groupMember.setDisplayName(jsonObject.getString("nickName"));
		}
		
		
		if (jsonObject.has("speakState")) {
			groupMember.setBan(StringUtils.toBoolean((jsonObject.getInt("speakState"))));
		}
		if (jsonObject.has("role")) {
			groupMember.setRole(jsonObject.getInt("role"));
		}
		
		if (jsonObject.has("sex")) {
			groupMember.setSex(jsonObject.getInt("sex"));
		}
		
		if (jsonObject.has("mail")) {
			groupMember.setEmail(jsonObject.getString("mail"));
		}
		return groupMember ;
	}
	
}

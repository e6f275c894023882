/*
 * Caches users in the SQLite table user, with one row per id and myId, where my.getId() supplies
 * myId. The whole User is stored as JSON in the json column. online and vip are also written to
 * their own columns so that loadUserList can sort on them in SQL. Reads parse the JSON back into a
 * User in getUserById and into a Map in loadUserList. Each method pairs DatabaseHelper.getDb with
 * release.
 */
package com.pelnevia.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.pelnevia.im.model.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBUser extends DBInit {

	public DBUser(Context context) {
		super(context);
	}
	
	/**
	 * 放入用户
	 */
	public synchronized void addUser(User user){
		// Inserts only when getUserById finds no row, so an existing user is left unchanged here
		// and changes must go through updateUser. getUserById gets and releases its own handle
		// before this method takes one.
		if(getUserById(user.getId())==null){
			SQLiteDatabase db = DatabaseHelper.getDb(c);
			ContentValues values = new ContentValues();
			values.put("id", user.getId());
			values.put("online", user.getOnline());
			values.put("vip", user.getVip());
			values.put("myId", my.getId());
			values.put("json",JSON.toJSONString(user));
			db.insert("user", null, values);
			DatabaseHelper.release(db);
		}
	}
	
	
	/**
	 * 更新用户
	 */
	public void updateUser(User user){
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		Cursor cursor = null;
		try {
			ContentValues values = new ContentValues();
			values.put("online", user.getOnline());
			values.put("vip", user.getVip());
			values.put("json",JSON.toJSONString(user));
			// Rewrites online, vip and json for the matching id and myId; when no row matches,
			// nothing is inserted.
			db.update("user", values, "id=? and myId=?", new String[]{user.getId()+"",my.getId()+""});
		} catch (Exception e) {
		} finally {
			if(cursor!=null)
				cursor.close();
			DatabaseHelper.release(db);
		} 
	}
	
	
	/**
	 * 取出user
	 */
	public List<Map> loadUserList(){
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		// d ranks online above vip while vip stays below 100: online 1 with vip 3 gives 103 and
		// sorts above online 0 with vip 50, which gives 50.
		String sql = "select *,(online*100+vip) as d from user where myId=? order by d desc";
		Cursor cursor = db.rawQuery(sql, new String[] { my.getId()+ "" });
		List<Map> users=new ArrayList<Map>();
		try {
			while (cursor.moveToNext()){
				String json = cursor.getString(cursor.getColumnIndex("json"));
				Map user=JSON.parseObject(json);
				users.add(user);
			}
			// With no rows this returns an empty list; null is returned only when reading or
			// parsing throws.
			return users;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null)
				cursor.close();
			DatabaseHelper.release(db);
		}
		return null;
	}
	
	
	
	/**
	 * 通过ID 取用户
	 */
	public User getUserById(int id){
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		String sql = "select * from user where id=? and myId=?";
		Cursor cursor = db.rawQuery(sql, new String[] { id+"",my.getId()+""});
		try {
			if(cursor.moveToFirst()){
				String json = cursor.getString(cursor.getColumnIndex("json"));
				// Turns the JSON written by addUser or updateUser back into a User; null is
				// returned when no row matches or parsing fails.
				return JSON.parseObject(json,User.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null)
				cursor.close();
			DatabaseHelper.release(db);
		}
		return null;
	}
	
	
	/**
	 * delete all
	 */
	public void deleteAllUser(){
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		db.delete("user", "myId=?", new String[]{my.getId()+""});
		DatabaseHelper.release(db);
	}
	
	public int countAllUser(){
		int count=0;
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		String sql = "select count(*) as count from user where myId=?";
		Cursor cursor = db.rawQuery(sql, new String[] { my.getId()+ "" });
		try {
			// count(*) always yields exactly one row, so moveToNext lands on it even when there
			// are no users.
			cursor.moveToNext();
			count = cursor.getInt(cursor.getColumnIndex("count"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null)
				cursor.close();
			DatabaseHelper.release(db);
		}
		return count;
	}
	
	
	/**
	 * 删除
	 */
	public void deleteById(int friendId){
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		db.delete("user", "id=? and myId=?", new String[]{friendId+"",my.getId()+""});
		DatabaseHelper.release(db);
	}
	
	
	

	/**
	 * load all friendIds
	 */
	public Set<Integer> LoadAllFriendIds() {
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		Cursor cursor = null;
		String sql = "select id from user where myId=?";
		cursor = db.rawQuery(sql,new String[] { my.getId() + ""});
		Set<Integer> ids=null;
		try {
			ids=new HashSet<Integer>();
			while (cursor.moveToNext()) {
				int id=cursor.getInt(cursor.getColumnIndex("id"));
				ids.add(id);
			}
		} catch (Exception e) {
			ids=null;
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.release(db);
		}
		return ids;
	}

	

}

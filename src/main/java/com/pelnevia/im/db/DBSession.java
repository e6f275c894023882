/*
 * Stores chat sessions in the SQLite table session, each row tagged with the myId value from
 * my.getId(), so rows for different accounts can share one database. Every method borrows the
 * shared database through DatabaseHelper.getDb and returns it with release, which keeps the
 * helper's open count balanced. addSession inserts or updates a row keyed on id, type and myId;
 * getSession lists rows newest first; clear, deleteById and delExpire remove rows for that myId.
 */
package com.pelnevia.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pelnevia.im.model.Session;

import java.util.ArrayList;
import java.util.List;

public class DBSession extends DBInit {

	public DBSession(Context context) {
		super(context);
	}
	
	/**
	 * 取出所有
	 */
	public List<Session> getSession(){
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		Cursor cursor = null;
		List<Session> sessions = new ArrayList<Session>();
		try {
			// Sorting by date desc puts the most recently written session first, because
			// addSession rewrites date on every update.
			String sql = "select * from session where myId=? order by date desc";
			cursor = db.rawQuery(sql,new String[] {my.getId()+""});
			while (cursor.moveToNext()) {
				Session session = new Session();
				session.setId(cursor.getInt(cursor.getColumnIndex("id")));
				session.setName(cursor.getString(cursor.getColumnIndex("name")));
				session.setType(cursor.getInt(cursor.getColumnIndex("type")));
				session.setContent(cursor.getString(cursor.getColumnIndex("content")));
				session.setDate(cursor.getLong(cursor.getColumnIndex("date")));
				session.setAvator(cursor.getString(cursor.getColumnIndex("avator")));
				Log.d("nzh", "取出"+JSON.toJSONString(session));
				sessions.add(session);
			}
		} catch (Exception e) {
		} finally {
			// Runs on success and on failure, so the cursor is closed and the open count goes
			// down; after an exception the list holds only the rows read before it.
			if(cursor!=null) 
				cursor.close();
			DatabaseHelper.release(db);
		} 
		return sessions;
	}
	
	public void clear(){
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		db.delete("session", "myId=?", new String[]{my.getId()+""});
		DatabaseHelper.release(db);
	}
	
	public void deleteById(int id,int type){
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		// A session is identified by id together with type, so a row with the same id but a
		// different type is kept.
		db.delete("session", "myId=? and id=? and type=?", new String[]{my.getId()+"",id+"",type+""});
		DatabaseHelper.release(db);
	}
	
	/**
	 * synchronized so that two calls on the same instance cannot both see count 0 and insert the
	 * same id, type and myId twice.
	 */
	public synchronized void addSession(Session session) {
		Log.d("nzh", "放入:"+JSON.toJSONString(session));
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		Cursor cursor = null;
		try {
			// 若数据库重复,则替换,
			String sqlquery = "select count(*) as count from session where id = ? and type=? and myId=?";
			cursor = db.rawQuery(sqlquery, new String[] { session.getId() + "",session.getType()+"",my.getId()+"" });
			int count = 0;
			if (cursor.moveToFirst())
				count = cursor.getInt(cursor.getColumnIndex("count"));

			ContentValues values = new ContentValues();
			values.put("id", session.getId());
			values.put("name", session.getName());
			values.put("content", session.getContent());
			values.put("type", session.getType());
			values.put("myId", my.getId());
			values.put("date", session.getDate());
			values.put("avator", session.getAvator());

			// For example, the first call for id 5 and type 1 finds count 0 and inserts; a later
			// call with the same pair finds 1 and overwrites name, content, date and avator in
			// place.
			if (count == 0) {
				db.insert("session", null, values);
			} else {
				db.update("session", values, "id=? and type=? and myId=?",
						new String[] { session.getId() + "",session.getType()+"",my.getId()+"" });
			}
		} catch (Exception e) {
		} finally {
			if(cursor!=null) 
				cursor.close();
			DatabaseHelper.release(db);
		}

	}
	
	
	public void delExpire(){
		// 3*24*3600*1000 is 259,200,000 ms, which is three days; it fits in int and is widened to
		// long in the subtraction.
		long time=System.currentTimeMillis()-3*24*3600*1000;
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		// Removes sessions for this myId whose date is earlier than three days before now.
		db.delete("session","myId=? and date<?", new String[]{my.getId()+"",time+""});
		DatabaseHelper.release(db);
	}

}

/*
 * Stores chat messages in the SQLite table msg and scopes every public read, update and delete to
 * the value of me() in the myId column. Rows are written from Msg objects through values() and
 * read back by query() as lists of column-name maps whose values are typed by column. Most public
 * methods only build a where clause and an argument array. args() always puts me() first so that
 * it fills the leading "myId=?" placeholder. Each helper takes a database from
 * DatabaseHelper.getDb and returns it with release in a finally block.
 */
package com.pelnevia.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelnevia.im.model.Msg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息表 msg，每行属于 myId
 */
public class DBMsg extends DBInit {

	/**
	 * Columns that query() reads as Integer. The commas at both ends make a ",name," lookup match
	 * whole names only: ",type," is found, while "id" or "avator" is not and stays a String.
	 */
	private static final String INT_COLS = ",sequence,myId,sender,accepter,state,groupId,flag,type,";
	/**
	 * Four placeholders: the first pair is sender=friend and accepter=me, the second pair is
	 * sender=me and accepter=friend, filled in that order by privilegeArgs.
	 */
	private static final String PRIVILEGE = "description='privilege' and ((sender=? and accepter=?) or (sender=? and accepter=?))";

	public DBMsg(Context context) {
		super(context);
	}

	/**
	 * Returns my.getId() as a string; this value fills every myId placeholder.
	 */
	private String me() {
		return my.getId() + "";
	}

	/**
	 * Copies each Msg field into the column of the same name and adds myId. The sequence column,
	 * which the queries order by, is not set here.
	 */
	private ContentValues values(Msg msg) {
		ContentValues v = new ContentValues();
		v.put("id", msg.getId());
		v.put("myId", my.getId());
		v.put("sender", msg.getSender());
		v.put("accepter", msg.getAccepter());
		v.put("state", msg.getState());
		v.put("groupId", msg.getGroupId());
		v.put("senderName", msg.getSenderName());
		v.put("groupName", msg.getGroupName());
		v.put("content", msg.getContent());
		v.put("date", msg.getDate());
		v.put("flag", msg.getFlag());
		v.put("description", msg.getDescription());
		v.put("type", msg.getType());
		v.put("tag", msg.getTag());
		v.put("avator", msg.getAvator());
		return v;
	}

	/** 存入消息，同一id已存在时返回false */
	public synchronized boolean addMessage(Msg msg) {
		// The check and the insert run under this instance's lock, so two calls on the same DBMsg
		// cannot both pass the check for one id.
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select count(*) from msg where id=? and myId=?", new String[] { msg.getId(), me() });
			if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
				return false;
			}
			// SQLiteDatabase.insert returns -1 on failure, which gives false.
			return db.insert("msg", null, values(msg)) != -1;
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.release(db);
		}
	}

	/**
	 * Shared by every update method. The where clause must carry its own myId condition, as each
	 * caller's does.
	 */
	private void update(ContentValues v, String where, String... args) {
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		try {
			db.update("msg", v, where, args);
		} finally {
			DatabaseHelper.release(db);
		}
	}

	private void delete(String where, String... args) {
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		try {
			db.delete("msg", where, args);
		} finally {
			DatabaseHelper.release(db);
		}
	}

	public void update(Msg msg) {
		// Rewrites all columns from values(), matching the row by id and myId.
		update(values(msg), "id=? and myId=?", msg.getId(), me());
	}

	public void updateState(Msg msg) {
		if (msg == null)
			return;
		ContentValues v = new ContentValues();
		v.put("state", msg.getState());
		update(v, "id=? and myId=?", msg.getId(), me());
	}

	public void delete(String id) {
		delete("id=? and myId=?", id, me());
	}

	/**
	 * Runs sql and copies every row into a map keyed by column name, so callers get plain maps
	 * after the cursor is closed.
	 */
	private List<Map<String, Object>> query(String sql, String... args) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, args);
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				for (int i = 0; i < names.length; i++) {
					String n = names[i];
					// NULL is checked first because Cursor.getInt returns 0 for NULL, which would
					// hide a missing value.
					if (cursor.isNull(i))
						map.put(n, null);
					else if (n.equals("date"))
						map.put(n, cursor.getLong(i));
					else if (INT_COLS.contains("," + n + ","))
						map.put(n, cursor.getInt(i));
					else
						map.put(n, cursor.getString(i));
				}
				list.add(map);
			}
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.release(db);
		}
		return list;
	}

	private int count(String where, String... args) {
		SQLiteDatabase db = DatabaseHelper.getDb(c);
		Cursor cursor = null;
		try {
			// Puts "myId=? and " in front of where, so args must start with me(), as args()
			// arranges. Returns 0 when no row comes back.
			cursor = db.rawQuery("select count(*) from msg where myId=? and " + where, args);
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.release(db);
		}
	}

	/**
	 * Builds the placeholder values with me() at index 0, followed by each argument turned into a
	 * string. For example, args(5, "groupChat") gives [me, "5", "groupChat"].
	 */
	private String[] args(Object... a) {
		String[] s = new String[a.length + 1];
		s[0] = me();
		for (int i = 0; i < a.length; i++)
			s[i + 1] = a[i] + "";
		return s;
	}

	private String[] privilegeArgs(int friendId) {
		// Gives the five values for "myId=? and " + PRIVILEGE: [me, friend, me, me, friend].
		return args(friendId, me(), me(), friendId);
	}

	/** 与好友的私聊，旧的在前 */
	public List<Map<String, Object>> getPrivilegeMsg(int friendId) {
		return query("select * from msg where myId=? and " + PRIVILEGE + " order by sequence", privilegeArgs(friendId));
	}

	/**
	 * Returns one group-type conversation, selected by groupId and description, oldest first.
	 */
	public List<Map<String, Object>> getGroupMsg(int id, String desc) {
		return query("select * from msg where myId=? and groupId=? and description=? order by sequence", args(id, desc));
	}

	public List getPrivilegeByPage(int id, int size, int offset) {
		// args(id, me, me, id, size, offset) gives [me, id, me, me, id, size, offset]. With size
		// 20 and offset 40 it returns the 41st to 60th message in sequence order.
		return query("select * from msg where myId=? and " + PRIVILEGE + " order by sequence limit ? offset ?",
				args(id, me(), me(), id, size, offset));
	}

	public List getGroupByPage(int id, int size, int offset, String desc) {
		return query("select * from msg where myId=? and groupId=? and description=? order by sequence limit ? offset ?",
				args(id, desc, size, offset));
	}

	public int getPrivilegeCount(int id) {
		return count(PRIVILEGE, privilegeArgs(id));
	}

	public int getGroupCount(int id, String desc) {
		return count("groupId=? and description=?", args(id, desc));
	}

	public void clearByFriend(int id) {
		// Deletes both directions of the conversation with this friend.
		delete("myId=? and " + PRIVILEGE, privilegeArgs(id));
	}

	public void clearByGroup(int id, String desc) {
		delete("myId=? and groupId=? and description=?", args(id, desc));
	}

	/** 标记会话已读：私聊按发送者，群聊/聊天室按groupId */
	public void markMsg(int id, String desc) {
		ContentValues v = new ContentValues();
		v.put("flag", 1);
		// In a one-to-one chat the other party is matched as sender, so only the messages that
		// friend sent are flagged. Other kinds match on groupId.
		String col = "privilege".equals(desc) ? "sender" : "groupId";
		// args(desc, id) gives [me, desc, id], in the order of the three placeholders.
		update(v, "myId=? and description=? and " + col + "=?", args(desc, id));
	}

	/** 会话未读数（别人发的flag=0） */
	public int getUnRead(int id, String desc) {
		String col = "privilege".equals(desc) ? "sender" : "groupId";
		// Gives [me, me, desc, id]: myId, then sender<>me to leave out this account's own
		// messages, then description and the key column.
		return count("flag=0 and sender<>? and description=? and " + col + "=?", args(me(), desc, id));
	}

	/** 某类消息的未读数 */
	public int getUnRead(String desc) {
		return count("flag=0 and sender<>? and description=?", args(me(), desc));
	}

	/** 聊天与验证消息的未读总数 */
	public int getUnReadCount() {
		// Adds up unread messages across the four listed kinds; bbsMessage is not among them.
		return count("flag=0 and sender<>? and description in ('privilege','groupChat','roomChat','checkMessage')", args(me()));
	}

	/** 该消息所在会话最后一条的时间, 没有时为0 */
	public long getLastDate(Msg msg) {
		List<Map<String, Object>> list;
		if ("privilege".equals(msg.getDescription())) {
			// The friend is whichever side is not my.getId(). For sender 7, accepter 12 and my id
			// 12, the friend is 7.
			int friend = msg.getSender() == my.getId() ? msg.getAccepter() : msg.getSender();
			list = query("select date from msg where myId=? and " + PRIVILEGE + " order by sequence desc limit 1", privilegeArgs(friend));
		} else {
			list = query("select date from msg where myId=? and groupId=? and description=? order by sequence desc limit 1",
					args(msg.getGroupId(), msg.getDescription()));
		}
		// query() stored date as a Long, so the cast holds. An empty result or a NULL date gives
		// 0.
		return list.isEmpty() || list.get(0).get("date") == null ? 0 : (Long) list.get(0).get("date");
	}

	/** 某类消息的最新一条，没有时为null */
	public Map<String, Object> getLast(String desc) {
		// Rows with type 3 are skipped when picking the latest message.
		List<Map<String, Object>> list = query("select * from msg where myId=? and description=? and type<>3 order by sequence desc limit 1", args(desc));
		return list.isEmpty() ? null : list.get(0);
	}

	/** 新的在前 */
	public List<Map<String, Object>> loadByDesc(String desc) {
		return query("select * from msg where myId=? and description=? order by sequence desc", args(desc));
	}

	public void markCheckMessage() {
		markAll("checkMessage");
	}

	private void markAll(String desc) {
		ContentValues v = new ContentValues();
		v.put("flag", 1);
		// Sets flag to 1 on every row of this description for the account.
		update(v, "myId=? and description=?", args(desc));
	}

	public List<Map<String, Object>> loadBBSMsg(int size, int start) {
		// Newest first. start is the number of rows skipped.
		return query("select * from msg where myId=? and description='bbsMessage' order by sequence desc limit ? offset ?",
				args(size, start));
	}

	public int loadUnReadBBSCount() {
		// args() with no values still gives [me] for the myId placeholder. Unlike getUnRead, this
		// count has no sender<>me condition.
		return count("description='bbsMessage' and flag=0", args());
	}

	public void markAllBBS() {
		markAll("bbsMessage");
	}
}

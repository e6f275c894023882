/*
 * Keeps the local SQLite schema for the user, msg and session tables. init gets the database from
 * DatabaseHelper and runs checkColum first, which drops any of the three tables that cannot return
 * its expected columns. It then creates each table that is absent and releases the database. An
 * outdated table is therefore rebuilt empty rather than altered. checkExist, a name lookup in
 * sqlite_master, guards every create and drop.
 */
package com.pelnevia.im.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;

public class DBInit
{
    /**
     * Set from the app at construction and not read anywhere in this class.
     */
    protected User       my;
    protected Context    c;
    
    public DBInit(final Context context)
    {
        super();
        my = MyApp.getApp(context).getUser_2();
        this.c = context;
    }
    
    public void init()
    {
        // checkColum has to run before the existence checks below, so a table it drops is
        // recreated within this same call.
        final SQLiteDatabase db = DatabaseHelper.getDb(c);
        checkColum(db);
        if (!checkExist("user", db))
        {
            final String sql = "create table user(id int,online int,vip int,myId int,json text)";
            db.execSQL(sql);
        }
        if (!checkExist("msg", db))
        {
            final String sql = "create table msg(" + "sequence integer primary key autoincrement,"
                    + "id varchar(255)," + "myId int," + "sender int,"
                    + "accepter int," + "state int,"
                    + "groupId int,"
                    + "senderName varchar(255),"
                    + "groupName varchar(255)," + "content text,"
                    + "date number(11)," + "flag int,"
                    + "description varchar(30)," + "type int,"
                    + "tag varchar(255)," + "avator varchar(255))";
            db.execSQL(sql);
        }
        if (!checkExist("session", db))
        {
            final String sql = "create table session(" + "id int," + "myId int,"
                    + "avator varchar(255)," + "name varchar(20),"
                    + "type int," + "content text," + "date number(11))";
            db.execSQL(sql);
        }
        DatabaseHelper.release(db);
    }
    
    public boolean checkExist(final String tableName, final SQLiteDatabase db)
    {
        // The name is bound as a parameter, and type='table' keeps an index or view with the same
        // name from counting.
        final String sql = "select count(*) from sqlite_master where type='table' and name=?";
        final Cursor cursor = db.rawQuery(sql, new String[] { tableName });
        try
        {
            // count(*) always yields one row. The finally block closes the cursor even when the
            // method returns early.
            if (cursor.moveToNext())
            {
                final int count = cursor.getInt(0);
                if (count > 0)
                {
                    return true;
                }
            }
            return false;
        }
        finally
        {
            cursor.close();
        }
    }
    
    // Drops any existing table whose columns no longer match the expected schema
    public void checkColum(final SQLiteDatabase db)
    {
        // Each query names every column the code expects. For example, if an older msg table lacks
        // tag, the select throws, msg is dropped with all its rows, and init creates it again with
        // the full column set.
        final String sql_user = "select id,online,myId,json,vip from user";
        final String sql_msg = "select sequence,avator,description,groupName,type,tag,groupId from msg";
        final String sql_session = "select avator,myId,name,type from session";
        try
        {
            if (checkExist("user", db))
            {
                // The cursor is closed at once because only whether the query compiles matters. A
                // missing column makes rawQuery throw.
                db.rawQuery(sql_user, null).close();
            }
        }
        catch (final Exception e)
        {
            db.execSQL("drop table user");
        }
        try
        {
            if (checkExist("msg", db))
            {
                db.rawQuery(sql_msg, null).close();
            }
        }
        catch (final Exception e)
        {
            db.execSQL("drop table msg");
        }
        try
        {
            if (checkExist("session", db))
            {
                db.rawQuery(sql_session, null).close();
            }
        }
        catch (final Exception e)
        {
            db.execSQL("drop table session");
        }
    }
    
    /**
     * The tables are dropped without being recreated, so init must run again before the tables can
     * be used.
     */
    public void delete(final SQLiteDatabase db)
    {
        if (checkExist("user", db))
        {
            db.execSQL("drop table user");
        }
        if (checkExist("msg", db))
        {
            db.execSQL("drop table msg");
        }
        if (checkExist("session", db))
        {
            db.execSQL("drop table session");
        }
    }
}

/*
 * Opens the "yaowoo" SQLite database at version 1, creating both tables on first open and
 * rebuilding them when the version rises.
 */
package bale.yaowoo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bale.yaowoo.database.TabColumns.CommentTable;
import bale.yaowoo.database.TabColumns.UpdateTable;

public class YaoWooOpenHelper extends SQLiteOpenHelper {

	public YaoWooOpenHelper(Context context) {
		// Raising the version number here is what makes onUpgrade run on existing installs.
		super(context, "yaowoo", null, 1);
	}

	public YaoWooOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(TabColumns.createUpdateTable());
		// Neither table references the other in SQL, so the order of creation does not matter.
		sqLiteDatabase.execSQL(TabColumns.createCommentTable());
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Drops both tables, discarding every queued comment and attachment, and makes them anew.
		sqLiteDatabase.execSQL("drop table if exists " + UpdateTable.TABLENAME);
		sqLiteDatabase.execSQL("drop table if exists " + CommentTable.TABLENAME);
		onCreate(sqLiteDatabase);
	}

}

/*
 * Holds the names of the two tables and their columns, and builds the statements that create them.
 * Both tables use BaseColumns._ID as an autoincrement primary key, and the attachment table's
 * contentId stores the _ID of the comment it belongs to.
 */
package bale.yaowoo.database;

import android.provider.BaseColumns;

public class TabColumns {
	public class UpdateTable implements BaseColumns {
		public static final String TABLENAME = "updateTable";
		/**
		 * filePath is the local file; updatePath later holds the remote path once the upload is
		 * recorded.
		 */
		public static final String FILEPATH = "filePath";
		public static final String UPDATEPATH = "updatePath";
		public static final String CONTENTID = "contentId";
		public static final String TYPE = "type";
		public static final String STATE = "state";
	}

	public class CommentTable implements BaseColumns {
		public static final String TABLENAME = "commentTable";
		public static final String INFO = "info";
		public static final String STATE = "state";

	}

	public static String createUpdateTable() {
		StringBuffer sql = new StringBuffer();
		// "if not exists" lets the statement run on a database that already has the table without
		// failing.
		sql.append("create table if not exists ");
		sql.append(UpdateTable.TABLENAME);
		sql.append("( " + BaseColumns._ID + " integer primary key autoincrement,");
		sql.append(UpdateTable.FILEPATH + " text,");
		sql.append(UpdateTable.UPDATEPATH + " text,");
		sql.append(UpdateTable.CONTENTID + " integer,");
		sql.append(UpdateTable.TYPE + " integer,");
		sql.append(UpdateTable.STATE + " integer)");
		return sql.toString();
	}

	public static String createCommentTable() {
		StringBuffer sql = new StringBuffer();
		sql.append("create table if not exists ");
		sql.append(CommentTable.TABLENAME);
		sql.append("( " + BaseColumns._ID + " integer primary key autoincrement,");
		sql.append(CommentTable.INFO + " text,");
		sql.append(CommentTable.STATE + " integer)");
		return sql.toString();
	}
}

/*
 * Implements BaseDataHelper over SQLite with a comment table and an attachment table, whose
 * contentId holds a comment's _ID. A comment is saved with saveComment and its photos with
 * saveAttachment; getNeedUpdateCommentId picks the oldest comment still in the initial state. For
 * it, getAttachment yields the next attachment lacking an http upload path, updateAttachmentState
 * records the uploaded path, and getUpdateComment joins the text with the uploaded paths.
 * getLocalTalks and getLocalTalk show not-yet-successful comments as TalkModel items. There is one
 * shared instance, and each method reassigns the shared database field.
 */
package bale.yaowoo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import bale.yaowoo.R;
import bale.yaowoo.YaoWooApplication;
import bale.yaowoo.database.TabColumns.CommentTable;
import bale.yaowoo.database.TabColumns.UpdateTable;
import bale.yaowoo.model.CommentInfo;
import bale.yaowoo.model.LinkModel;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.model.TalkModel;
import bale.yaowoo.model.UserModel;
import bale.yaowoo.util.Base64;
import bale.yaowoo.util.CommontUtils;
import bale.yaowoo.util.Constants;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DataBaseHelper implements BaseDataHelper {
	private YaoWooOpenHelper openHelper;
	private SQLiteDatabase database;
	private static DataBaseHelper baseHelper = null;

	public static DataBaseHelper getBaseHelper() {
		// Creation is locked on the class, so callers racing on first use all get the same
		// instance.
		synchronized (DataBaseHelper.class) {
			if (baseHelper == null) {
				baseHelper = new DataBaseHelper();
			}
		}
		return baseHelper;
	}

	DataBaseHelper() {
		// The open helper is built on the application context, so the instance does not hold any
		// activity.
		openHelper = new YaoWooOpenHelper(YaoWooApplication.getInstance());
	}

	@Override
	public void saveAttachment(PhotoModel photoModel, int commntId) {
		database = openHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// The photo's thumb, a local file path, goes into filePath; updatePath stays empty until
		// updateAttachmentState writes it.
		cv.put(UpdateTable.FILEPATH, photoModel.getThumb());
		cv.put(UpdateTable.STATE, Constants.STATEINIT);
		cv.put(UpdateTable.CONTENTID, commntId);
		cv.put(UpdateTable.TYPE, photoModel.getType());
		database.insert(UpdateTable.TABLENAME, "", cv);
	}

	@Override
	public int saveComment(String info, int state) {
		// Stays 0 if the id query fails.
		int max = 0;
		database = openHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(CommentTable.STATE, state);
		cv.put(CommentTable.INFO, info);
		database.insert(CommentTable.TABLENAME, "", cv);
		database = openHelper.getReadableDatabase();
		Cursor cursor = null;
		// The new row's id is read back as max(_ID), which matches only while no other comment is
		// inserted in between. With autoincrement rows 1 to 4 present, the new row is 5 and 5 is
		// returned.
		String SQL = "select max(" + BaseColumns._ID + ") from " + CommentTable.TABLENAME;
		try {
			cursor = database.rawQuery(SQL, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					max = cursor.getInt(0);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return max;
	}

	@Override
	public int getNeedUpdateCommentId() {
		// 0 means no comment is waiting; autoincrement ids start at 1, so 0 never names a real
		// row.
		int commentId = 0;
		database = openHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String selection = CommentTable.STATE + "=?";
			String[] selectionArgs = { Constants.STATEINIT + "" };
			cursor = database.query(CommentTable.TABLENAME,
					new String[] { BaseColumns._ID }, selection, selectionArgs,
					"", "", BaseColumns._ID + " asc");
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					commentId = cursor.getInt(0);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return commentId;
	}

	@Override
	public PhotoModel getAttachment(int commntId) {
		database = openHelper.getReadableDatabase();
		Cursor cursor = null;
		PhotoModel photoModel = null;
		try {
			String selection = UpdateTable.CONTENTID + "=?";
			String[] selectionArgs = { "" + commntId };
			cursor = database.query(UpdateTable.TABLENAME, null, selection,
					selectionArgs, "", "", BaseColumns._ID + " asc");
			if (cursor != null) {
				// Stops at the first attachment whose updatePath is empty or does not start with
				// "http", that is, one not yet uploaded. It returns null when every attachment has
				// an http path or none exist. The model's id is the attachment row id, which
				// updateAttachmentState uses as its key.
				boolean isExist = true;
				while (isExist && cursor.moveToNext()) {
					String updatePath = cursor.getString(cursor
							.getColumnIndex(UpdateTable.UPDATEPATH));
					if (TextUtils.isEmpty(updatePath)
							|| !updatePath.startsWith("http")) {
						isExist = false;
						photoModel = new PhotoModel();
						photoModel.setThumb(cursor.getString(cursor
								.getColumnIndex(UpdateTable.FILEPATH)));
						photoModel.setId(cursor.getString(cursor
								.getColumnIndex(BaseColumns._ID)));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return photoModel;

	}

	@Override
	public void updateCommentState(int id, int state) {
		database = openHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(CommentTable.STATE, state);
		database.update(CommentTable.TABLENAME, contentValues,
				BaseColumns._ID + "=?", new String[] { id + "" });
	}

	@Override
	public void updateAttachmentState(PhotoModel model) {
		database = openHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// The model's thumb is written as the update path, so by this call it must hold the
		// uploaded address, and its id must be an attachment row id such as the one getAttachment
		// sets.
		contentValues.put(UpdateTable.STATE, model.getState());
		contentValues.put(UpdateTable.UPDATEPATH, model.getThumb());
		database.update(UpdateTable.TABLENAME, contentValues,
				BaseColumns._ID + "=?", new String[] { model.getId() });
	}

	@Override
	public CommentInfo getUpdateComment(int commendId) {
		CommentInfo commentInfo = null;
		database = openHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String selection = BaseColumns._ID + "=?";
			String[] selectionArgs = { "" + commendId };
			cursor = database.query(CommentTable.TABLENAME, null, selection,
					selectionArgs, "", "", "");
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				commentInfo = new CommentInfo();
				commentInfo.setInfo(cursor.getString(cursor
						.getColumnIndex(CommentTable.INFO)));
				// The attachment text comes from the private overload below, reusing the same open
				// database.
				commentInfo.setAttachment(getAttachment(database, commendId));
				// Returning here still runs the finally block, which closes the cursor.
				return commentInfo;
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return commentInfo;
	}

	@Override
	public void delComment(int commntId) {
		database = openHelper.getWritableDatabase();
		// Removes the comment and then every attachment row linked to it by contentId.
		database.delete(CommentTable.TABLENAME, BaseColumns._ID + "=?",
				new String[] { commntId + "" });
		database.delete(UpdateTable.TABLENAME, UpdateTable.CONTENTID + "=?",
				new String[] { commntId + "" });
	}

	@Override
	public ArrayList<TalkModel> getLocalTalks() {
		ArrayList<TalkModel> models = null;
		database = openHelper.getReadableDatabase();
		UserModel userModel = CommontUtils.getUserInfo();
		Cursor cursor = null;
		try {
			// Selects every comment not in the success state, newest first; the state value is
			// inlined into the SQL as a number.
			String sql = "select * from " + CommentTable.TABLENAME + " where "
					+ CommentTable.STATE + " <> " + Constants.STATESUCCESS
					+ " order by " + BaseColumns._ID + " desc";
			cursor = database.rawQuery(sql, null);
			if (cursor != null) {
				// The list is empty when nothing matches, and stays null only if the query throws.
				models = new ArrayList<TalkModel>();
				while (cursor.moveToNext()) {
					models.add(getTalkModel(cursor, userModel));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return models;
	}
	
	@Override
	public TalkModel getLocalTalk(String id) {
		database = openHelper.getReadableDatabase();
		UserModel userModel = CommontUtils.getUserInfo();
		Cursor cursor = null;
		TalkModel talkModel = null;
		try {
			String sql = "select * from " + CommentTable.TABLENAME + " where "
					+ BaseColumns._ID + " = ?";
			// The id is passed as a bound argument rather than joined into the SQL.
			cursor = database.rawQuery(sql, new String[] { id });
			if (cursor != null && cursor.moveToFirst()) {
				talkModel = getTalkModel(cursor, userModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return talkModel;
	}
	
	private TalkModel getTalkModel(Cursor cursor, UserModel userModel) {
		// Builds a TalkModel that shows a local, unsent post under the current user's name with a
		// "just now" time and tid set to the comment row id. The data field holds a LinkModel
		// pointing at TALK with that id. Attachments are read through the shared database field,
		// so callers must open it first.
		Gson gson = new Gson();
		TalkModel talkModel = new TalkModel();
		talkModel
				.setState(cursor.getInt(cursor.getColumnIndex(CommentTable.STATE)));
		talkModel.setMemberid(userModel.getMemberid());
		talkModel.setFormattime(YaoWooApplication.getInstance().getString(
				R.string.just_now));
		int commentId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
		talkModel.setTid(commentId + "");
		List<PhotoModel> attachments = getListAttachment(database, commentId);
		if (attachments != null && attachments.size() > 0) {
			// The first attachment's file URL becomes the cover, and all attachments go into files
			// as a JSON tree.
			talkModel.setCover(attachments.get(0).getUrl());
			talkModel.setImagenum(attachments.size());
			talkModel.setFiles(gson.toJsonTree(attachments));
		}
		talkModel.setHeadface(userModel.getHeadface());
		talkModel.setNick(userModel.getNick());
		talkModel.setTalk_type(1);
		talkModel.setText(cursor.getString(cursor
				.getColumnIndex(CommentTable.INFO)));
		LinkModel model = new LinkModel();
		model.setId(talkModel.getTid());
		model.setTarget("TALK");
		model.setType(1);
		talkModel.setData(gson.toJsonTree(model));
		talkModel.setType(2);
		return talkModel;
	}

	private List<PhotoModel> getListAttachment(SQLiteDatabase sqLiteDatabase,
			int commentId) {
		List<PhotoModel> lists = null;
		Cursor cursor = null;
		try {
			String selection = UpdateTable.CONTENTID + "=?";
			String[] selectionArgs = { commentId + "" };
			cursor = sqLiteDatabase.query(UpdateTable.TABLENAME, null,
					selection, selectionArgs, "", "", BaseColumns._ID
							+ " asc");
			if (cursor != null) {
				lists = new ArrayList<PhotoModel>();
				while (cursor.moveToNext()) {
					PhotoModel photoModel = new PhotoModel();
					photoModel.setUrl("file://"+ cursor.getString(cursor.getColumnIndex(UpdateTable.FILEPATH)));
					photoModel.setType(cursor.getInt(cursor
							.getColumnIndex(UpdateTable.TYPE)));
					lists.add(photoModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lists;
	}

	/**
	 * Collects the update paths of this comment's attachments in the success state, in insertion
	 * order, into a JSON array.
	 */
	private String getAttachment(SQLiteDatabase sqLiteDatabase, int commentId) {
		JSONArray jsonArray = new JSONArray();
		Cursor cursor = null;
		try {
			String selection = UpdateTable.STATE + "=? and "
					+ UpdateTable.CONTENTID + "=?";
			String[] selectionArgs = { Constants.STATESUCCESS + "",
					commentId + "" };
			cursor = sqLiteDatabase.query(UpdateTable.TABLENAME, null,
					selection, selectionArgs, "", "", BaseColumns._ID
							+ " asc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					jsonArray.put(cursor.getString(cursor
							.getColumnIndex(UpdateTable.UPDATEPATH)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The array text is Base64-encoded; with no matching rows the result is the encoding of
		// "[]".
		return Base64.encode(jsonArray.toString().getBytes());
	}

}

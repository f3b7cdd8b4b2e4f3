/*
 * Declares a local queue of comments waiting for upload and their attachments: saving a comment
 * yields its id, attachments are linked to that id, and update methods record upload states.
 * Pending comments can also be read back as TalkModel items.
 */
package bale.yaowoo.database;

import bale.yaowoo.model.CommentInfo;
import bale.yaowoo.model.PhotoModel;
import bale.yaowoo.model.TalkModel;

import java.util.ArrayList;

public interface BaseDataHelper {
	public void saveAttachment(PhotoModel photoModel, int commntId);

	public int saveComment(String info, int state);

	public int getNeedUpdateCommentId();

	public PhotoModel getAttachment(int commntId);

	public void updateCommentState(int id, int state);

	public void updateAttachmentState(PhotoModel model);

	public CommentInfo getUpdateComment(int commendId);

	public void delComment(int commntId);
	
	public ArrayList<TalkModel> getLocalTalks();
	
	public TalkModel getLocalTalk(String id);

}

// Stand-in for TuSdk's ImageSqlInfo, written for this project from the app's calls.
package org.lasque.tusdk.core.utils.sqllite;

/**
 * A picture, by its file path.
 */
public class ImageSqlInfo {
    public String path;
}

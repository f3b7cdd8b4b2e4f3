// Stand-in for TuSdk's TuSdkResult, written for this project from the app's calls.
package org.lasque.tusdk.core;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

/**
 * What an editor hands back: the picture.
 */
public class TuSdkResult {
    public ImageSqlInfo imageSqlInfo;
}

package com.bravelio.mp3conver.videotomusic;

/**
 * Holder Object for Video detail like mime type title etc
 *
 */
public class VideoInfo {
	//thumbnail path
	String thumbPath;
	//Video title
	String title;
	//mime type string
	String mimeType;
	//video path
	String videoPath;
}

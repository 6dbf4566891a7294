/*
 * Derives a file name from the last path segment of a video url with any query string removed, or
 * a random UUID when no segment precedes the query.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.text.format.DateFormat;

import java.util.Date;
import java.util.UUID;

public class VideoFileNames {

	public static String getFileName(String url) {
		String fileName = null;
		
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		
		int indexOfQuestionMark = url.lastIndexOf('?');		
		int indexOfSlash = url.lastIndexOf("/");

		// Taken when there is no '?' (index -1) or the last '/' comes before it. With no '/' at
		// all the name starts at index 0.
		if (indexOfQuestionMark <= 0 || indexOfSlash < indexOfQuestionMark){
			
			Long dateTimeMillis = new Date().getTime();
			CharSequence currentDateTimeString = DateFormat.format("MM-dd-yy hh-mm-ss", dateTimeMillis);
			String VideoDefaultName = currentDateTimeString.toString()+ ".mp4";
			
			String VideoDownloadSavePath = VideoDefaultName.replace(" ", "_");
			
			System.out.println("VideoDownloadSavePath : "+VideoDownloadSavePath);
			String VideoNameFromURl = url.substring(indexOfSlash + 1, indexOfQuestionMark < 0 ? url.length() : indexOfQuestionMark);
			System.out.println("Default File path using Url : "+ VideoNameFromURl);
			
			// "a/b/clip.mp4?sig=1" and "a/b/clip.mp4" both give "clip.mp4", since the end index is
			// the '?' position or the string length.
			fileName = url.substring(indexOfSlash + 1, indexOfQuestionMark < 0 ? url.length() : indexOfQuestionMark);
						
		}else{
			
			// The last slash lies inside the query, so the path gives no usable name
			fileName = UUID.randomUUID().toString();
			
		}
		
		return fileName;	
	}

}

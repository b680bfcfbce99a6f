/*
 * Chooses a drawable resource id for an attachment from its file-name extension, falling back to a
 * generic file icon when there is no dot or the extension is not listed.
 */
package com.zalnonia.mobileplatform.email.utils;

import com.zalnonia.mobileplatform.R;

public class IconChoose {

	/**********************
	 * 
	 *Function 为附件制定类型
	 * @param fName
	 * @return
	 */
	public static int icon(String fName){
		int icon = R.drawable.default_fileicon;
		//获取文件后最为"."的位置
		int dotIndex = fName.lastIndexOf(".");
		// With no dot, or a name ending in ".", the extension is empty or absent and the default
		// icon stays. "Report.PDF" gives "pdf" and the pdf icon. Note that "txt" maps to file_doc,
		// not to doc.
		if (dotIndex >= 0) {
			//小写，防止大写的扩展名进不来
			String end = fName.substring(dotIndex+1, fName.length()).toLowerCase();
			            
            if(end.equals("jpg") || end.equals("jpeg") || end.equals("png") || end.equals("bmp")){
            	icon = R.drawable.file_image;
            }else if(end.equals("xls") || end.equals("xlsx")){
            	icon = R.drawable.xls;
            }else if(end.equals("doc") || end.equals("docx")){
            	icon = R.drawable.doc;
            }else if(end.equals("ppt") || end.equals("pptx")){
            	icon = R.drawable.ppt;
            }else if(end.equals("zip") || end.equals("rar") || end.equals("z")){
            	icon = R.drawable.file_archive;
            }else if(end.equals("txt"))
            {
            		icon = R.drawable.file_doc;
            }
            else if(end.equals("pdf")){
            	icon = R.drawable.pdf;
            }
		}		
		return icon;
	}
}

// Stand-in for the Renren SDK (stubs/): photo to upload; not the vendor's code.
package com.renren.api.connect.android.photos;

import java.io.File;

public class PhotoUploadRequestParam {
	private File file;
	private String caption;

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}
}

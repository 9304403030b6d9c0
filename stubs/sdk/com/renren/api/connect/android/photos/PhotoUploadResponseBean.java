// Stand-in for the Renren SDK (stubs/): answer of a photo upload; not the vendor's code.
package com.renren.api.connect.android.photos;

public class PhotoUploadResponseBean {
}

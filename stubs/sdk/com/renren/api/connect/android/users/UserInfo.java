// Stand-in for the Renren SDK (stubs/): one user; not the vendor's code.
package com.renren.api.connect.android.users;

public class UserInfo {
	private long uid;
	private String name;

	public UserInfo(long uid, String name) {
		this.uid = uid;
		this.name = name;
	}

	public long getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}
}

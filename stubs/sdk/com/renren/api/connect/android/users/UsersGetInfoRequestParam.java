// Stand-in for the Renren SDK (stubs/): uids to look up; not the vendor's code.
package com.renren.api.connect.android.users;

public class UsersGetInfoRequestParam {
	private String[] uids;

	public UsersGetInfoRequestParam(String[] uids) {
		this.uids = uids;
	}

	public String[] getUids() {
		return uids;
	}
}

// Stand-in for the Renren SDK (stubs/): users found by a lookup; not the vendor's code.
package com.renren.api.connect.android.users;

import java.util.List;

public class UsersGetInfoResponseBean {
	private List<UserInfo> usersInfo;

	public UsersGetInfoResponseBean(List<UserInfo> usersInfo) {
		this.usersInfo = usersInfo;
	}

	public List<UserInfo> getUsersInfo() {
		return usersInfo;
	}
}

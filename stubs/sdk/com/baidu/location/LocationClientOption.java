// Stand-in for the Baidu location SDK (stubs/): client settings; only the scan span is used here; not the vendor's code.
package com.baidu.location;

public class LocationClientOption {
	private String addrType;
	private String coorType;
	private int scanSpan;

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}

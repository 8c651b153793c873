/*
 * Stand-in for the vendor's newer SimpleConfig library (com.realtek.newsimpleconfiglib.SCLibrary):
 * the same profile and answer datagrams as the stand-in in com.realtek.simpleconfiglib, with its
 * own static timing fields and the router's BSSID.
 */
package com.realtek.newsimpleconfiglib;

public class SCLibrary extends com.realtek.simpleconfiglib.SCLibrary {
	public static long OldModeConfigTimeMs = 120000;
	public static long TotalConfigTimeMs = 120000;
	public static int PacketSendTimeIntervalMs = 0;
	public static int ProfileSendTimeIntervalMs = 400;
	public static int ProfileSendRounds = 1;
	public static int EachPacketSendCounts = 1;

	private String bssid = null;

	public void rtk_sc_set_bssid(String bssid) {
		this.bssid = bssid;
	}

	@Override
	protected long sendTimeMillis() {
		return TotalConfigTimeMs;
	}

	@Override
	protected int intervalMillis() {
		return ProfileSendTimeIntervalMs;
	}

	@Override
	protected int packetCounts() {
		return EachPacketSendCounts * ProfileSendRounds;
	}
}

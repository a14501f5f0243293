package com.mivorio.dev286349.app490874;

/**
 * Stand-in for the ad network's settings, which cannot be had here: only the banner position
 * that the pages pass to AdManager.setup.
 */
public class AdConfig {

	public enum AdPosition {
		NONE
	}
}

/*
 * Holds two int version numbers, versionFree and versionPro, with plain getters and setters, and
 * both default to zero.
 */
package com.peltenor.freewificonnect.model;

public class VersionModel {
	private int versionFree;
	private int versionPro;

	public int getVersionFree() {
		return versionFree;
	}

	public int getVersionPro() {
		return versionPro;
	}

	public void setVersionFree(int versionFree) {
		this.versionFree = versionFree;
	}

	public void setVersionPro(int versionPro) {
		this.versionPro = versionPro;
	}


}

package com.quariza.provider.utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Carries a parameter map through an Intent extra.
 */
public class SerMap implements Serializable {

	private HashMap<String, String> map;

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}
}

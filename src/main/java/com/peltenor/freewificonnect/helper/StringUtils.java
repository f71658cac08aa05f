/*
 * Returns true only for a non-null string with a non-whitespace character.
 */
package com.peltenor.freewificonnect.helper;

public class StringUtils {

	public static boolean isNonEmpty(String mString){
		if(mString!=null){
			if(!mString.trim().isEmpty()){
				return true;
			}
		}
		return false;
	}
}

/*
 * Collects error code strings in order and logs each on showErrorMsg; after release the list is
 * gone, so later adds and shows do nothing.
 */
package com.ww.util.network;

import com.ww.util.Debug;

import java.util.ArrayList;

public class ErrorMessage {
	
	private ArrayList<String> errorMsg = new ArrayList<String>();
	
	public void addErrorMsg(String msg){
		if(errorMsg != null)
			errorMsg.add(msg);
	}
	
	public void showErrorMsg(){
		if(errorMsg != null){
			for(int i = 0, n = errorMsg.size(); i < n ; i++){
				Debug.logError("error code:"+errorMsg.get(i));
			}
		}
	}
	
	public void release(){
		if(errorMsg != null){
			errorMsg.clear();
			errorMsg = null;
		}
	}
}

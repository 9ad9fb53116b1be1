/*
 * Collects the rows of a video detail page in insertion order, together with a set of program
 * codes for membership checks and one ad position. Adding a code twice keeps a single entry.
 * getRows returns the live list, so a caller's edits change the flow itself.
 */
package com.lanvezo.online.model;

import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VideoDetailFlow{
	public void addProgramCode(String programCode){
		mProgramCodes.add(programCode);
	}
	
	public void addRow(VideoDetailRowBean rowBean){
		mRows.add(rowBean);
	}
	
	public boolean containsProgram(String programCode){
		return mProgramCodes.contains(programCode);
	}
	
	public LitePosition getAdOpPosition(){
		return mAdOpPosition;
	}
	
	public List<VideoDetailRowBean> getRows(){
		return mRows;
	}
	
	public void setAdOpPosition(LitePosition position){
		mAdOpPosition = position;
	}
	
	private final List<VideoDetailRowBean> mRows = new ArrayList<VideoDetailRowBean>();
	private final HashSet<String> mProgramCodes = new HashSet<String>();
	private LitePosition mAdOpPosition;
}

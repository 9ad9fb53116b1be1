package com.lanvezo.app.adsdk.model;

/**
 * 广告类型
 */
public enum AdType {
	
		/**
		 * Each type pairs a short code with an index from 1 to 8.
		 */
		TXT("txt", 1),
		BANNER("ban", 2),
		FS("fs",3),
		ITST("itst",4),
		ADO("ado", 5),
		PRVD("prvd",6),
		FCSP("fcsp",7),
		VDO("vdo",8);
		
		private String code;
		private int index;
		
		
		private AdType(String code , int index){
			this.code = code;
			this.index = index;
		}
		
		public String getCode() {
			return code;
		}
	}

package com.lanvezo.app.adsdk.model;

/**
 * Each media type pairs a file extension without dot with an index.
 */
public enum MediaType2 {
	
		PNG("png", 1),
		GIF("gif", 2),
		JPG("jpg", 3),
		MP4("mp4",4);
		
		private String extension;
		private int index;
		
		private MediaType2(String extension , int index){
			this.extension = extension;
			this.index = index;
		}

		public String getExtension() {
			return extension;
		}
	}

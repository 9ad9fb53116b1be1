/*
 * Pairs a rating level with its source; ItemDetail.getRatingLevel reads level and substitutes an
 * empty string when no Rating is attached.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.io.Serializable;

public class Rating implements Serializable {

	private String source;
	private String level;

	public String getLevel() {
		return level;
	}

	public String getSource() {
		return source;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "Rating{"
				+ "source='" + source + '\''
				+ ", level='" + level + '\''
				+ '}';
	}
}

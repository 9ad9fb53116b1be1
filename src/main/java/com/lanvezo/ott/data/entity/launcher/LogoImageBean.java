/*
 * Overlay logo made of an image and vertical and horizontal alignment strings. It is read-only
 * after the copy constructor, which leaves all three fields null when given null.
 */
package com.lanvezo.ott.data.entity.launcher;

public class LogoImageBean {
	private String	image;
	private String	vAlign;
	private String	hAlign;

	public LogoImageBean(LogoImageBean bean) {
		if(null == bean)
			return;
		
		this.image = bean.getImage();
		this.vAlign = bean.getVAlign();
		this.hAlign = bean.getHAlign();
	}
	
	public String getHAlign() {
		return hAlign;
	}
	public String getImage() {
		return image;
	}
	public String getVAlign() {
		return vAlign;
	}
	
	@Override
	public String toString() {
		return "LogoImageBean{" +
				"image='" + image + '\'' +
				", vAlign='" + vAlign + '\'' +
				", hAlign='" + hAlign + '\'' +
				'}';
	}
}

// Stand-in for the vendor platform's visuals structures: the look a cue gives (colours, highlight colour, font).
package com.calnera.jdl;

public class bosCueSt {
	public String foreground, hforeground, fontname;

	public bosCueSt(String foreground, String hforeground, String fontname) {
		this.foreground = foreground;
		this.hforeground = hforeground;
		this.fontname = fontname;
	}
}

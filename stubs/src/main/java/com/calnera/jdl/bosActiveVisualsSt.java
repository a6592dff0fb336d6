// Stand-in for the vendor platform's visuals structures: the names of the active cues, tips and filters to apply.
package com.calnera.jdl;

public class bosActiveVisualsSt {
	public String[] cues, tips, filters;

	public bosActiveVisualsSt(String[] cues, String[] tips, String[] filters) {
		this.cues = cues;
		this.tips = tips;
		this.filters = filters;
	}
}

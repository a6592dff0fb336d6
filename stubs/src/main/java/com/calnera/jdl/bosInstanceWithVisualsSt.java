// Stand-in for the vendor platform's visuals structures: cue, tip and filter state worked out for one object or relationship.
package com.calnera.jdl;

public class bosInstanceWithVisualsSt extends bosInstanceWithCueSt {
	public String tip;
	public boolean filterOut;

	public bosInstanceWithVisualsSt(bosCueSt cue, String tip, boolean filterOut) {
		super(cue);
		this.tip = tip;
		this.filterOut = filterOut;
	}
}

// Stand-in for the vendor platform's visuals structures: the cue worked out for one object or relationship.
package com.calnera.jdl;

public class bosInstanceWithCueSt {
	public bosCueSt cue;

	public bosInstanceWithCueSt(bosCueSt cue) { this.cue = cue; }
}

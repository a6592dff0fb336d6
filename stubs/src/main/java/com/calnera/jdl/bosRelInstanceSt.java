// Stand-in for the vendor platform's visuals structures: a relationship sent to have its visuals worked out.
package com.calnera.jdl;

public class bosRelInstanceSt {
	public String id;

	public bosRelInstanceSt(String id) { this.id = id; }
}

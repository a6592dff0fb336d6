// Stand-in for the vendor platform's visuals structures: the cues of the objects and relationships asked for, in their order.
package com.calnera.jdl;

public class bosInstancesWithCuesSt {
	public bosInstanceWithCueSt[] objects, connections;

	public bosInstancesWithCuesSt(bosInstanceWithCueSt[] objects, bosInstanceWithCueSt[] connections) {
		this.objects = objects;
		this.connections = connections;
	}
}

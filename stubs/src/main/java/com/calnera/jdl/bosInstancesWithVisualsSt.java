// Stand-in for the vendor platform's visuals structures: cues, tips and filter states of the objects and relationships asked for, in their order.
package com.calnera.jdl;

public class bosInstancesWithVisualsSt {
	public bosInstanceWithVisualsSt[] objects, connections;

	public bosInstancesWithVisualsSt(bosInstanceWithVisualsSt[] objects, bosInstanceWithVisualsSt[] connections) {
		this.objects = objects;
		this.connections = connections;
	}
}

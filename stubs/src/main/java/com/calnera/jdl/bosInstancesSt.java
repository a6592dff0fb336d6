// Stand-in for the vendor platform's visuals structures: the objects (by id) and relationships whose visuals are asked for.
package com.calnera.jdl;

public class bosInstancesSt {
	public String[] objects;
	public bosRelInstanceSt[] connections;

	public bosInstancesSt(String[] objects, bosRelInstanceSt[] connections) {
		this.objects = objects;
		this.connections = connections;
	}
}

// Stand-in for the vendor platform's full-text search: the real-time search; with no index apart from the store, it finds what the indexed search finds.
package com.calnera.search;

import matrix.db.Context;

public class AutonomySearch extends XLSearch {
	public AutonomySearch(Context context) {
		super(context);
	}
}

// Stand-in for the vendor platform's full-text search: a search over the objects of the store, narrowed by refinements.
package com.calnera.search;

import java.util.ArrayList;

import com.calnera.search.index.Config;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

public interface Search {
	/** The number of objects a page holds; 0, the start, puts them all on one page. */
	void setPageSize(int pageSize);

	/** The given page (0: the first) of the objects that meet every refinement. */
	SearchResult search(Context context, SearchRefinement[] refinements, int page) throws MatrixException;

	/** Each taxonomy of the index, with its nodes that classify objects found (every node when withResultsOnly is false). */
	Taxonomy[] getTaxonomies(Context context, SearchRefinement[] refinements, boolean withResultsOnly) throws MatrixException;

	/** The value counts among the objects found of the parametric fields (of every field when allFields is set). */
	AttributeDimension[] getAttributeDimensions(Context context, SearchRefinement[] refinements, boolean allFields) throws MatrixException;

	/** The value counts of the given fields (null: as above), and of the given attribute fields too. */
	AttributeDimension[] getAttributeDimensions(Context context, SearchRefinement[] refinements, String[] attributes, String[] fields,
			boolean allFields) throws MatrixException;

	/** The names of the indexed fields objects of the type have: the basic fields, then the type's attributes. */
	static String[] getFieldNames(Context context, String type) throws MatrixException {
		ArrayList<String> names = new ArrayList<>();
		for (Config.Field field : Config.getInstance(context).fields()) if (!field.selectable.startsWith("attribute[")) names.add(field.name);
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, "print type $1 select $2 dump $3", type, "attribute", "\n")) throw new MatrixException(mql.getError());
		for (String attribute : mql.getResult().split("\n")) if (attribute.length() > 0 && !names.contains(attribute)) names.add(attribute);
		return names.toArray(new String[0]);
	}
}

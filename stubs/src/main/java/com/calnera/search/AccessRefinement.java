// Stand-in for the vendor platform's full-text search: objects of the given organizations, or of none.
package com.calnera.search;

public class AccessRefinement implements SearchRefinement {
	final String[] organizations;

	public AccessRefinement(String[] organizations) { this.organizations = organizations; }

	public String toString() { return "organization in " + String.join(",", organizations); }
}

// Stand-in for the vendor platform's full-text search: a condition the objects found must meet.
package com.calnera.search;

public interface SearchRefinement {
}

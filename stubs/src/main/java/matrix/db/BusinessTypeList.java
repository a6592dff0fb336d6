// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class BusinessTypeList extends matrix.util.List<BusinessType> { }

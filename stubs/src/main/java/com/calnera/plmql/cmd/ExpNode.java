// Stand-in for the vendor platform's PLMQL host: a where expression of a PLMQL query, as the host parsed it, handed to an expand plug-in.
package com.calnera.plmql.cmd;

public class ExpNode {
}

// Stand-in for the vendor platform's PLMQL host: the configuration filter of a PLMQL expand, handed to an expand plug-in.
package com.calnera.plmql.cmd;

public class CfgFilterNode {
}

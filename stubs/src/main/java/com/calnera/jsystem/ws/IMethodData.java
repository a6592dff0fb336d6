// Stand-in for the vendor platform's web-service framework: the data of one call (its request and its response).
package com.calnera.jsystem.ws;

public interface IMethodData {
}
